/*
 * Holds one flex card: a request number, client code and name, date, and an HTML product summary.
 * Only the product summary can change after construction, because the list builder appends to it
 * and then trims it.
 */
package com.mobile.psi.psipedidos3.moduloConsultas;

public class ListaFlexPOJO {
    private final String mRequisicaoCtr;
    private final String mClienteCtr;
    private final String mClienteDescricao;
    private final String mData;
    /**
     * This is left non-final because rows for the same request are appended to it and its trailing
     * "<br>" is removed after sorting.
     */
    private String mProdutosRequisicao;

    public ListaFlexPOJO(String mRequisicaoCtr, String mClienteCtr, String mClienteDescricao, String mData, String mProdutosRequisicao) {
        this.mRequisicaoCtr = mRequisicaoCtr;
        this.mClienteCtr = mClienteCtr;
        this.mClienteDescricao = mClienteDescricao;
        this.mData = mData;
        this.mProdutosRequisicao = mProdutosRequisicao;
    }

    public void setmProdutosRequisicao(String mProdutosRequisicao) {
        this.mProdutosRequisicao = mProdutosRequisicao;
    }

    public String getmRequisicaoCtr() {
        return mRequisicaoCtr;
    }

    public String getmClienteCtr() {
        return mClienteCtr;
    }

    public String getmClienteDescricao() {
        return mClienteDescricao;
    }

    public String getmData() {
        return mData;
    }

    public String getmProdutosRequisicao() {
        return mProdutosRequisicao;
    }
}
