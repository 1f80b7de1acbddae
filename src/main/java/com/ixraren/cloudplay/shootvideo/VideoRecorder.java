/*
 * Drives MediaRecorder for camera takes. startRecording attaches an unlocked Camera, applies the
 * best available CamcorderProfile and writes an mp4 under external storage. It also starts a
 * one-second Timer that posts the elapsed count to the UI Handler as message 9000.
 * stopMediaRecorder ends the take, frees the recorder, asks the media scanner to index the file
 * and stops the timer; release also frees the camera. ShootVideo reads the recording flag and
 * outputPath directly.
 */
package com.ixraren.cloudplay.shootvideo;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;

import com.ixraren.cloudplay.utils.TimeFormatterUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class VideoRecorder {
    private static final String TAG = VideoRecorder.class.getName();

    private MediaRecorder mediaRecorder;
    private Camera camera;

    private Context context;
    /**
     * Path of the current or last take; ShootVideo passes it on after stopping.
     */
    String outputPath;

    /**
     * 该参数用来记录是否正在录像
     */
    boolean recording = false;
    int elapsedSeconds = 0;
    Handler uiHandler;

    private Timer timer;

    public VideoRecorder(Handler handler, Context context) {
        this.uiHandler = handler;
        this.context = context;
    }

    /**
     * Walks fixed qualities from 1080P downward and returns the first the device supports, or null
     * if none is supported; ShootUtil uses the same profile for the preview size.
     */
    public static CamcorderProfile getBestProfile() {
        CamcorderProfile profile=null;
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P)) {
            profile=CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
        }else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
            profile=CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
        }else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)) {
            profile=CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
        }else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_HIGH)) {
            profile=CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        }else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_CIF)) {
            profile=CamcorderProfile.get(CamcorderProfile.QUALITY_CIF);
        }else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_QCIF)) {
            profile=CamcorderProfile.get(CamcorderProfile.QUALITY_QCIF);
        }else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_QVGA)) {
            profile=CamcorderProfile.get(CamcorderProfile.QUALITY_QVGA);
        }
        return profile;
    }

    /**
     * Adds the written file to the media store so galleries and other apps can see it.
     */
    private void scanMediaFile() {
        MediaScannerConnection.scanFile(context, new String[] {outputPath}, null, null);
    }

    public void startRecording(SurfaceView previewSurface, Camera cameraArg)
            throws IllegalStateException, IOException {
        camera = cameraArg;

        mediaRecorder = new MediaRecorder();
        // The camera must be unlocked before MediaRecorder can use it. Sources are set before the
        // profile, the output file and preview are set before prepare, and prepare comes before
        // start, as MediaRecorder requires.
        camera.unlock();
        mediaRecorder.setCamera(camera);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        // Marks the file as rotated 90 degrees, matching the preview rotation set in ShootUtil.
        mediaRecorder.setOrientationHint(90);

        CamcorderProfile profile = getBestProfile();
        mediaRecorder.setProfile(profile);

        outputPath = createOutputPath();
        mediaRecorder.setOutputFile(outputPath);
        mediaRecorder.setPreviewDisplay(previewSurface.getHolder().getSurface());
        mediaRecorder.prepare();
        mediaRecorder.start();

        recording = true;
        elapsedSeconds = 0;
        // The Timer runs on its own thread, so counts reach the UI through the handler. The first
        // tick fires at once, so the count is 1 right after starting and then rises each second.
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                elapsedSeconds++;
                Message msg = new Message();
                msg.what = 9000;
                msg.arg1 = elapsedSeconds;
                uiHandler.sendMessage(msg);
            }
        }, 0, 1000);

    }

    /**
     * Clears the flag, stops the take, then releases the camera that was handed to startRecording.
     */
    public void release() {
        recording = false;
        stopMediaRecorder();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * The directory demo-media/shoot_video under external storage is created when absent. The file
     * name is CloudPlay_ plus the current time formatted by TimeFormatterUtils, with an .mp4
     * extension.
     */
    public String createOutputPath() {
        String tempPath = ""+Environment.getExternalStorageDirectory()+ File.separator+"demo-media" +
                File.separator+"shoot_video";
        File fileParentPath = new File(tempPath);
        if(!fileParentPath.exists()){
            fileParentPath.mkdirs();
        }
        String name = "CloudPlay_" + TimeFormatterUtils.fileNameFormat.format(new Date());
        return tempPath+File.separator+name+".mp4";
    }

    /**
     * Does nothing when no recorder exists, so repeated calls from release, onPause and onDestroy
     * do no further work.
     */
    public void stopMediaRecorder() {
        if (mediaRecorder != null) {
            try {
                // stop throws a RuntimeException when no valid data was recorded; even then the
                // recorder is released, the file is scanned and the timer is cancelled below.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // Take was too short or never started; nothing usable was written.
            }
            mediaRecorder.release();
            mediaRecorder = null;
            scanMediaFile();
            if (timer != null) {
                timer.cancel();
            }
        }
    }
}
