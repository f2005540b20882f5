/*
 * Holds five string values (sequence, code, stock, reference and quantity), set once by the
 * constructor and read only through getters.
 */
package com.mobile.psi.psipedidos3.moduloPedidos.produtoDetalhes;

public class CmbPOJO {

	private String mSequencia;
	private String mCodigo;
	private String mEstoque;
	private String mReferencia;
	private String mQuantidade;

	/**
	 * Arguments are stored as given, without parsing or null checks.
	 */
	public CmbPOJO(String sequencia, String cod, String est, String ref, String qtd) {

		this.mSequencia = sequencia;
		this.mCodigo = cod;
		this.mEstoque = est;
		this.mReferencia = ref;
		this.mQuantidade = qtd;

	}

	public String getmSequencia() {
		return mSequencia;
	}

	public String getmCodigo() {
		return mCodigo;
	}

	public String getmEstoque() {
		return mEstoque;
	}

	public String getmReferencia() {
		return mReferencia;
	}

	public String getmQuantidade() {
		return mQuantidade;
	}
}
