/*
 * Holds one record as a key string plus two parallel banks of 36 string slots, where slot numbers
 * run 01 to 36 in each bank. The constructor fills the key and the whole mExt bank, and the mTel
 * bank can only be filled afterwards through its setters. Code that reads slots by number goes
 * through getCampoEspecial, which picks the mTel bank when the base is exactly "TELEFONE" and the
 * mExt bank for any other base. Because the mTel slots start out null, callers must run the
 * setters they need before reading a "TELEFONE" slot. The mExt slots and the key cannot change
 * after construction, since no setters exist for them.
 */
package com.mobile.psi.psipedidos3.bancoDeDados;

/**
 * Plain mutable holder with no validation, equality or copying logic, so it stores whatever
 * strings it is given, null included.
 */
public class VlrPOJO {

    /**
     * Not touched by the constructor, so each of these starts as null. Only its own setmTel_NN
     * method can change it. getCampoEspecial returns it when the base is "TELEFONE" and the number
     * is NN.
     */
    private String mTel_01, mTel_02, mTel_03, mTel_04, mTel_05, mTel_06, mTel_07, mTel_08, mTel_09, mTel_10, mTel_11, mTel_12, mTel_13, mTel_14, mTel_15, mTel_16, mTel_17, mTel_18, mTel_19, mTel_20, mTel_21, mTel_22, mTel_23, mTel_24, mTel_25, mTel_26, mTel_27, mTel_28, mTel_29, mTel_30, mTel_31, mTel_32, mTel_33, mTel_34, mTel_35, mTel_36;
    /**
     * Assigned once in the constructor and never reassigned, because the class has no setter for
     * it.
     */
    private String mCadastro;
    /**
     * Assigned only by the constructor, because the class has no mExt setters. getCampoEspecial
     * returns one of these for every base other than the exact string "TELEFONE".
     */
    private String mExt_01, mExt_02, mExt_03, mExt_04, mExt_05, mExt_06, mExt_07, mExt_08, mExt_09, mExt_10, mExt_11, mExt_12, mExt_13, mExt_14, mExt_15, mExt_16, mExt_17, mExt_18, mExt_19, mExt_20, mExt_21, mExt_22, mExt_23, mExt_24, mExt_25, mExt_26, mExt_27, mExt_28, mExt_29, mExt_30, mExt_31, mExt_32, mExt_33, mExt_34, mExt_35, mExt_36;


    /**
     * All 37 parameters are Strings and are taken by position. The first is the key, and the next
     * 36 go into mExt_01 to mExt_36 in order. Because every parameter has the same type, swapping
     * two arguments at a call site still compiles and silently moves values into the wrong slots.
     */
    public VlrPOJO(
            String mCadastro,
            String mExt_01,
            String mExt_02,
            String mExt_03,
            String mExt_04,
            String mExt_05,
            String mExt_06,
            String mExt_07,
            String mExt_08,
            String mExt_09,
            String mExt_10,
            String mExt_11,
            String mExt_12,
            String mExt_13,
            String mExt_14,
            String mExt_15,
            String mExt_16,
            String mExt_17,
            String mExt_18,
            String mExt_19,
            String mExt_20,
            String mExt_21,
            String mExt_22,
            String mExt_23,
            String mExt_24,
            String mExt_25,
            String mExt_26,
            String mExt_27,
            String mExt_28,
            String mExt_29,
            String mExt_30,
            String mExt_31,
            String mExt_32,
            String mExt_33,
            String mExt_34,
            String mExt_35,
            String mExt_36) {

        // Values are stored as given, with no trimming, padding or null check. A null argument
        // therefore later comes back as null from both the getter and getCampoEspecial.
        this.mCadastro = mCadastro;
        this.mExt_01 = mExt_01;
        this.mExt_02 = mExt_02;
        this.mExt_03 = mExt_03;
        this.mExt_04 = mExt_04;
        this.mExt_05 = mExt_05;
        this.mExt_06 = mExt_06;
        this.mExt_07 = mExt_07;
        this.mExt_08 = mExt_08;
        this.mExt_09 = mExt_09;
        this.mExt_10 = mExt_10;
        this.mExt_11 = mExt_11;
        this.mExt_12 = mExt_12;
        this.mExt_13 = mExt_13;
        this.mExt_14 = mExt_14;
        this.mExt_15 = mExt_15;
        this.mExt_16 = mExt_16;
        this.mExt_17 = mExt_17;
        this.mExt_18 = mExt_18;
        this.mExt_19 = mExt_19;
        this.mExt_20 = mExt_20;
        this.mExt_21 = mExt_21;
        this.mExt_22 = mExt_22;
        this.mExt_23 = mExt_23;
        this.mExt_24 = mExt_24;
        this.mExt_25 = mExt_25;
        this.mExt_26 = mExt_26;
        this.mExt_27 = mExt_27;
        this.mExt_28 = mExt_28;
        this.mExt_29 = mExt_29;
        this.mExt_30 = mExt_30;
        this.mExt_31 = mExt_31;
        this.mExt_32 = mExt_32;
        this.mExt_33 = mExt_33;
        this.mExt_34 = mExt_34;
        this.mExt_35 = mExt_35;
        this.mExt_36 = mExt_36;
    }

