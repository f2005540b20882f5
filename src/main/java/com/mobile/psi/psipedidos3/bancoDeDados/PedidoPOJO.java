/*
 * Holds one order as eleven strings. They are set only by the constructor and read through
 * getters, so an instance never changes once built. Dates, codes and the company value all stay
 * unparsed text.
 */
package com.mobile.psi.psipedidos3.bancoDeDados;

public class PedidoPOJO {
    /**
     * This first group of six fields fills the first six constructor parameters, in the same
     * order.
     */
    private String
            mControle,
            mCd_Cadastro,
            mColaborador,
            mCondicao,
            mTipo,
            mDataRegistro;

    /**
     * These five fields fill the last five constructor parameters, in the same order.
     */
    private String
            mCodigo,
            mMeio_Controle,
            mOrdemCompra,
            mPsiCtr_Empresa,
            mDataPrevisao;

    /**
     * All eleven parameters are Strings, so the compiler cannot catch two swapped arguments.
     * Callers must pass them in exactly this order, with mDataRegistro sixth and mDataPrevisao
     * last.
     */
    public PedidoPOJO(String mControle, String mCd_Cadastro, String mColaborador, String mCondicao, String mTipo, String mDataRegistro, String mCodigo, String mMeio_Controle, String mOrdemCompra, String mPsiCtr_Empresa, String mDataPrevisao) {
        this.mControle = mControle;
        this.mCd_Cadastro = mCd_Cadastro;
        this.mColaborador = mColaborador;
        this.mCondicao = mCondicao;
        this.mTipo = mTipo;
        this.mDataRegistro = mDataRegistro;
        this.mCodigo = mCodigo;
        this.mMeio_Controle = mMeio_Controle;
        this.mOrdemCompra = mOrdemCompra;
        this.mPsiCtr_Empresa = mPsiCtr_Empresa;
        this.mDataPrevisao = mDataPrevisao;
    }

    public String getmControle() {
        return mControle;
    }

    public String getmCd_Cadastro() {
        return mCd_Cadastro;
    }

    public String getmColaborador() {
        return mColaborador;
    }

    public String getmCondicao() {
        return mCondicao;
    }

    public String getmTipo() {
        return mTipo;
    }

    public String getmDataRegistro() {
        return mDataRegistro;
    }

    public String getmCodigo() {
        return mCodigo;
    }

    public String getmMeio_Controle() {
        return mMeio_Controle;
    }

    public String getmOrdemCompra() {
        return mOrdemCompra;
    }

    public String getmPsiCtr_Empresa() {
        return mPsiCtr_Empresa;
    }

    public String getmDataPrevisao() {
        return mDataPrevisao;
    }
}
