// Stand-in for com.google.mlkit.vision.barcode.common.Barcode (ML Kit, whose scanning runs only on
// a device): one code found by the scanner stand-in (com.google.mlkit.vision.barcode.BarcodeScanner).
package com.google.mlkit.vision.barcode.common;

public class Barcode {
    public static final int FORMAT_CODE_128 = 1;
    public static final int FORMAT_CODE_93 = 2;
    public static final int FORMAT_EAN_13 = 4;
    public static final int FORMAT_QR_CODE = 8;

    private final String displayValue;

    public Barcode(String displayValue) {
        this.displayValue = displayValue;
    }

    public String getDisplayValue() {
        return displayValue;
    }
}
