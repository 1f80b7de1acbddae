/*
 * Scans QR codes with the camera and, when the text is a usable share link, asks the server to add
 * that shared resource through CloudAsyncClient.addSharedResource. onResume creates a fresh
 * CameraManager and either opens the camera at once or waits for surfaceCreated; initCamera opens
 * the driver, starts the scan-line animation and creates the QRCodeScanHandler. Decoded results
 * come back through handleDecode to handleShareLink, which restarts the preview for an unusable
 * link or sends the request and closes the screen once it answers. onPause quits the handler
 * before closing the camera, and hasSurface tracks whether the preview surface still exists across
 * pause and resume.
 */
package com.ixraren.cloudplay.ui.discover;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.client.android.FinishListener;
import com.google.zxing.client.android.camera.CameraManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.bean.GenShareLinkResponse;
import com.ixraren.cloudplay.mobileapi.response.CBaseResponse;
import com.ixraren.cloudplay.mobileapi.CloudAsyncClient;
import com.ixraren.cloudplay.qrcode.QRCodeScanHandler;
import com.ixraren.cloudplay.ui.base.SubPageActivity;
import com.ixraren.cloudplay.widget.CloudToast;
import com.ixraren.cloudplay.widget.ProgressHUD;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

public class QRCodeScanActivity extends SubPageActivity  implements SurfaceHolder.Callback {

    private static final String TAG = QRCodeScanActivity.class.getSimpleName();
    private CameraManager cameraManager;
    private QRCodeScanHandler handler;
    /**
     * True between surfaceCreated and surfaceDestroyed; tells onResume whether to open the camera
     * directly or wait for the callback.
     */
    private boolean hasSurface;
    /**
     * A decode result held until a handler exists to receive it.
     */
    private Result lastResult;
    private Map<DecodeHintType, ?> decodeHints;
    private Collection<BarcodeFormat> decodeFormats;

    /**
     * With no handler yet the result is only stored. With a handler, a non-null new result
     * replaces the stored one, any stored result is posted as decode_succeeded, and the field is
     * cleared. initCamera calls it with nulls to deliver a result held from before the handler
     * existed.
     */
    private void sendLastResult(Bitmap scaleBitmap, Result rawResult) {
        if (handler == null) {
            lastResult = rawResult;
        } else {
            if (rawResult != null) {
                lastResult = rawResult;
            }
            if (lastResult != null) {
                Message message = Message.obtain(handler, R.id.decode_succeeded, lastResult);
                handler.sendMessage(message);
            }
            lastResult = null;
        }
    }

    /**
     * Requires a non-null holder. Returns without changes when cameraManager.isOpen() is true; the log
     * treats that as a late surface callback.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        // Both I/O and runtime failures while opening the camera end in the same error dialog,
        // which closes the activity.
        try {
            cameraManager.openDriver(surfaceHolder);
            startScanAnimation();
            // The handler is created after the driver is open, and only if none exists, since it
            // is given the camera manager it decodes from.
            if (handler == null) {
                handler = new QRCodeScanHandler(this, decodeFormats, decodeHints,
                        cameraManager);
            }
            sendLastResult(null, null);
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            showCameraError();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            showCameraError();
        }
    }

    private void handleShareLink(String shareLink) {
        // An unusable link restarts the preview at once so scanning resumes without leaving the
        // screen.
        if (!GenShareLinkResponse.isAvailableShareLink(shareLink)) {
            restartPreviewDelayed(0L);
        } else {
            // The sweep stops while the request runs, as no further scans are handled for this
            // link.
            stopScanAnimation();
            CloudAsyncClient.addSharedResource(GenShareLinkResponse.getCodeFromShareLink(shareLink),
                    GenShareLinkResponse.getParamValue(shareLink, "password"),
                    null, new AsyncHttpResponseHandler() {
                        // Set in onStart and dismissed in both the success and the failure
                        // callback.
                        ProgressHUD progressHud;

                        @Override
                        public void onStart() {
                            super.onStart();
                            progressHud = QRCodeScanActivity.this.showProgressHUD(R.string.adding_task);
                        }

                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            progressHud.dismiss();
                            CBaseResponse<String> response = JSON.parseObject(content,
                                    new TypeReference<CBaseResponse<String>>(){});
                            if (response.isOK()) {
                                CloudToast.showTextResToast(QRCodeScanActivity.this,
                                        R.string.shared_resource_added, R.drawable.ic_dialog_success);
                            } else {
                                CloudToast.showTextResToast(QRCodeScanActivity.this,
                                        R.string.add_shared_resource_failed, R.drawable.ic_dialog_failed);
                            }
                            // The screen closes whether the server accepted the resource or not.
                            QRCodeScanActivity.this.finish();
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            progressHud.dismiss();
                            CloudToast.showTextResToast(QRCodeScanActivity.this,
                                    R.string.add_shared_resource_failed, R.drawable.ic_dialog_failed);
                            QRCodeScanActivity.this.finish();
                        }
                    });
        }

    }

    /**
     * Moves the scan line's y between -198 and 198 pixels over 2 seconds, reversing on each repeat
     * so it sweeps back and forth without end.
     */
    private void initScanAnimation() {
        scanAnimator = ObjectAnimator.ofFloat((ImageView)findViewById(R.id.competition_scan_line),
                "y", -198, 198);
        scanAnimator.setDuration(2000L);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setRepeatMode(ValueAnimator.REVERSE);
    }

