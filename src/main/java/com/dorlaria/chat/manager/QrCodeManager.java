/*
 * Encodes text as a fixed 400 by 400 QR bitmap.
 */
package com.dorlaria.chat.manager;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 二维码生成
 */
public class QrCodeManager {

    private static final int SIZE = 400;

    /** The QR code of content as a black-on-white bitmap, or null when it can't be encoded. */
    public Bitmap generateQRCode(String content) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE);
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // ZXing's get takes the column first, then the row, while the array is
                    // row-major: pixel x=3, y=2 lands at index 2*400+3 = 803.
                    pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // At four bytes a pixel, this is about 640,000 bytes per code.
            return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
