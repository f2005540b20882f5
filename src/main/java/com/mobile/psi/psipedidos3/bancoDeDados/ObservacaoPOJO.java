/*
 * Holds one observation record as six strings. The constructor sets them once, and nothing changes
 * them afterwards.
 */
package com.mobile.psi.psipedidos3.bancoDeDados;

public class ObservacaoPOJO {

    private String mOrigem;
    private String mTipo;
    private String mSequencia;
    private String mMensagem;
    private String mDataRegistro;
    private String mControle;

    /**
     * Arguments come in this order: mControle, mOrigem, mTipo, mSequencia, mMensagem,
     * mDataRegistro. That is not the field declaration order, and since every argument is a
     * String, a swapped pair still compiles.
     */
    public ObservacaoPOJO(String mControle, String mOrigem, String mTipo, String mSequencia, String mMensagem, String mDataRegistro) {
        this.mControle = mControle;
        this.mOrigem = mOrigem;
        this.mTipo = mTipo;
        this.mSequencia = mSequencia;
        this.mMensagem = mMensagem;
        this.mDataRegistro = mDataRegistro;
    }

    public String getmOrigem() {
        return mOrigem;
    }

    public String getmTipo() {
        return mTipo;
    }

    public String getmSequencia() {
        return mSequencia;
    }

    public String getmMensagem() {
        return mMensagem;
    }

    public String getmDataRegistro() {
        return mDataRegistro;
    }
}
