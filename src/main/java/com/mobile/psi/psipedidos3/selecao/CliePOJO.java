/*
 * Holds one client record as eleven strings, all set through the constructor and read back through
 * getters. No setter is shown, so a record's values stay as constructed.
 */
package com.mobile.psi.psipedidos3.selecao;

public class CliePOJO {

    private String mControle, mNome,  mFantasia, mDocumento1, mFone1,
    mEndereco, mBairro, mCidadeCtr, mCidadeDescricao, mEstado, mTemAtraso;

    /**
     * All eleven parameters are Strings taken by position, so swapping two arguments still
     * compiles but fills the wrong fields. The parameter endereco is stored in mEndereco.
     */
    public CliePOJO(String mControle, String mNome, String mFantasia, String mDocumento1, String mFone1,
                    String endereco, String mBairro, String mCidadeCtr, String mCidadeDescricao,
                    String mEstado, String mTemAtraso) {
        this.mControle = mControle;
        this.mNome = mNome;
        this.mFantasia = mFantasia;
        this.mDocumento1 = mDocumento1;
        this.mFone1 = mFone1;
        this.mEndereco = endereco;
        this.mBairro = mBairro;
        this.mCidadeCtr = mCidadeCtr;
        this.mCidadeDescricao = mCidadeDescricao;
        this.mEstado = mEstado;
        this.mTemAtraso = mTemAtraso;
    }

    public String getmControle() {
        return mControle;
    }

    public String getmNome() {return mNome;}

    public String getmFantasia() {return mFantasia; }

    public String getmDocumento1() {return mDocumento1;}

    public String getmFone1() {
        return mFone1;
    }

    public String getmEndereco() {
        return mEndereco;
    }

    public String getmBairro() {return mBairro;}

    public String getmCidadeCtr() {return mCidadeCtr;}

    public String getmCidadeDescricao() {return mCidadeDescricao;}

    public String getmEstado() {return mEstado;}

    /**
     * mTemAtraso is kept as text, like every other field here, so callers compare it as a string.
     */
    public String getmTemAtraso() {return mTemAtraso;}
}