    /**
     * Returns one slot chosen by two keys. numeroCampo must match a case label exactly,
     * zero-padded and two digits long, so "7", " 07" or "37" match nothing and the result is "". A
     * null numeroCampo makes the String switch throw NullPointerException. base is only read
     * inside a matching case, so a null base throws only when the number matches. The base test is
     * case-sensitive. For example, ("TELEFONE", "07") returns mTel_07, ("telefone", "07") returns
     * mExt_07, and ("TELEFONE", "40") returns "".
     */
    public String getCampoEspecial(String base, String numeroCampo){
        // The empty string is returned only when no case matches. A matched slot that was never
        // filled returns null instead, so callers should not treat "" and null as the same
        // outcome.
        String retorno = "";

        // The switch compares strings by content, so it works for any string equal to the label
        // and not only for literal constants.
        switch (numeroCampo) {
            case "01":
                // This same test appears in every case. Any base other than the exact "TELEFONE",
                // including an empty string, selects the mExt bank.
                if(base.equals("TELEFONE")){
                    // This is null unless setmTel_01 was called before this lookup.
                    retorno = mTel_01;
                }else {
                    retorno = mExt_01;
                }
                // The break stops fall-through. Without it, a match on "01" would run every later
                // case and end up returning the slot for 36.
                break;
            case "02":
                if(base.equals("TELEFONE")){
                    retorno = mTel_02;
                }else {
                    retorno = mExt_02;
                }
                break;
            case "03":
                if(base.equals("TELEFONE")){
                    retorno = mTel_03;
                }else {
                    retorno = mExt_03;
                }
                break;
            case "04":
                if(base.equals("TELEFONE")){
                    retorno = mTel_04;
                }else {
                    retorno = mExt_04;
                }
                break;
            case "05":
                if(base.equals("TELEFONE")){
                    retorno = mTel_05;
                }else {
                    retorno = mExt_05;
                }
                break;
            case "06":
                if(base.equals("TELEFONE")){
                    retorno = mTel_06;
                }else {
                    retorno = mExt_06;
                }
                break;
            case "07":
                if(base.equals("TELEFONE")){
                    retorno = mTel_07;
                }else {
                    retorno = mExt_07;
                }
                break;
            case "08":
                if(base.equals("TELEFONE")){
                    retorno = mTel_08;
                }else {
                    retorno = mExt_08;
                }
                break;
            case "09":
                if(base.equals("TELEFONE")){
                    retorno = mTel_09;
                }else {
                    retorno = mExt_09;
                }
                break;
            // Labels are compared as whole strings, not as numbers, so "10" reaches this case but
            // "010" does not.
            case "10":
                if(base.equals("TELEFONE")){
                    retorno = mTel_10;
                }else {
                    retorno = mExt_10;
                }
                break;
            case "11":
                if(base.equals("TELEFONE")){
                    retorno = mTel_11;
                }else {
                    retorno = mExt_11;
                }
                break;
            case "12":
                if(base.equals("TELEFONE")){
                    retorno = mTel_12;
                }else {
                    retorno = mExt_12;
                }
                break;
            case "13":
                if(base.equals("TELEFONE")){
                    retorno = mTel_13;
                }else {
                    retorno = mExt_13;
                }
                break;
            case "14":
                if(base.equals("TELEFONE")){
                    retorno = mTel_14;
                }else {
                    retorno = mExt_14;
                }
                break;
            case "15":
                if(base.equals("TELEFONE")){
                    retorno = mTel_15;
                }else {
                    retorno = mExt_15;
                }
                break;
            case "16":
                if(base.equals("TELEFONE")){
                    retorno = mTel_16;
                }else {
                    retorno = mExt_16;
                }
                break;
            case "17":
                if(base.equals("TELEFONE")){
                    retorno = mTel_17;
                }else {
                    retorno = mExt_17;
                }
                break;
            case "18":
                if(base.equals("TELEFONE")){
                    retorno = mTel_18;
                }else {
                    retorno = mExt_18;
                }
                break;
            case "19":
                if(base.equals("TELEFONE")){
                    retorno = mTel_19;
                }else {
                    retorno = mExt_19;
                }
                break;
            case "20":
                if(base.equals("TELEFONE")){
                    retorno = mTel_20;
                }else {
                    retorno = mExt_20;
                }
                break;
            case "21":
                if(base.equals("TELEFONE")){
                    retorno = mTel_21;
                }else {
                    retorno = mExt_21;
                }
                break;
            case "22":
                if(base.equals("TELEFONE")){
                    retorno = mTel_22;
                }else {
                    retorno = mExt_22;
                }
                break;
            case "23":
                if(base.equals("TELEFONE")){
                    retorno = mTel_23;
                }else {
                    retorno = mExt_23;
                }
                break;
            case "24":
                if(base.equals("TELEFONE")){
                    retorno = mTel_24;
                }else {
                    retorno = mExt_24;
                }
                break;
            case "25":
                if(base.equals("TELEFONE")){
                    retorno = mTel_25;
                }else {
                    retorno = mExt_25;
                }
                break;
            case "26":
                if(base.equals("TELEFONE")){
                    retorno = mTel_26;
                }else {
                    retorno = mExt_26;
                }
                break;
            case "27":
                if(base.equals("TELEFONE")){
                    retorno = mTel_27;
                }else {
                    retorno = mExt_27;
                }
                break;
            case "28":
                if(base.equals("TELEFONE")){
                    retorno = mTel_28;
                }else {
                    retorno = mExt_28;
                }
                break;
            case "29":
                if(base.equals("TELEFONE")){
                    retorno = mTel_29;
                }else {
                    retorno = mExt_29;
                }
                break;
            case "30":
                if(base.equals("TELEFONE")){
                    retorno = mTel_30;
                }else {
                    retorno = mExt_30;
                }
                break;
            case "31":
                if(base.equals("TELEFONE")){
                    retorno = mTel_31;
                }else {
                    retorno = mExt_31;
                }
                break;
            case "32":
                if(base.equals("TELEFONE")){
                    retorno = mTel_32;
                }else {
                    retorno = mExt_32;
                }
                break;
            case "33":
                if(base.equals("TELEFONE")){
                    retorno = mTel_33;
                }else {
                    retorno = mExt_33;
                }
                break;
            case "34":
                if(base.equals("TELEFONE")){
                    retorno = mTel_34;
                }else {
                    retorno = mExt_34;
                }
                break;
            case "35":
                if(base.equals("TELEFONE")){
                    retorno = mTel_35;
                }else {
                    retorno = mExt_35;
                }
                break;
            // This is the last supported slot. Adding a 37th slot needs a new field in each bank,
            // a constructor parameter, getters, a setter and a new case here, or the lookup will
            // return "" for it.
            case "36":
                if(base.equals("TELEFONE")){
                    // Like every mTel slot, this value can still be null here if setmTel_36 was
                    // never called.
                    retorno = mTel_36;
                }else {
                    retorno = mExt_36;
                }
                break;
        }
        // retorno is either "" from the no-match default or the raw slot value, which may be null.
        // It is never trimmed or converted.
        return retorno;
    }