    private void startScanAnimation() {
        // isStarted keeps a running sweep from being restarted from its beginning.
        if (scanAnimator != null && ! scanAnimator.isStarted()) {
            scanAnimator.start();
        }
    }

    private void stopScanAnimation() {
        if (scanAnimator != null && scanAnimator.isRunning()) {
            scanAnimator.cancel();
        }
    }

    ObjectAnimator scanAnimator;

    private void showCameraError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_cloudplay_name));
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        // Both the OK button and cancelling the dialog close the activity through FinishListener.
        builder.setPositiveButton(R.string.button_ok, new FinishListener(this));
        builder.setOnCancelListener(new FinishListener(this));
        builder.show();
    }

    /**
     * Does nothing without a handler; otherwise resumes the sweep and posts restart_preview after
     * the given delay.
     */
    public void restartPreviewDelayed(long delayMillis) {
        if (handler != null) {
            startScanAnimation();
            handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMillis);
        }
    }

    public void handleDecode(Result rawResult, Bitmap scaleBitmap, float scaleFactor) {
        // The bitmap is recycled at once since only the decoded text is used, so callers must not
        // touch it afterwards.
        scaleBitmap.recycle();
        String shareLink = rawResult.getText();
        handleShareLink(shareLink);
    }

    public QRCodeScanHandler getHandler() {
        return handler;
    }

    public CameraManager getCameraManager() { return cameraManager; }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on while the camera preview is running.
        getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_competition_scan);
        setTitleRes(R.string.title_activity_scan);
        hasSurface = false;
        // The animator is built once here; later start and stop calls only act on this instance.
        initScanAnimation();
    }

    @Override
    protected void onPause() {
        // The handler is stopped before cameraManager.closeDriver() runs.
        if (handler != null) {
            handler.quitSynchronously();
            // Clearing the reference lets the next initCamera build a fresh handler after resume.
            handler = null;
        }
        cameraManager.closeDriver();
        // Without a surface the callback was installed in onResume and is removed here, so a later
        // surfaceCreated cannot open the camera while paused.
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new CameraManager on each resume, since onPause closed the previous driver.
        cameraManager = new CameraManager(this);
        this.handler = null;
        // Locks the screen to portrait, following the sensor between upright and upside down.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists.
            // Therefore surfaceCreated() won't be called, so init the camera
            // here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // A null holder is only logged; initCamera then throws IllegalStateException.
        if (surfaceHolder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Guards against a repeated surfaceCreated opening the camera a second time.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The next onResume then installs the callback and waits for surfaceCreated again.
        hasSurface = false;
    }
}
