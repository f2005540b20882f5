/*
 * Carries one product combination as twelve strings: order, product, combination and client
 * control values, reference, description, value, previous and current quantity, image path,
 * availability and product price. The constructor sets them all and getters read them;
 * PrimeiroAdapter reads the product control, combination control, reference and description.
 * mQuantidadeAntiga is the only field with a setter, so every other value stays as constructed.
 */
package com.mobile.psi.psipedidos3.selecao;

public class CombinacaoPOJO {

    private String mControlePedido, mControleProduto, mControleCombinacao, mReferencia,
            mDescricao, mValor, mQuantidadeAntiga, mQuantidade, mImagemCaminho, mDisponivel, mControleCliente, mPrecoProduto;

    /**
     * Twelve String parameters taken by position, so the argument order must match exactly: a
     * swapped pair still compiles and puts the values in the wrong fields. Quantities, value and
     * price are stored as text, not parsed.
     */
    public CombinacaoPOJO(String mControlePedido,
                          String mControleProduto,
                          String mControleCombinacao,
                          String mReferencia,
                          String mDescricao,
                          String mValor,
                          String mQuantidadeAntiga,
                          String mQuantidade,
                          String mImagemCaminho,
                          String mDisponivel,
                          String mControleCliente,
                          String mPrecoProduto) {
        this.mControlePedido = mControlePedido;
        this.mControleProduto = mControleProduto;
        this.mControleCombinacao = mControleCombinacao;
        this.mReferencia = mReferencia;
        this.mDescricao = mDescricao;
        this.mValor = mValor;
        this.mQuantidadeAntiga = mQuantidadeAntiga;
        this.mQuantidade = mQuantidade;
        this.mImagemCaminho = mImagemCaminho;
        this.mDisponivel = mDisponivel;
        this.mControleCliente = mControleCliente;
        this.mPrecoProduto = mPrecoProduto;
    }

    public String getmControlePedido() {return mControlePedido; }

    public String getmControleProduto() {
        return mControleProduto;
    }

    public String getmControleCombinacao() {
        return mControleCombinacao;
    }

    public String getmReferencia() {return mReferencia;}

    public String getmDescricao() {
        return mDescricao;
    }

    public String getmValor() {return mValor;}

    /**
     * Previous quantity, the one field that can change after construction through
     * setmQuantidadeAntiga.
     */
    public String getmQuantidadeAntiga() {return mQuantidadeAntiga;}

    public String getmQuantidade() {
        return mQuantidade;
    }

    public String getmImagemCaminho() {
        return mImagemCaminho;
    }

    public String getmDisponivel() {
        return mDisponivel;
    }

    public String getmControleCliente() {
        return mControleCliente;
    }

    public String getmPrecoProduto() {
        return mPrecoProduto;
    }

    /**
     * Sole mutator, which lets a caller change the previous quantity while every other field stays
     * fixed.
     */
    public void setmQuantidadeAntiga(String mQuantidadeAntiga) {this.mQuantidadeAntiga = mQuantidadeAntiga;}

}