    /**
     * Returns the key exactly as it was passed to the constructor.
     */
    public String getmCadastro() {
        return mCadastro;
    }
    /**
     * The mExt getters return the constructor arguments unchanged. Each one gives the same value
     * as getCampoEspecial with a non-"TELEFONE" base and the matching number.
     */
    public String getmExt_01() {
        return mExt_01;
    }
    public String getmExt_02() {
        return mExt_02;
    }
    public String getmExt_03() {
        return mExt_03;
    }
    public String getmExt_04() {
        return mExt_04;
    }
    public String getmExt_05() {
        return mExt_05;
    }
    public String getmExt_06() {
        return mExt_06;
    }
    public String getmExt_07() {
        return mExt_07;
    }
    public String getmExt_08() {
        return mExt_08;
    }
    public String getmExt_09() {
        return mExt_09;
    }
    public String getmExt_10() {
        // Same value as getCampoEspecial(anyOtherBase, "10"). The string label and the getter
        // suffix use the same zero-padded numbering.
        return mExt_10;
    }
    public String getmExt_11() {
        return mExt_11;
    }
    public String getmExt_12() {
        return mExt_12;
    }
    public String getmExt_13() {
        return mExt_13;
    }
    public String getmExt_14() {
        return mExt_14;
    }
    public String getmExt_15() {
        return mExt_15;
    }
    public String getmExt_16() {
        return mExt_16;
    }
    public String getmExt_17() {
        return mExt_17;
    }
    public String getmExt_18() {
        return mExt_18;
    }
    public String getmExt_19() {
        return mExt_19;
    }
    public String getmExt_20() {
        return mExt_20;
    }
    public String getmExt_21() {
        return mExt_21;
    }
    public String getmExt_22() {
        return mExt_22;
    }
    public String getmExt_23() {
        return mExt_23;
    }
    public String getmExt_24() {
        return mExt_24;
    }
    public String getmExt_25() {
        return mExt_25;
    }
    public String getmExt_26() {
        return mExt_26;
    }
    public String getmExt_27() {
        return mExt_27;
    }
    public String getmExt_28() {
        return mExt_28;
    }
    public String getmExt_29() {
        return mExt_29;
    }
    public String getmExt_30() {
        return mExt_30;
    }
    public String getmExt_31() {
        return mExt_31;
    }
    public String getmExt_32() {
        return mExt_32;
    }
    public String getmExt_33() {
        return mExt_33;
    }
    public String getmExt_34() {
        return mExt_34;
    }
    public String getmExt_35() {
        return mExt_35;
    }
    /**
     * Last getter of the mExt bank. Its value is fixed at construction.
     */
    public String getmExt_36() {
        return mExt_36;
    }
    /**
     * The mTel getters return null until the matching setter has run, unlike the mExt getters,
     * whose values all come from the constructor.
     */
    public String getmTel_01() {
        return mTel_01;
    }
    public String getmTel_02() {
        return mTel_02;
    }
    public String getmTel_03() {
        return mTel_03;
    }
    public String getmTel_04() {
        return mTel_04;
    }
    public String getmTel_05() {
        return mTel_05;
    }
    public String getmTel_06() {
        return mTel_06;
    }
    public String getmTel_07() {
        return mTel_07;
    }
    public String getmTel_08() {
        return mTel_08;
    }
    public String getmTel_09() {
        return mTel_09;
    }
    /**
     * Same value as getCampoEspecial("TELEFONE", "10").
     */
    public String getmTel_10() {
        return mTel_10;
    }
    public String getmTel_11() {
        return mTel_11;
    }
    public String getmTel_12() {
        return mTel_12;
    }
    public String getmTel_13() {
        return mTel_13;
    }
    public String getmTel_14() {
        return mTel_14;
    }
    public String getmTel_15() {
        return mTel_15;
    }
    public String getmTel_16() {
        return mTel_16;
    }
    public String getmTel_17() {
        return mTel_17;
    }
    public String getmTel_18() {
        return mTel_18;
    }
    public String getmTel_19() {
        return mTel_19;
    }
    public String getmTel_20() {
        return mTel_20;
    }
    public String getmTel_21() {
        return mTel_21;
    }
    public String getmTel_22() {
        return mTel_22;
    }
    public String getmTel_23() {
        return mTel_23;
    }
    public String getmTel_24() {
        return mTel_24;
    }
    public String getmTel_25() {
        return mTel_25;
    }
    public String getmTel_26() {
        return mTel_26;
    }
    public String getmTel_27() {
        return mTel_27;
    }
    public String getmTel_28() {
        return mTel_28;
    }
    public String getmTel_29() {
        return mTel_29;
    }
    public String getmTel_30() {
        return mTel_30;
    }
    public String getmTel_31() {
        return mTel_31;
    }
    public String getmTel_32() {
        return mTel_32;
    }
    public String getmTel_33() {
        return mTel_33;
    }
    public String getmTel_34() {
        return mTel_34;
    }
    public String getmTel_35() {
        return mTel_35;
    }
    public String getmTel_36() {
        // Reads the last mTel slot. It is null until setmTel_36 is called.
        return mTel_36;
    }

