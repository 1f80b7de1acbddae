/*
 * Shows a just-recorded video before upload: it draws a still frame from the file as a thumbnail,
 * can play the file on a SurfaceView through VideoPlayer, and on save writes an upload-history row
 * and starts indexing. The intent supplies the file path, the displayed duration and currentPath,
 * the destination folder. Cancel sends currentPath back to ShootVideo for another take. Playback
 * hides the thumbnail and bars, and VideoPlayer reports completion to playbackHandler with message
 * 9004. showControls restores the still view after completion, an error or a back press, and on
 * resume.
 */
package com.ixraren.cloudplay.shootvideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraren.cloudplay.transport.ChooseVideoManager;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.utils.CloudplayDatabaseHelper;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.transport.upload.UploadHistoryInfo;
import com.ixraren.cloudplay.transport.CreateIndexUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;

/**
 * 拍摄后预览界面的Activity
 */

public class ShootUploadVideo extends Activity {
    private static final String TAG = ShootUploadVideo.class.getName();
    VideoPlayer videoPlayer;

    SurfaceView surfaceView;
    RelativeLayout playbackControls;
    RelativeLayout actionBar;

    ImageView thumbnailView;

    /**
     * Local path of the recorded file, from the Shoot_File_Path extra; used for the thumbnail, for
     * playback and for the upload row.
     */
    String filePath;
    /**
     * Destination folder passed through from ShootVideo; it is stored as the upload's server path
     * and handed back on cancel.
     */
    String currentPath;

    CloudplayDatabaseHelper dbHelper;

    /**
     * The handler is created with the activity on the main thread, so the completion message that
     * VideoPlayer sends from its listener restores the controls on the UI thread; 9004 is the
     * value VideoPlayer uses.
     */
    Handler playbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9004: {
                    showControls();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoot_upload_video);

        Intent intent = getIntent();
        String time = intent.getStringExtra("Shoot_Time");
        TextView timeText = (TextView) findViewById(R.id.shoot_upload_time);
        timeText.setText(time);
        filePath = intent.getStringExtra("Shoot_File_Path");

        currentPath = intent.getStringExtra("currentPath");

        dbHelper = CloudplayApplication.instance.getDatabaseHelper();

        //创建一个视频预览图片
        MediaMetadataRetriever mediaMetadataRetriever =
                new MediaMetadataRetriever();
        // getVideoUri throws when the file is missing; the exception is only logged and thumbnail
        // creation carries on.
        try {
            mediaMetadataRetriever.setDataSource(ShootUploadVideo.this,
                    getVideoUri(filePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // With no time argument the retriever picks a representative frame, which becomes the
        // still preview shown until playback starts.
        Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime();
        try {
            mediaMetadataRetriever.release();
        } catch (IOException e) {
            // release declares IOException on newer platform versions; the frame is already taken
            e.printStackTrace();
        }

        thumbnailView = (ImageView) findViewById(R.id.shoot_upload_thumbnail);
        thumbnailView.setImageBitmap(bitmap);
        thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);

        surfaceView = (SurfaceView) findViewById(R.id.shoot_upload_video);
        // The push-buffer type is required for MediaPlayer output on older platform versions and
        // is ignored on newer ones.
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.getHolder().setKeepScreenOn(true);
        // SurfaceListener only reacts to the surface being destroyed, stopping playback because
        // its display is gone.
        surfaceView.getHolder().addCallback(new SurfaceListener());

        playbackControls = (RelativeLayout) findViewById(R.id.shoot_upload_player_controls);
        actionBar = (RelativeLayout) findViewById(R.id.shoot_upload_action_bar);

        Button cancelButton = (Button) findViewById(R.id.shoot_upload_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel reopens the recording screen with the same currentPath, so the next take
                // targets the same folder.
                Intent intent = new Intent(ShootUploadVideo.this,ShootVideo.class);
                intent.putExtra("currentPath",currentPath);
                startActivity(intent);
                ShootUploadVideo.this.finish();
            }
        });

        Button saveButton = (Button) findViewById(R.id.shoot_upload_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds an upload-history row from the file: name and size come from the file,
                // both timestamps are the same moment, status is 2 and showOrder is 0.
                File file = new File(filePath);
                Date now = new Date();
                UploadHistoryInfo info = new UploadHistoryInfo();
                info.localPath = filePath;
                info.name = file.getName();
                info.startTime = now;
                info.updateTime = now;
                // The size is stored as text, e.g. a 5242880-byte file gives "5242880";
                // File.length returns 0 when the file is absent.
                info.fileSize = file.length() + "";
                info.serverPath = currentPath;
                info.status = 2;
                info.showOrder = 0;
                // Only a non-null result from the helper counts as saved. In that case the user is
                // told, ChooseVideoManager listeners are notified, and index creation runs off the
                // UI thread.
                if (dbHelper.saveOrUpdateUploadHistory(info) != null) {
                    String message = "1个文件正在添加到上传队列";
                    Toast t = Toast.makeText(ShootUploadVideo.this, message, Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                    ChooseVideoManager.notifyListeners();
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            CreateIndexUtil.createIndexes();
                        }
                    }).start();
                }
                // The screen closes whether or not the row was saved.
                finish();
            }
        });

        ImageButton v = (ImageButton) findViewById(R.id.shoot_upload_video_load);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the still view and bars and shows the surface before playback, so the
                // video frames are visible.
                playbackControls.setVisibility(View.GONE);
                thumbnailView.setVisibility(View.GONE);
                actionBar.setVisibility(View.GONE);
                surfaceView.setVisibility(View.VISIBLE);

                // Both playback failures end the same way: onPlaybackError shows a toast, stops
                // the player and restores the controls.
                try {
                    videoPlayer.play(filePath, surfaceView, playbackHandler);
                } catch (IllegalStateException e) {
                    onPlaybackError();
                } catch (IOException e) {
                    onPlaybackError();
                }
            }

        });

        // Created last; the listeners above only use it on later clicks.
        videoPlayer = new VideoPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.stopPlayer();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back during playback only stops playback and shows the controls, and result
                // stays false. Otherwise the screen finishes and the key also goes to the default
                // handling.
                if (videoPlayer != null && videoPlayer.stopPlayer()) {
                    showControls();
                    break;
                }
                finish();
                // falls through to the default handling
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        showControls();
    }

    /**
     * Shared restore of the still view: the surface is hidden and the thumbnail and both bars are
     * shown; used on resume, completion, error and back.
     */
    final void showControls() {
        surfaceView.setVisibility(View.INVISIBLE);
        playbackControls.setVisibility(View.VISIBLE);
        thumbnailView.setVisibility(View.VISIBLE);
        actionBar.setVisibility(View.VISIBLE);
    }


    /**
     * surfaceView 的监听器
     */
    class SurfaceListener implements SurfaceHolder.Callback {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
        }
        @Override
        public void surfaceCreated(SurfaceHolder holder) {}

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (videoPlayer != null) {
                videoPlayer.stopPlayer();
            }
        }
    }
    final void onPlaybackError() {
        Toast t = Toast.makeText(this, R.string.video_playback_failure, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
        if (videoPlayer != null) {
            videoPlayer.stopPlayer();
        }
        showControls();
    }
    /**
     * Turns a path into a file Uri, throwing FileNotFoundException when nothing exists at that
     * path.
     */
    private Uri getVideoUri(String videoPath) throws FileNotFoundException {
        File videoFile = new File(videoPath);
        if (videoFile.exists()) {
            return Uri.fromFile(videoFile);
        }
        throw new FileNotFoundException("Video File Not Found");
    }

}
