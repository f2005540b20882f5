/*
 * Immutable row holding a requisition's control code, customer registration code, customer name
 * and registration date as strings; the loading task builds one per row, and the list adapter
 * reads these getters to fill each card.
 */
package com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloConstrucao;

public class AndPOJO {
    private String mControle;
    private String mCdCadastro;
    private String mNomeCliente;
    private String mDataRegistro;

    public AndPOJO(String mControle, String mCdCadastro, String mNomeCliente, String mDataRegistro) {
        this.mControle = mControle;
        this.mCdCadastro = mCdCadastro;
        this.mNomeCliente = mNomeCliente;
        this.mDataRegistro = mDataRegistro;
    }

    public String getmControle() {
        return mControle;
    }

    public String getmCdCadastro() {
        return mCdCadastro;
    }

    public String getmNomeCliente() {
        return mNomeCliente;
    }

    public String getmDataRegistro() {
        return mDataRegistro;
    }
}
