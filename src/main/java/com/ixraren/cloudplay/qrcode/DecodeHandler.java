/*
 * Runs on the decode thread's looper and turns camera preview frames into barcode results. Each
 * R.id.decode message carries the frame bytes in obj, with the width in arg1 and the height in
 * arg2. The luminance plane is rotated a quarter turn, passed through the activity's CameraManager
 * and decoded with ZXing's MultiFormatReader. The outcome goes back to the activity's
 * QRCodeScanHandler as decode_succeeded, carrying the result and a JPEG thumbnail, or as
 * decode_failed. R.id.quit ends the looper.
 */
package com.ixraren.cloudplay.qrcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.discover.QRCodeScanActivity;

import java.io.ByteArrayOutputStream;
import java.util.Map;

final class DecodeHandler extends Handler {
    private static final String TAG = DecodeHandler.class.getSimpleName();
    /**
     * One reader is reused for every frame; its hints are set once here and its state is reset
     * after each decode.
     */
    private final QRCodeScanActivity activity;
    private final MultiFormatReader reader;
    /**
     * Cleared by R.id.quit. Once it is false, handleMessage ignores every message, including
     * decodes still in the queue.
     */
    private boolean active;

    DecodeHandler(QRCodeScanActivity activity, Map<DecodeHintType, Object> hints) {
        this.active = true;
        this.reader = new MultiFormatReader();
        this.reader.setHints(hints);
        this.activity = activity;
    }

    /**
     * Stores a JPEG of the thumbnail at quality 50, plus the thumbnail width divided by source.getWidth()
     * as a float.
     */
    private static void putBarcodeBitmap(PlanarYUVLuminanceSource source, Bundle bundle) {
        int[] pixels = source.renderThumbnail();
        int width = source.getThumbnailWidth();
        int height = source.getThumbnailHeight();
        // Offset 0 and a stride equal to the thumbnail width mean the pixel array is read row by
        // row with no padding.
        Bitmap bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        bundle.putByteArray("barcode_bitmap", baos.toByteArray());
        // Casting to float before dividing keeps the fraction: a 200-pixel thumbnail of a
        // 400-pixel-wide source gives 0.5, where int division would give 0.
        bundle.putFloat("barcode_scaled_factor", (float) width / source.getWidth());
    }

    private void decodeFrame(byte[] data, int width, int height) {
        long start = System.currentTimeMillis();

        Result rawResult = null;
        // Same length as the input. Only the first width*height bytes are rotated, so any bytes
        // beyond that stay zero in the copy.
        byte[] rotatedData = new byte[data.length];

        // rotate the frame by 90 degrees before decoding
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                // Pixel (x, y) moves to row x, column height-1-y of an image height pixels wide.
                // For width 4 and height 2, index 0 (x=0, y=0) goes to 0*2+2-0-1 = 1, and index 7
                // (x=3, y=1) goes to 3*2+2-1-1 = 6.
                rotatedData[x * height + height - y - 1] = data[x + y * width];
            }
        }

        // Width and height are swapped because the rotated frame is height pixels wide and width
        // pixels tall. If this returns null, no decode runs and decode_failed is sent.
        PlanarYUVLuminanceSource source = activity.getCameraManager().buildLuminanceSource(rotatedData, height, width);
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

            try {
                // A ReaderException means this frame held no readable barcode. rawResult stays
                // null, so failure is reported below.
                rawResult = this.reader.decodeWithState(bitmap);
            } catch (ReaderException re) {
            } finally {
                // Clears the state that decodeWithState kept, so the next frame starts fresh
                // whether or not this one decoded.
                this.reader.reset();
            }
        }

        // When the activity has no handler, the outcome is dropped and nothing is sent.
        QRCodeScanHandler handler = activity.getHandler();
        if (rawResult != null) {
            long end = System.currentTimeMillis();
            Log.d(TAG, "Found barcode in " + (end - start) + " ms");
            if (handler != null) {
                Message message = Message.obtain(handler, R.id.decode_succeeded, rawResult);
                Bundle bundle = new Bundle();
                // source is non-null here, because rawResult is only assigned inside the source
                // check.
                putBarcodeBitmap(source, bundle);
                message.setData(bundle);
                message.sendToTarget();
            }
        } else if (handler != null) {
            Message message = Message.obtain(handler, R.id.decode_failed);
            message.sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (active) {
            switch (message.what) {
                case R.id.decode:
                    decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
                    break;
                case R.id.quit:
                    active = false;
                    // Quitting this thread's looper lets DecodeThread.run return, which ends the
                    // thread.
                    Looper.myLooper().quit();
                    break;
                default:
                    break;
            }
        }
    }

}
