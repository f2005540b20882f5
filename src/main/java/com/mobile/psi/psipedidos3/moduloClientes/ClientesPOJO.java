/*
 * Holds a row of up to thirteen string values by position, with no meaning fixed to any slot;
 * callers decide what each slot carries. ClientesViewModel builds history rows with the
 * four-argument form: the raw year-month key goes in slot 1, the month-year display text in slot
 * 2, the formatted sales total in slot 3 and the company code in slot 4. There are no setters, so
 * values are set once through a constructor and only read back through the getters.
 */
package com.mobile.psi.psipedidos3.moduloClientes;

public class ClientesPOJO {
    /**
     * Slots are filled in order starting from mCampo1. Any slot past the last constructor argument
     * keeps Java's default of null, so readers must expect null from the higher-numbered getters.
     */
    private String mCampo1, mCampo2, mCampo3, mCampo4, mCampo5, mCampo6, mCampo7, mCampo8,
    mCampo9, mCampo10, mCampo11, mCampo12, mCampo13;

    /**
     * Each constructor copies its arguments into the same-numbered slots and touches nothing else.
     * Choosing an overload only decides how many leading slots are filled, from two up to ten.
     */
    public ClientesPOJO (String mCampo1, String mCampo2){
        this.mCampo1 = mCampo1;
        this.mCampo2 = mCampo2;
    }

    public ClientesPOJO (String mCampo1, String mCampo2, String mCampo3){
        this.mCampo1 = mCampo1;
        this.mCampo2 = mCampo2;
        this.mCampo3 = mCampo3;
    }

    /**
     * For example, new ClientesPOJO(a, b, c, d) sets slots 1 to 4 and leaves slots 5 to 13 null.
     */
    public ClientesPOJO (String mCampo1, String mCampo2, String mCampo3, String mCampo4){
        this.mCampo1 = mCampo1;
        this.mCampo2 = mCampo2;
        this.mCampo3 = mCampo3;
        this.mCampo4 = mCampo4;
    }

    public ClientesPOJO (String mCampo1, String mCampo2, String mCampo3, String mCampo4, String mCampo5){
        this.mCampo1 = mCampo1;
        this.mCampo2 = mCampo2;
        this.mCampo3 = mCampo3;
        this.mCampo4 = mCampo4;
        this.mCampo5 = mCampo5;
    }

    public ClientesPOJO (String mCampo1, String mCampo2, String mCampo3, String mCampo4, String mCampo5,
                         String mCampo6){
        this.mCampo1 = mCampo1;
        this.mCampo2 = mCampo2;
        this.mCampo3 = mCampo3;
        this.mCampo4 = mCampo4;
        this.mCampo5 = mCampo5;
        this.mCampo6 = mCampo6;
    }
    public ClientesPOJO (String mCampo1, String mCampo2, String mCampo3, String mCampo4, String mCampo5,
                         String mCampo6, String mCampo7){
        this.mCampo1 = mCampo1;
        this.mCampo2 = mCampo2;
        this.mCampo3 = mCampo3;
        this.mCampo4 = mCampo4;
        this.mCampo5 = mCampo5;
        this.mCampo6 = mCampo6;
        this.mCampo7 = mCampo7;
    }
    public ClientesPOJO (String mCampo1, String mCampo2, String mCampo3, String mCampo4, String mCampo5,
                         String mCampo6, String mCampo7, String mCampo8){
        this.mCampo1 = mCampo1;
        this.mCampo2 = mCampo2;
        this.mCampo3 = mCampo3;
        this.mCampo4 = mCampo4;
        this.mCampo5 = mCampo5;
        this.mCampo6 = mCampo6;
        this.mCampo7 = mCampo7;
        this.mCampo8 = mCampo8;
    }
    public ClientesPOJO (String mCampo1, String mCampo2, String mCampo3, String mCampo4, String mCampo5,
                         String mCampo6, String mCampo7, String mCampo8, String mCampo9){
        this.mCampo1 = mCampo1;
        this.mCampo2 = mCampo2;
        this.mCampo3 = mCampo3;
        this.mCampo4 = mCampo4;
        this.mCampo5 = mCampo5;
        this.mCampo6 = mCampo6;
        this.mCampo7 = mCampo7;
        this.mCampo8 = mCampo8;
        this.mCampo9 = mCampo9;
    }
    /**
     * Ten arguments is the most any overload takes, so slots 11 to 13 keep their null default
     * after every constructor.
     */
    public ClientesPOJO (String mCampo1, String mCampo2, String mCampo3, String mCampo4, String mCampo5,
                         String mCampo6, String mCampo7, String mCampo8, String mCampo9, String mCampo10){
        this.mCampo1 = mCampo1;
        this.mCampo2 = mCampo2;
        this.mCampo3 = mCampo3;
        this.mCampo4 = mCampo4;
        this.mCampo5 = mCampo5;
        this.mCampo6 = mCampo6;
        this.mCampo7 = mCampo7;
        this.mCampo8 = mCampo8;
        this.mCampo9 = mCampo9;
        this.mCampo10 = mCampo10;
    }

    /**
     * Getters return the stored reference as it is, with no copy and no default value, so an unset
     * slot reads back as null.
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
