/*
 * Holds up to thirteen string values for one row of pedido-related data, addressed only by
 * position from mCampo1 to mCampo13. The meaning of each field is set by whichever screen builds
 * and reads the object; ListaPromocaoAdapter, for one, reads fields 1 to 4. Each constructor fills
 * a leading run of fields and leaves the rest null. Setters exist only for fields 1 to 8, so
 * fields 9 to 13 can get values only at construction.
 */
package com.mobile.psi.psipedidos3.moduloPedidos;

public class PedidosPOJO {


    /**
     * Any field not passed to the chosen constructor and not set afterwards stays null.
     */
    private String mCampo1, mCampo2, mCampo3, mCampo4, mCampo5,
            mCampo6, mCampo7, mCampo8, mCampo9, mCampo10, mCampo11, mCampo12, mCampo13;


    /**
     * The constructors take the first n fields for n from 1 to 9, then jump to 13; there is none
     * for 10, 11 or 12. A caller needing field 10 must therefore supply all thirteen, passing null
     * for the ones it does not use.
     */
    public PedidosPOJO(String mCampo1) {
        this.mCampo1 = mCampo1;
    }


    public PedidosPOJO(String mCampo1, String mCampo2) {
        this.mCampo1 = mCampo1;
        this.mCampo2 = mCampo2;
    }


    public PedidosPOJO(String mCampo1, String mCampo2, String mCampo3) {
        this.mCampo1 = mCampo1;
        this.mCampo2 = mCampo2;
        this.mCampo3 = mCampo3;
    }


    public PedidosPOJO(String mCampo1, String mCampo2, String mCampo3,String mCampo4) {
        this.mCampo1 = mCampo1;
        this.mCampo2 = mCampo2;
        this.mCampo3 = mCampo3;
        this.mCampo4 = mCampo4;
    }


    public PedidosPOJO(String mCampo1, String mCampo2,String mCampo3, String mCampo4,
                       String mCampo5) {
        this.mCampo1 = mCampo1;
        this.mCampo2 = mCampo2;
        this.mCampo3 = mCampo3;
        this.mCampo4 = mCampo4;
        this.mCampo5 = mCampo5;
    }


    public PedidosPOJO(String mCampo1, String mCampo2,String mCampo3, String mCampo4,
                       String mCampo5, String mCampo6) {
        this.mCampo1 = mCampo1;
        this.mCampo2 = mCampo2;
        this.mCampo3 = mCampo3;
        this.mCampo4 = mCampo4;
        this.mCampo5 = mCampo5;
        this.mCampo6 = mCampo6;
    }


    public PedidosPOJO(String mCampo1, String mCampo2, String mCampo3, String mCampo4,
                       String mCampo5, String mCampo6, String mCampo7) {
        this.mCampo1 = mCampo1;
        this.mCampo2 = mCampo2;
        this.mCampo3 = mCampo3;
        this.mCampo4 = mCampo4;
        this.mCampo5 = mCampo5;
        this.mCampo6 = mCampo6;
        this.mCampo7 = mCampo7;
    }


    public PedidosPOJO(String mCampo1, String mCampo2, String mCampo3, String mCampo4,
                       String mCampo5, String mCampo6, String mCampo7, String mCampo8) {
        this.mCampo1 = mCampo1;
        this.mCampo2 = mCampo2;
        this.mCampo3 = mCampo3;
        this.mCampo4 = mCampo4;
        this.mCampo5 = mCampo5;
        this.mCampo6 = mCampo6;
        this.mCampo7 = mCampo7;
        this.mCampo8 = mCampo8;
    }


    /**
     * Field 9 can be set only here or by the thirteen-argument constructor.
     */
    public PedidosPOJO(String mCampo1, String mCampo2, String mCampo3, String mCampo4,
                       String mCampo5, String mCampo6, String mCampo7, String mCampo8,
                       String mCampo9) {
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
     * The only way to give fields 10 to 13 a value.
     */
    public PedidosPOJO(String mCampo1, String mCampo2, String mCampo3, String mCampo4,
                       String mCampo5, String mCampo6, String mCampo7, String mCampo8,
                       String mCampo9, String mCampo10, String mCampo11, String mCampo12, String mCampo13) {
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
        this.mCampo11 = mCampo11;
        this.mCampo12 = mCampo12;
        this.mCampo13 = mCampo13;
    }



    /**
     * Getters return the stored reference with no default, so a field never filled reads back as
     * null. For example, new PedidosPOJO("a", "b") gives getmCampo3() == null.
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

    public String getmCampo11() { return mCampo11; }

    public String getmCampo12() {
        return mCampo12;
    }

    public String getmCampo13() {
        return mCampo13;
    }


    /**
     * Each setter replaces one field and touches nothing else. There are none for fields 10 to 13,
     * which keeps those fixed after construction.
     */
    public void setmCampo1(String mCampo1) {
        this.mCampo1 = mCampo1;
    }

    public void setmCampo2(String mCampo2) {
        this.mCampo2 = mCampo2;
    }

    public void setmCampo3(String mCampo3) {
        this.mCampo3 = mCampo3;
    }

    public void setmCampo4(String mCampo4) {
        this.mCampo4 = mCampo4;
    }

    public void setmCampo5(String mCampo5) {
        this.mCampo5 = mCampo5;
    }

    public void setmCampo6(String mCampo6) {
        this.mCampo6 = mCampo6;
    }

    public void setmCampo7(String mCampo7) {
        this.mCampo7 = mCampo7;
    }

    public void setmCampo8(String mCampo8) {
        this.mCampo8 = mCampo8;
    }

    public void setmCampo9(String mCampo9) {
        this.mCampo9 = mCampo9;
    }

}
