/*
 * Turns text into a square QR code bitmap. zxing encodes the content as UTF-8 with no quiet-zone
 * margin, and each module of the result is painted onColor when set and offColor otherwise.
 * generateQrCode is the black-on-white form.
 */
package com.ixraren.cloudplay.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public class QrCodeUtil {

    public static Bitmap generateQrCode(int width, String content) {
        return createQrBitmapWithColors(width, content, Color.BLACK, Color.WHITE);
    }

    public static Bitmap createQrBitmapWithColors(int width, String content,
            int onColor, int offColor) {
        // Null content returns null instead of reaching the encoder.
        if (content == null)
            return null;

        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(
                EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 0);

        QRCodeWriter writer = new QRCodeWriter();
        BitMatrix matrix;
        try {
            // Both sides are requested as width, but the bitmap below is sized from the returned
            // matrix, not from width.
            matrix = writer.encode(content, com.google.zxing.BarcodeFormat.QR_CODE,
                    width,
                    width, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            // Content the encoder cannot write also returns null.
            return null;
        }

        int qrWidth = matrix.getWidth();
        int qrHeight = matrix.getHeight();
        int[] pixels = new int[qrWidth * qrHeight];

        for (int y = 0; y < qrHeight; ++y) {
            // Pixels are row-major, so row y starts at y * qrWidth; the same qrWidth is the stride
            // passed to setPixels.
            int offset = y * qrWidth;
            for (int x = 0; x < qrWidth; ++x) {
                pixels[offset + x] = matrix.get(
                        x, y) ?
                        onColor :
                        offColor;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
        return bitmap;
    }
}
