/*
 * Runs on the activity's thread and drives the scan loop between the camera and DecodeThread.
 * Construction starts the decode thread and the preview, then requests one preview frame for the
 * decode handler. Each decode_failed requests another frame. decode_succeeded hands the result and
 * thumbnail to the activity, and no further frames are requested until restart_preview.
 * quitSynchronously stops the preview, tells the decode thread to quit, waits up to 500 ms and
 * clears queued results.
 */
package com.ixraren.cloudplay.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.discover.QRCodeScanActivity;

import java.util.Collection;
import java.util.Map;

public class QRCodeScanHandler extends Handler{
    public final static String TAG = QRCodeScanHandler.class.getSimpleName();

    private QRCodeScanActivity activity;
    private DecodeThread decodeThread;
    private QRCodeScanState state;
    private CameraManager cameraManager;

    public QRCodeScanHandler(QRCodeScanActivity activity, Collection<BarcodeFormat> decodeFormats, Map<DecodeHintType, ?> baseHints, CameraManager cameraManager) {
        this.activity = activity;
        this.decodeThread = new DecodeThread(activity, decodeFormats, baseHints);
        this.decodeThread.start();
        // Starts at SUCCESS so the restartPreviewAndDecode call below passes its check and
        // requests the first frame.
        this.state = QRCodeScanState.SUCCESS;
        this.cameraManager = cameraManager;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    private void restartPreviewAndDecode() {
        // Acts only in SUCCESS. In PREVIEW a frame request is already outstanding, and in DONE
        // scanning has stopped, so restart_preview does nothing in either state.
        if (state == QRCodeScanState.SUCCESS) {
            state = QRCodeScanState.PREVIEW;
            // getHandler may block until the decode thread has built its handler.
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

    public void quitSynchronously() {
        state = QRCodeScanState.DONE;
        cameraManager.stopPreview();
        // After this message, the decode handler ignores any further frames it receives.
        Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
        quit.sendToTarget();
        try {
            // Waits at most 500 ms; if the thread is still running by then, shutdown carries on
            // without it.
            decodeThread.join(500);
        } catch (InterruptedException e) {
        }
        // Removes results the decode thread posted before quitting, so the activity gets no late
        // handleDecode and no new frame request after shutdown.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.restart_preview:
                restartPreviewAndDecode();
                break;
            case R.id.decode_succeeded:
                state = QRCodeScanState.SUCCESS;
                Bundle bundle = message.getData();
                Bitmap barcode = null;
                // Stays 1.0 only when the message has no bundle; a bundle without the key makes
                // getFloat return 0.0.
                float scaleFactor = 1.0f;
                if (bundle != null) {
                    byte[] compressedBitmap = bundle.getByteArray("barcode_bitmap");
                    if (compressedBitmap != null) {
                        barcode = BitmapFactory.decodeByteArray(compressedBitmap, 0, compressedBitmap.length, null);
                        // decodeByteArray returns an immutable bitmap by default, so a mutable
                        // ARGB_8888 copy is made for the activity.
                        barcode = barcode.copy(Bitmap.Config.ARGB_8888, true);
                    }
                    scaleFactor = bundle.getFloat("barcode_scaled_factor");
                }
                activity.handleDecode((Result) message.obj, barcode, scaleFactor);
                break;
            case R.id.decode_failed:
                // The loop continues by requesting the next preview frame for the decode thread.
                state = QRCodeScanState.PREVIEW;
                cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
                break;
            default:
                break;
        }
    }

}
