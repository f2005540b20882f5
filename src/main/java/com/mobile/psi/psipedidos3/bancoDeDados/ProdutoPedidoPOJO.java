/*
 * Holds one product line of an order as ten strings. The constructor fills them, the getters read
 * them back, and nothing changes them afterwards.
 */
package com.mobile.psi.psipedidos3.bancoDeDados;

public class ProdutoPedidoPOJO {
    /**
     * mQuantidade, mDesconto and mValor are kept as text. Any arithmetic on them must parse them
     * first and must handle null or non-numeric strings.
     */
    private String mControle, mCdProduto, mEmpresa, mQuantidade, mDesconto, mValor, mCdCombinacao, mSequencia, mSqCombinacao,
    mCombinacao03;

    /**
     * Parameter order matches the field declaration order. Because every argument is a String,
     * swapping mQuantidade and mDesconto, for example, compiles silently and only shows up in the
     * data.
     */
    public ProdutoPedidoPOJO(String mControle, String mCdProduto, String mEmpresa, String mQuantidade, String mDesconto, String mValor, String mCdCombinacao, String mSequencia, String mSqCombinacao, String mCombinacao03) {
        this.mControle = mControle;
        this.mCdProduto = mCdProduto;
        this.mEmpresa = mEmpresa;
        this.mQuantidade = mQuantidade;
        this.mDesconto = mDesconto;
        this.mValor = mValor;
        this.mCdCombinacao = mCdCombinacao;
        this.mSequencia = mSequencia;
        this.mSqCombinacao = mSqCombinacao;
        this.mCombinacao03 = mCombinacao03;
    }

    public String getmCdProduto() {
        return mCdProduto;
    }

    public String getmEmpresa() {
        return mEmpresa;
    }

    public String getmQuantidade() {
        return mQuantidade;
    }

    public String getmDesconto() {
        return mDesconto;
    }

    public String getmValor() {
        return mValor;
    }

    public String getmCdCombinacao() {
        return mCdCombinacao;
    }

    public String getmSequencia() {
        return mSequencia;
    }

    public String getmSqCombinacao() {
        return mSqCombinacao;
    }

    public String getmCombinacao03() {
        return mCombinacao03;
    }
}
