/*
 * Holds one placed order as display-ready strings for PedidosRealizadosAdapter. Every field except
 * the parameter string is fixed at construction, so the adapter's export toggle can change only
 * that field.
 */
package com.mobile.psi.psipedidos3.moduloConsultas;

public class PedidosRealizadosPOJO {

    private final String mCodigo;
    private final String mData;
    private final String mCliente;
    private final String mTipo;
    private final String mValorTotal;
    /**
     * A string of positional flags: the adapter reads character 0 as the export flag ('S') and
     * character 1 as the discount flag ('N').
     */
    private String mParametros;
    /**
     * The adapter treats the value "NAO" as an open order, which it shows in red with the export
     * toggle visible.
     */
    private final String mDataFechamento;
    private final String mPeso;
    private final String mControleCliente;
    private final String mValorFlex;

    public PedidosRealizadosPOJO(String mCodigo, String mData, String mCliente, String mTipo, String mValorTotal, String mParametros, String mDataFechamento, String mPeso, String mControleCliente, String mValorFlex) {
        this.mCodigo = mCodigo;
        this.mData = mData;
        this.mCliente = mCliente;
        this.mTipo = mTipo;
        this.mValorTotal = mValorTotal;
        this.mParametros = mParametros;
        this.mDataFechamento = mDataFechamento;
        this.mPeso = mPeso;
        this.mControleCliente = mControleCliente;
        this.mValorFlex = mValorFlex;
    }

    public String getmCodigo() {
        return mCodigo;
    }

    public String getmData() {
        return mData;
    }

    public String getmCliente() {
        return mCliente;
    }

    public String getmTipo() {
        return mTipo;
    }

    public String getmValorTotal() {
        return mValorTotal;
    }

    public String getmParametros() {
        return mParametros;
    }

    public String getmDataFechamento() {
        return mDataFechamento;
    }

    public String getmPeso() {
        return mPeso;
    }

    public String getmControleCliente() {
        return mControleCliente;
    }

    public String getmValorFlex() {
        return mValorFlex;
    }

    /**
     * Called by the adapter's export toggle to replace the first character.
     */
    public void setmParametros(String mParametross) {
        this.mParametros = mParametross;
    }
}
