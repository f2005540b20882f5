/*
 * A generic row of up to thirteen positional string fields, shared by the selection adapters. Each
 * adapter gives the fields its own meaning, for example field 8 as a city key in
 * SelecaoClienteAdapter or field 2 as a product key in SelecaoProdutoInicialAdapter. The
 * constructors take two to thirteen values and fill fields from 1 upward. Any field a constructor
 * does not take stays null, so a reader must know which constructor made the row before reading a
 * higher field. The fields are set only in constructors and have no setters, so a row does not
 * change after it is built.
 */
package com.mobile.psi.psipedidos3.selecao;

public class SelecaoPOJO {

    /**
     * Fields are numbered by position, not by meaning; what each one holds depends entirely on
     * which adapter reads the row.
     */
    private String mCampo1;
    private String mCampo2;
    private String mCampo3;
    private String mCampo4;
    private String mCampo5;
    private String mCampo6;
    private String mCampo7;
    private String mCampo8;
    private String mCampo9;
    /**
     * Fields 10 to 13 are filled only by the eleven-, twelve- and thirteen-argument constructors.
     */
    private String mCampo10;
    private String mCampo11;
    private String mCampo12;
    private String mCampo13;
    private String mCampo14;
    private String mCampo15;

    /**
     * The smallest form. Fields 3 and up stay null, so an adapter that reads getmCampo3 or higher
     * would get null from such a row.
     */
    public SelecaoPOJO (String campo1,String campo2) {
        this.mCampo1 = campo1;
        this.mCampo2 = campo2;
    }

    public SelecaoPOJO (String campo1,String campo2,String campo3) {
        this.mCampo1 = campo1;
        this.mCampo2 = campo2;
        this.mCampo3 = campo3;
    }

    public SelecaoPOJO (String campo1,String campo2,String campo3,String campo4) {
        this.mCampo1 = campo1;
        this.mCampo2 = campo2;
        this.mCampo3 = campo3;
        this.mCampo4 = campo4;
    }

    public SelecaoPOJO (String campo1,String campo2,String campo3,String campo4,String campo5) {
        this.mCampo1 = campo1;
        this.mCampo2 = campo2;
        this.mCampo3 = campo3;
        this.mCampo4 = campo4;
        this.mCampo5 = campo5;
    }

    public SelecaoPOJO (String campo1,String campo2,String campo3,String campo4,String campo5
            ,String campo6) {
        this.mCampo1 = campo1;
        this.mCampo2 = campo2;
        this.mCampo3 = campo3;
        this.mCampo4 = campo4;
        this.mCampo5 = campo5;
        this.mCampo6 = campo6;
    }

    /**
     * There is no seven-argument form: callers that need field 7 must also supply field 8 here,
     * and field 9 stays null.
     */
    public SelecaoPOJO (String campo1,String campo2,String campo3,String campo4,String campo5
            ,String campo6,String campo7,String campo8) {
        this.mCampo1 = campo1;
        this.mCampo2 = campo2;
        this.mCampo3 = campo3;
        this.mCampo4 = campo4;
        this.mCampo5 = campo5;
        this.mCampo6 = campo6;
        this.mCampo7 = campo7;
        this.mCampo8 = campo8;
    }

    /**
     * The smallest form that sets field 9; SelecaoClienteAdapter needs it, because it calls equals
     * on getmCampo9.
     */
    public SelecaoPOJO (String campo1,String campo2,String campo3,String campo4,String campo5
            ,String campo6,String campo7,String campo8,String campo9) {
        this.mCampo1 = campo1;
        this.mCampo2 = campo2;
        this.mCampo3 = campo3;
        this.mCampo4 = campo4;
        this.mCampo5 = campo5;
        this.mCampo6 = campo6;
        this.mCampo7 = campo7;
        this.mCampo8 = campo8;
        this.mCampo9 = campo9;
    }

    /**
     * There is no ten-argument form; field 10 comes only together with field 11.
     */
    public SelecaoPOJO (String campo1,String campo2,String campo3,String campo4,String campo5
            ,String campo6,String campo7,String campo8,String campo9,String campo10,String campo11) {
        this.mCampo1 = campo1;
        this.mCampo2 = campo2;
        this.mCampo3 = campo3;
        this.mCampo4 = campo4;
        this.mCampo5 = campo5;
        this.mCampo6 = campo6;
        this.mCampo7 = campo7;
        this.mCampo8 = campo8;
        this.mCampo9 = campo9;
        this.mCampo10 = campo10;
        this.mCampo11 = campo11;
    }

    public SelecaoPOJO (String campo1,String campo2,String campo3,String campo4,String campo5
            ,String campo6,String campo7,String campo8,String campo9,String campo10,String campo11
            ,String campo12) {
        this.mCampo1 = campo1;
        this.mCampo2 = campo2;
        this.mCampo3 = campo3;
        this.mCampo4 = campo4;
        this.mCampo5 = campo5;
        this.mCampo6 = campo6;
        this.mCampo7 = campo7;
        this.mCampo8 = campo8;
        this.mCampo9 = campo9;
        this.mCampo10 = campo10;
        this.mCampo11 = campo11;
        this.mCampo12 = campo12;
    }

    public SelecaoPOJO (String campo1, String campo2, String campo3, String campo4, String campo5, String campo6, String campo7, String campo8, String campo9, String campo10, String campo11, String campo12, String campo13) {
        this.mCampo1 = campo1;
        this.mCampo2 = campo2;
        this.mCampo3 = campo3;
        this.mCampo4 = campo4;
        this.mCampo5 = campo5;
        this.mCampo6 = campo6;
        this.mCampo7 = campo7;
        this.mCampo8 = campo8;
        this.mCampo9 = campo9;
        this.mCampo10 = campo10;
        this.mCampo11 = campo11;
        this.mCampo12 = campo12;
        this.mCampo13 = campo13;
    }

    /**
     * The getters return the stored reference unchanged and do not turn null into an empty string.
     */
    public String getmCampo1() {
        return mCampo1;
    }

    public String getmCampo2() {
        return mCampo2;
    }

    public String getmCampo3() {
        return mCampo3;
    }

    public String getmCampo4() {
        return mCampo4;
    }

    public String getmCampo5() {
        return mCampo5;
    }

    public String getmCampo6() {
        return mCampo6;
    }

    public String getmCampo7() {
        return mCampo7;
    }

    public String getmCampo8() {
        return mCampo8;
    }

    public String getmCampo9() {
        return mCampo9;
    }

    public String getmCampo10() {
        return mCampo10;
    }

    public String getmCampo11() {
        return mCampo11;
    }

    public String getmCampo12() {
        return mCampo12;
    }

    public String getmCampo13() {
        return mCampo13;
    }
}
