/*
 * Encodes the text with ZXing's QRCodeWriter into a 400 by 400 BitMatrix and paints it pixel by
 * pixel into a bitmap. It saves that bitmap as a PNG named fileName in dirPath and returns whether
 * the save worked.
 */
package com.BRARITIA.baoquanplatform.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes a QR code of a text as a PNG file.
 */
public class RQcode {
    private static final int SIZE = 400;

    public static boolean getRQcode(String text, String dirPath, String fileName) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // UTF-8 lets non-ASCII text encode, and the margin is a quiet zone one module wide.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // Pixels are stored row by row: x 3, y 2 goes to index 2 * 400 + 3 = 803.
                    pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
            FileUtils.createDirs(dirPath);
            try (FileOutputStream out = new FileOutputStream(new File(dirPath, fileName))) {
                // PNG is lossless, so the quality of 100 has no effect; the result of compress is
                // returned as is.
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (WriterException | IOException e) {
            return false;
        }
    }
}
