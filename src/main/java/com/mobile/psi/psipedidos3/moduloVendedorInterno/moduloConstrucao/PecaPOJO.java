/*
 * Holds eight text values for one piece. They are set only through the constructor and there are
 * no setters, so an instance stays fixed once built.
 */
package com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloConstrucao;

public class PecaPOJO {

    private String mStatus, mCodigoBarras, mControleReq, mSequenciaReq, mDescricaoPrd, mNomeCliente, mDataEntrada, mMensagem;

    /**
     * Every parameter is a String taken by position. Passing two in the wrong order still compiles
     * and silently swaps the fields.
     */
    public PecaPOJO(String mStatus, String mCodigoBarras, String mControleReq, String mSequenciaReq, String mDescricaoPrd, String mNomeCliente, String mDataEntrada, String mMensagem) {
        this.mStatus = mStatus;
        this.mCodigoBarras = mCodigoBarras;
        this.mControleReq = mControleReq;
        this.mSequenciaReq = mSequenciaReq;
        this.mDescricaoPrd = mDescricaoPrd;
        this.mNomeCliente = mNomeCliente;
        this.mDataEntrada = mDataEntrada;
        this.mMensagem = mMensagem;
    }

    public String getmStatus() {
        return mStatus;
    }

    public String getmCodigoBarras() {
        return mCodigoBarras;
    }

    public String getmControleReq() {
        return mControleReq;
    }

    public String getmSequenciaReq() {
        return mSequenciaReq;
    }

    public String getmDescricaoPrd() {
        return mDescricaoPrd;
    }

    public String getmNomeCliente() {
        return mNomeCliente;
    }

    public String getmDataEntrada() {
        return mDataEntrada;
    }

    public String getmMensagem() {
        return mMensagem;
    }

}
