// Stand-in for com.google.mlkit.vision.barcode.BarcodeScanning (ML Kit, whose scanning runs only on
// a device): hands out the ZXing-based scanner stand-in.
package com.google.mlkit.vision.barcode;

import androidx.annotation.NonNull;

public final class BarcodeScanning {
    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient(@NonNull BarcodeScannerOptions options) {
        return new BarcodeScanner(options);
    }
}
