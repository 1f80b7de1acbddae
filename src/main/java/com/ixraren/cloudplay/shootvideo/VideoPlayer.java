/*
 * Wraps one MediaPlayer that plays a local file onto a SurfaceView and tells the caller through a
 * Handler, with message 9004, when playback completes. stopPlayer and releasePlayer free the
 * player and clear the field, so later calls do nothing.
 */
package com.ixraren.cloudplay.shootvideo;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;

import java.io.IOException;

public class VideoPlayer {

    MediaPlayer mediaPlayer;

    public VideoPlayer() {}

    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void play(String videoFilePath, SurfaceView surface,
                     final Handler handler) throws IllegalStateException, IOException {
        // Each call builds a new MediaPlayer, prepared synchronously from a local path, with
        // output on the surface's holder.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDataSource(videoFilePath);

        mediaPlayer.setDisplay(surface.getHolder());
        mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion the player is freed and the caller's handler receives 9004.
                releasePlayer();
                Message msg = new Message();
                msg.what = 9004;
                handler.sendMessage(msg);
            }
        });
        mediaPlayer.prepare();
        mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                mediaPlayer.start();
            }
        });
    }

    /**
     * True only when a player existed, which lets callers tell whether playback was active.
     */
    public boolean stopPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            return true;
        }
        return false;
    }
}
