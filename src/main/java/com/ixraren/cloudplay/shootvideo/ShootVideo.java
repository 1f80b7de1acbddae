/*
 * Recording screen: it keeps a camera preview on a SurfaceView and toggles recording through
 * VideoRecorder with one button. The timer text is updated from the seconds the recorder posts as
 * message 9000. The camera is opened once the surface exists: in surfaceCreated, or in onResume
 * when surfaceReady shows the surface survived. It is released in onPause, in onDestroy and on the
 * stop paths. Stopping a take hands the file path, the timer text and the destination path to
 * ShootUploadVideo and closes this screen.
 */
package com.ixraren.cloudplay.shootvideo;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;

import java.io.IOException;

/**
 * 实现视频拍摄功能
 */

public class ShootVideo extends Activity implements SurfaceHolder.Callback {
    private static final String TAG = ShootVideo.class.getName();

    /**
     * Destination folder from the currentPath extra, forwarded to ShootUploadVideo.
     */
    String savePath = null;

    /**
     * activity中显示的控件
     */
    RelativeLayout recordingLayout;
    ImageView recordIcon;
    ImageView stopIcon;
    TextView timerText;
    ImageButton stopButton;
    SurfaceView previewSurface;
    VideoRecorder recorder;

    /**
     * True between surfaceCreated and surfaceDestroyed; tells onResume whether to open the camera
     * itself or wait for the callback.
     */
    private boolean surfaceReady;
    Camera camera;

    /**
     * Runs on the main thread and turns the second count that VideoRecorder posts with what 9000
     * into the timer text.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 9000: {
                    int arg1 = message.arg1;
                    timerText.setText(formatTime(arg1));
                    break;
                }
            }
        }
    };

    /**
     * Splits seconds into fields, e.g. 3725 gives 1 hour with 125 left, then 2 minutes and 5
     * seconds, shown as 01:02:05.
     */
    private String formatTime(int timeInSeconds) {
        int hours = timeInSeconds / 3600;
        int rem = timeInSeconds - hours * 3600;
        int mins = rem / 60;
        int secs = rem - mins * 60;

        return String.format("%02d:%02d:%02d", hours, mins, secs);
    }

    /**
     * Failure path for starting a take: stops the recorder, releases the camera and closes the
     * screen.
     */
    final void finishRecording() {
        Toast.makeText(this, R.string.recording_complete, Toast.LENGTH_SHORT).show();
        if (recorder != null)
            recorder.stopMediaRecorder();
        if (camera != null) {
            camera.release();
            camera = null;
        }
        finish();
    }

    /**
     * Opens the camera only once and reuses it afterwards; if opening fails (no camera, or one in
     * use), the screen says so and closes.
     */
    private void openCameraPreview(SurfaceHolder surfaceHolder) {
        // A null holder throws rather than opening a camera with no preview target.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (camera == null) {
            camera = ShootUtil.openCamera(CloudplayApplication.instance, surfaceHolder);
        }
        if (camera == null) {
            Toast.makeText(this, R.string.no_camera_device, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //判断当前设备是否有摄像头
        if (!ShootUtil.hasCamera(this)) {
            Toast toast = Toast.makeText(ShootVideo.this, R.string.no_camera_device, Toast.LENGTH_SHORT);
            toast.show();
            this.finish();
        }

        //设置当前activity中的屏幕保持常亮
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //设置Content View
        setContentView(R.layout.activity_shoot_video);

        Intent intent = getIntent();
        savePath = intent.getStringExtra("currentPath");

        //获取到当前activity中的预览布局对象
        previewSurface = (SurfaceView) findViewById(R.id.preview);

        //获取停止拍摄按钮
        stopButton = (ImageButton) findViewById(R.id.shoot_stop);
        // Leaves without recording, releasing the camera first so other apps can use it.
        stopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
                ShootVideo.this.finish();
            }
        });

        timerText = (TextView) findViewById(R.id.record_time);
        recordingLayout = (RelativeLayout) findViewById(R.id.recording_layout);

        RelativeLayout recordButton =
                (RelativeLayout) findViewById(R.id.recording_button);
        recordIcon = (ImageView) findViewById(R.id.recording_icon);
        stopIcon = (ImageView) findViewById(R.id.cancel_icon);

        recordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same button stops a take: release ends the recording and frees the camera.
                // Then the file path, the timer text and the destination go to the preview screen.
                if (recorder.recording) {
                    recorder.release();
                    recorder.recording = false;
                    Intent intent = new Intent(ShootVideo.this, ShootUploadVideo.class);
                    intent.putExtra("currentPath",savePath);
                    intent.putExtra("Shoot_Time",timerText.getText());
                    intent.putExtra("Shoot_File_Path",recorder.outputPath);
                    startActivity(intent);
                    ShootVideo.this.finish();
                } else {
                    // When not recording, the button switches to its recording look and the stop
                    // button is hidden before starting; a start failure closes the screen through
                    // finishRecording.
                    recordingLayout.setBackground(null);
                    recordIcon.setImageResource(R.mipmap.kz_doc_del_up);
                    stopButton.setVisibility(View.GONE);
                    stopIcon.setVisibility(View.VISIBLE);

                    try {
                        recorder.startRecording(previewSurface, camera);
                    } catch (IllegalStateException e) {
                        finishRecording();
                    } catch (IOException e) {
                        finishRecording();
                    }
                }
            }
        });

        // Created last; clicks only reach it after onCreate returns.
        recorder = new VideoRecorder(timerHandler, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recorder != null) {
            recorder.stopMediaRecorder();
        }
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onPause() {
        // A running take is stopped on pause, and the camera is released so other apps can use
        // it; onResume or surfaceCreated opens it again.
        if (recorder.recording) {
            recorder.stopMediaRecorder();
            camera.stopPreview();
        }
        if (camera != null) {
            camera.release();
            camera = null;
        }
        // Without a live surface the callback is removed, so the addCallback in onResume does not
        // register it twice.
        if (!surfaceReady) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview);
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        SurfaceHolder sh = previewSurface.getHolder();
        // If the surface already exists, surfaceCreated will not fire again, so the camera is
        // opened and its preview started here; otherwise it waits for the callback.
        if (surfaceReady) {
            openCameraPreview(sh);
            if (camera != null) {
                camera.startPreview();
            }
        } else {
            sh.addCallback(this);
        }

        // When idle, the controls return to the not-recording look and the timer resets to
        // 00:00:00.
        if (!recorder.recording) {
            recordingLayout.setBackgroundResource(R.mipmap.kz_doc_del_bg_out);
            recordIcon.setImageResource(R.mipmap.kz_doc_del_up_nor);
            stopButton.setVisibility(View.VISIBLE);
            stopIcon.setVisibility(View.GONE);
            timerText.setText("00:00:00");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag prevents a second open and preview start if the callback fires again before
        // surfaceDestroyed.
        if (!surfaceReady) {
            surfaceReady = true;
            openCameraPreview(holder);
            if (camera != null) {
                camera.startPreview();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for surfaceCreated before touching the
        // camera.
        surfaceReady = false;
    }
}