    /**
     * The setters are the only way to fill the mTel bank. Each one overwrites a single slot and
     * accepts null. Setting a slot back to null makes getCampoEspecial return null for it rather
     * than "".
     */
    public void setmTel_01(String mTel_01) {
        this.mTel_01 = mTel_01;
    }
    public void setmTel_02(String mTel_02) {
        this.mTel_02 = mTel_02;
    }
    public void setmTel_03(String mTel_03) {
        this.mTel_03 = mTel_03;
    }
    public void setmTel_04(String mTel_04) {
        this.mTel_04 = mTel_04;
    }
    public void setmTel_05(String mTel_05) {
        this.mTel_05 = mTel_05;
    }
    public void setmTel_06(String mTel_06) {
        this.mTel_06 = mTel_06;
    }
    public void setmTel_07(String mTel_07) {
        this.mTel_07 = mTel_07;
    }
    public void setmTel_08(String mTel_08) {
        this.mTel_08 = mTel_08;
    }
    public void setmTel_09(String mTel_09) {
        this.mTel_09 = mTel_09;
    }
    public void setmTel_10(String mTel_10) {
        this.mTel_10 = mTel_10;
    }
    public void setmTel_11(String mTel_11) {
        this.mTel_11 = mTel_11;
    }
    public void setmTel_12(String mTel_12) {
        this.mTel_12 = mTel_12;
    }
    public void setmTel_13(String mTel_13) {
        this.mTel_13 = mTel_13;
    }
    public void setmTel_14(String mTel_14) {
        this.mTel_14 = mTel_14;
    }
    public void setmTel_15(String mTel_15) {
        this.mTel_15 = mTel_15;
    }
    public void setmTel_16(String mTel_16) {
        this.mTel_16 = mTel_16;
    }
    public void setmTel_17(String mTel_17) {
        this.mTel_17 = mTel_17;
    }
    public void setmTel_18(String mTel_18) {
        this.mTel_18 = mTel_18;
    }
    public void setmTel_19(String mTel_19) {
        this.mTel_19 = mTel_19;
    }
    /**
     * Overwrites slot 20 of the mTel bank. Later getCampoEspecial("TELEFONE", "20") calls see the
     * new value right away, since the lookup reads the field each time.
     */
    public void setmTel_20(String mTel_20) {
        this.mTel_20 = mTel_20;
    }
    public void setmTel_21(String mTel_21) {
        this.mTel_21 = mTel_21;
    }
    public void setmTel_22(String mTel_22) {
        this.mTel_22 = mTel_22;
    }
    public void setmTel_23(String mTel_23) {
        this.mTel_23 = mTel_23;
    }
    public void setmTel_24(String mTel_24) {
        this.mTel_24 = mTel_24;
    }
    public void setmTel_25(String mTel_25) {
        this.mTel_25 = mTel_25;
    }
    public void setmTel_26(String mTel_26) {
        this.mTel_26 = mTel_26;
    }
    public void setmTel_27(String mTel_27) {
        this.mTel_27 = mTel_27;
    }
    public void setmTel_28(String mTel_28) {
        this.mTel_28 = mTel_28;
    }
    public void setmTel_29(String mTel_29) {
        this.mTel_29 = mTel_29;
    }
    public void setmTel_30(String mTel_30) {
        this.mTel_30 = mTel_30;
    }
    public void setmTel_31(String mTel_31) {
        this.mTel_31 = mTel_31;
    }
    public void setmTel_32(String mTel_32) {
        this.mTel_32 = mTel_32;
    }
    public void setmTel_33(String mTel_33) {
        this.mTel_33 = mTel_33;
    }
    public void setmTel_34(String mTel_34) {
        this.mTel_34 = mTel_34;
    }
    public void setmTel_35(String mTel_35) {
        this.mTel_35 = mTel_35;
    }
    /**
     * Last setter. The mExt slots and the key have no setters, so after construction only the mTel
     * bank can change.
     */
    public void setmTel_36(String mTel_36) {
        this.mTel_36 = mTel_36;
    }

}
