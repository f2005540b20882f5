/*
 * Holds one contact as seven strings: sequence, name, role, email, two phone numbers and a note.
 * ContatoAdapter reads every field except the sequence. All fields except the sequence have
 * setters, so the sequence stays fixed after construction.
 */
package com.mobile.psi.psipedidos3.moduloClientes.fragmentos_ModuloClientes;

public class ContatoPOJO {

    /**
     * Only set by the constructor, since it has a getter but no setter.
     */
    private String mSequencia;
    private String mNome;
    private String mFuncao;
    private String mEmail;
    private String mFone01;
    private String mFone02;
    private String mObservacao;


    /**
     * Arguments are stored in the same order as the fields, so callers must pass the sequence
     * first and the note last.
     */
    public ContatoPOJO(String Sequencia, String Nome, String Funcao, String Email, String Fone01, String Fone02, String Observacao) {

        this.mSequencia = Sequencia;
        this.mNome = Nome;
        this.mFuncao = Funcao;
        this.mEmail = Email;
        this.mFone01 = Fone01;
        this.mFone02 = Fone02;
        this.mObservacao = Observacao;

    }

    public String getmSequencia() {
        return mSequencia;
    }

    public String getmNome() {
        return mNome;
    }

    public void setmNome(String mNome) {
        this.mNome = mNome;
    }

    public String getmFuncao() {
        return mFuncao;
    }

    public void setmFuncao(String mFuncao) {
        this.mFuncao = mFuncao;
    }

    public String getmEmail() {
        return mEmail;
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getmFone01() {
        return mFone01;
    }

    public void setmFone01(String mFone01) {
        this.mFone01 = mFone01;
    }

    public String getmFone02() {
        return mFone02;
    }

    public void setmFone02(String mFone02) {
        this.mFone02 = mFone02;
    }

    public String getmObservacao() {
        return mObservacao;
    }

    public void setmObservacao(String mObservacao) {
        this.mObservacao = mObservacao;
    }
}
