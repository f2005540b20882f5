/*
 * Carries one product row and its current stage data for ProdutosConstrucaoAdapter, with all
 * fifteen values kept as text. Values come only from the constructor and are read through getters.
 * There are no setters, so a row cannot change after it is created.
 */
package com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloConstrucao;

public class PrdConPOJO {

    /**
     * Quantity, weight and volume are stored as text, so nothing here parses or formats numbers.
     */
    private String mControleRequisicao, mSequencia, mControleProduto, mNomeProduto, mQuantidade, mPesoProduto, mVolumeProduto;
    /**
     * mEtapaControle also decides which stage views the adapter shows, and the values SEM and TEM
     * are handled specially there.
     */
    private String mEtapaControle, mEtapaDescricao, mClbControleEntrada, mClbControleSaida, mClbNomeEntrada, mClbNomeSaida;
    /**
     * The adapter shows these two values in its entry and exit date fields.
     */
    private String mEtapaEntrada, mEtapaSaida;

    /**
     * Takes fifteen String parameters in a fixed order. Swapping two of them compiles and only
     * shows up as wrong text on screen.
     */
    public PrdConPOJO(String mControleRequisicao, String mSequencia, String mControleProduto, String mNomeProduto,
                      String mQuantidade, String mPesoProduto, String mVolumeProduto, String mEtapaControle,
                      String mEtapaDescricao, String mClbControleEntrada, String mClbControleSaida, String mClbNomeEntrada,
                      String mClbNomeSaida, String mEtapaEntrada, String mEtapaSaida) {

        this.mControleRequisicao = mControleRequisicao;
        this.mSequencia = mSequencia;
        this.mControleProduto = mControleProduto;
        this.mNomeProduto = mNomeProduto;
        this.mQuantidade = mQuantidade;
        this.mPesoProduto = mPesoProduto;
        this.mVolumeProduto = mVolumeProduto;
        this.mEtapaControle = mEtapaControle;
        this.mEtapaDescricao = mEtapaDescricao;
        this.mClbControleEntrada = mClbControleEntrada;
        this.mClbControleSaida = mClbControleSaida;
        this.mClbNomeEntrada = mClbNomeEntrada;
        this.mClbNomeSaida = mClbNomeSaida;
        this.mEtapaEntrada = mEtapaEntrada;
        this.mEtapaSaida = mEtapaSaida;
    }

    public String getmControleRequisicao() {
        return mControleRequisicao;
    }

    public String getmSequencia() {
        return mSequencia;
    }

    public String getmControleProduto() {
        return mControleProduto;
    }

    public String getmNomeProduto() {
        return mNomeProduto;
    }

    public String getmQuantidade() {
        return mQuantidade;
    }

    public String getmPesoProduto() {
        return mPesoProduto;
    }

    public String getmVolumeProduto() {
        return mVolumeProduto;
    }

    public String getmEtapaControle() {
        return mEtapaControle;
    }

    public String getmEtapaDescricao() {
        return mEtapaDescricao;
    }

    public String getmClbControleEntrada() {
        return mClbControleEntrada;
    }

    public String getmClbControleSaida() {
        return mClbControleSaida;
    }

    public String getmClbNomeEntrada() {
        return mClbNomeEntrada;
    }

    public String getmClbNomeSaida() {
        return mClbNomeSaida;
    }

    public String getmEtapaEntrada() {
        return mEtapaEntrada;
    }

    public String getmEtapaSaida() {
        return mEtapaSaida;
    }
}
