/*
 * Starts a thread with its own Looper and builds a DecodeHandler on it, so frame decoding runs off
 * the caller's thread. The constructor merges baseHints with the barcode formats and a UTF-8
 * character set. run creates the handler and releases the latch, and getHandler blocks until that
 * happens, so start must be called before getHandler or the wait never ends unless interrupted.
 */
package com.ixraren.cloudplay.qrcode;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.ixraren.cloudplay.ui.discover.QRCodeScanActivity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread {
    private final QRCodeScanActivity activity;
    private final Map<DecodeHintType, Object> hints;
    private Handler handler;
    private final CountDownLatch handlerReady;

    DecodeThread(QRCodeScanActivity activity, Collection<BarcodeFormat> decodeFormats, Map<DecodeHintType, ?> baseHints) {
        this.activity = activity;
        this.handlerReady = new CountDownLatch(1);
        this.hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (baseHints != null) {
            this.hints.putAll(baseHints);
        }
        // A null or empty collection falls back to a set holding only QR_CODE; a non-empty one is
        // used as given.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
            decodeFormats.addAll(EnumSet.of(BarcodeFormat.QR_CODE));
        }
        // These puts come after putAll, so they replace any POSSIBLE_FORMATS or CHARACTER_SET from
        // baseHints.
        this.hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        this.hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        Log.i("DecodeThread", "Hints: " + this.hints);
    }

    /**
     * Swallows the interrupt, so an interrupted wait before run has built the handler returns
     * null.
     */
    Handler getHandler() {
        try {
            this.handlerReady.await();
        } catch (InterruptedException ie) {
        }
        return this.handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        this.handler = new DecodeHandler(activity, hints);
        // countDown comes after the assignment, and the latch orders memory between threads, so
        // any caller released from await sees the handler.
        this.handlerReady.countDown();
        // Blocks here processing messages until DecodeHandler quits the looper on R.id.quit.
        Looper.loop();
    }

}
