/*
 * Holds one record whose values are all kept as Strings. Three constructors each fill a different
 * subset of the fields, and any field a constructor does not take stays null, so its getter
 * returns null for objects built that way. Every field has a getter, but only mQuantidade and
 * mListaQuantidade can be changed after construction, through their setters.
 */
package com.mobile.psi.psipedidos3.selecao;

public class UltimatePOJO {

    /**
     * Fields named for prices, quantities or flags are Strings too, so callers must parse them
     * before doing arithmetic or comparisons.
     */
    private String mControle, mDescricao, mDisponivel, mQuantidade, mAlternativo, mEstruturado
            , mUnidade, mCombinacao01, mCombinacao02, mCombinacao03, mInativo;

    private String mPreco, mImagem, mTemCombinacao, mListaQuantidade, mEstrela, mPromocao, mOrdenacao
            , mLocalizacao01, mLocalizacao02;

    private String mEstoqueEstoque;

    /**
     * Leaves mPreco, mDisponivel, mQuantidade, mImagem, mTemCombinacao, mListaQuantidade,
     * mEstrela, mPromocao, mOrdenacao, both localizacao fields and mEstoqueEstoque null. Its
     * parameter order puts mAlternativo and mEstruturado before mDescricao, unlike the field
     * declarations.
     */
    public UltimatePOJO(String mControle, String mAlternativo, String mEstruturado, String mDescricao
            , String mUnidade, String mCombinacao01, String mCombinacao02, String mCombinacao03
            , String mInativo) {

        this.mControle = mControle;
        this.mAlternativo = mAlternativo;
        this.mEstruturado = mEstruturado;
        this.mDescricao = mDescricao;
        this.mUnidade = mUnidade;
        this.mCombinacao01 = mCombinacao01;
        this.mCombinacao02 = mCombinacao02;
        this.mCombinacao03 = mCombinacao03;
        this.mInativo = mInativo;

    }

    /**
     * Sets only these four fields and leaves every other field null. It is the only constructor
     * that sets mQuantidade.
     */
    public UltimatePOJO(String mControle, String mDescricao, String mDisponivel, String mQuantidade) {
        this.mControle = mControle;
        this.mDescricao = mDescricao;
        this.mDisponivel = mDisponivel;
        this.mQuantidade = mQuantidade;
    }

    /**
     * Sets every field except mQuantidade, which stays null until setmQuantidade is called. Every
     * parameter is a String, so two swapped arguments still compile and go unnoticed.
     */
    public UltimatePOJO(String mControle, String mAlternativo, String mEstruturado, String mDescricao,
                        String mUnidade, String mPreco, String mDisponivel, String mImagem,
                        String mCombinacao01, String mCombinacao02, String mCombinacao03,
                        String mTemCombinacao, String mListaQuantidade, String mEstrela,
                        String mPromocao, String mOrdenacao, String mInativo,
                        String mLocalizacao01, String mLocalizacao02, String estoqueEstoque) {
        this.mControle = mControle;
        this.mAlternativo = mAlternativo;
        this.mEstruturado = mEstruturado;
        this.mDescricao = mDescricao;
        this.mUnidade = mUnidade;
        this.mPreco = mPreco;
        this.mDisponivel = mDisponivel;
        this.mImagem = mImagem;
        this.mCombinacao01 = mCombinacao01;
        this.mCombinacao02 = mCombinacao02;
        this.mCombinacao03 = mCombinacao03;
        this.mTemCombinacao = mTemCombinacao;
        this.mListaQuantidade = mListaQuantidade;
        this.mEstrela = mEstrela;
        this.mPromocao = mPromocao;
        this.mOrdenacao = mOrdenacao;
        this.mInativo = mInativo;
        this.mLocalizacao01 = mLocalizacao01;
        this.mLocalizacao02 = mLocalizacao02;
        // The parameter lacks the m prefix but is stored in mEstoqueEstoque.
        this.mEstoqueEstoque = estoqueEstoque;
    }

    public String getmControle() {
        return mControle;
    }

    public String getmAlternativo() {
        return mAlternativo;
    }

    public String getmEstruturado() {
        return mEstruturado;
    }

    public String getmDescricao() {
        return mDescricao;
    }


    public String getmUnidade() {
        return mUnidade;
    }

    public String getmPreco() {
        return mPreco;
    }

    public String getmDisponivel() {
        return mDisponivel;
    }

    public String getmImagem() {
        return mImagem;
    }

    public String getmCombinacao01() {
        return mCombinacao01;
    }

    public String getmCombinacao02() {
        return mCombinacao02;
    }

    public String getmCombinacao03() {
        return mCombinacao03;
    }

    public String getmTemCombinacao() {
        return mTemCombinacao;
    }

    public String getmListaQuantidade() {
        return mListaQuantidade;
    }

    /**
     * Returns null for objects built by the nine- or twenty-argument constructor unless
     * setmQuantidade has been called.
     */
    public String getmQuantidade() {
        return mQuantidade;
    }

    /**
     * Overwrites the value given at construction, and may be called on objects whose constructor
     * left it null.
     */
    public void setmListaQuantidade(String mListaQuantidade) {
        this.mListaQuantidade = mListaQuantidade;
    }

    public String getmEstrela() {
        return mEstrela;
    }

    public String getmInativo() {
        return mInativo;
    }

    public String getmPromocao() {
        return mPromocao;
    }

    public String getmOrdenacao() {
        return mOrdenacao;
    }

    public void setmQuantidade(String mQuantidade) {
        this.mQuantidade = mQuantidade;
    }

    public String getmLocalizacao01() {
        return mLocalizacao01;
    }

    public String getmLocalizacao02() {
        return mLocalizacao02;
    }

    /**
     * Non-null only when the twenty-argument constructor received a non-null value.
     */
    public String getmEstoqueEstoque() {
        return mEstoqueEstoque;
    }
}
