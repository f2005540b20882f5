// Stand-in for com.google.mlkit.vision.common.InputImage (ML Kit, whose scanning runs only on a
// device): the frame's luminance (its first plane, a camera's Y plane), turned upright, for the
// barcode scanner stand-in (com.google.mlkit.vision.barcode.BarcodeScanner).
package com.google.mlkit.vision.common;

import android.media.Image;

import androidx.annotation.NonNull;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.nio.ByteBuffer;

public final class InputImage {
    private final byte[] luma;
    private final int width;
    private final int height;

    private InputImage(byte[] luma, int width, int height) {
        this.luma = luma;
        this.width = width;
        this.height = height;
    }

    public static InputImage fromMediaImage(@NonNull Image image, int rotationDegrees) {
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] luma = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                luma[y * width + x] = buffer.get(y * plane.getRowStride() + x * plane.getPixelStride());
            }
        }
        // A quarter turn clockwise at a time.
        for (int turn = rotationDegrees; turn > 0; turn -= 90) {
            byte[] turned = new byte[luma.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    turned[x * height + (height - 1 - y)] = luma[y * width + x];
                }
            }
            luma = turned;
            int swap = width;
            width = height;
            height = swap;
        }
        return new InputImage(luma, width, height);
    }

    /** The luminance as ZXing reads it. */
    public LuminanceSource luminance() {
        return new PlanarYUVLuminanceSource(luma, width, height, 0, 0, width, height, false);
    }
}
