/*
 * Plays video locally through MeetVideoView or, in cast mode, forwards each control to a DLNA
 * renderer through DLNAManager. The renderer answers asynchronously through the DLNACallback
 * methods, which update the cached remote fields. In cast mode the position and duration getters
 * fire a query and return the previous answer, so their values lag one round trip. startCasting
 * stops local playback, hides the view, enters cast mode and plays the last URI recorded by
 * setVideoURI on the device. stopCasting clears that state and stops the renderer. Volume goes
 * either to the renderer or to the music stream.
 */
package com.ixraren.cloudplay.ui.player;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.pplive.media.player.MediaPlayer.DecodeMode;
import android.pplive.media.player.MeetVideoView;
import android.util.AttributeSet;
import android.view.View;

import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.controller.dlna.DLNAManager;
import com.ixraren.cloudplay.controller.dlna.DLNAManager.DLNACallback;
import com.ixraren.cloudplay.controller.dlna.DLNAObserver;
import com.ixraren.cloudplay.controller.dlna.DLNAObserver.Event;
import com.ixraren.cloudplay.controller.dlna.DLNAObserver.Todo;
import com.ixraren.cloudplay.utils.CLog;

import org.cybergarage.upnp.Device;

public class CloudVideoView extends MeetVideoView implements DLNACallback {
	private final static String TAG = CloudVideoView.class.getSimpleName();
	private AudioManager audioManager = (AudioManager) CloudplayApplication.instance
			.getSystemService(Context.AUDIO_SERVICE);
	private DLNAManager dlnaManager = DLNAManager.getInstance();
	/**
	 * Chooses between the local super call and the DLNA call in nearly every override; only
	 * startCasting sets it and only resetCastState clears it.
	 */
	private boolean castMode = false;

	private Uri videoUri = null;
	private Device castDevice = null;

	private boolean remotePlaying = false;
	/**
	 * Both remote times are whole seconds as the callbacks report them; the getters multiply by
	 * 1000, so an answer of 95 is returned as 95000 ms.
	 */
	private int remoteDuration = 0;
	private int remotePosition = 0;
	/**
	 * -1 means the renderer has not answered yet; resetCastState leaves both volume fields as they
	 * are.
	 */
	private int remoteMaxVolume = -1;
	private int remoteVolume = -1;

	public CloudVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CloudVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CloudVideoView(Context context) {
		super(context);
	}
	
	
	/**
	 * Clearing pendingSeek here means a later onPlay cannot fire a seek left over from an earlier
	 * cast.
	 */
	private void resetCastState() {
		castMode = false;
		videoUri = null;
		remotePlaying = false;
		castDevice = null;
		remotePosition = 0;
		remoteDuration = 0;
		pendingSeek = -1;
	}

	public void useSoftwareDecoding() {
		setDecodeMode(DecodeMode.SW);
		setDisplayMode(0);
	}

	@Override
	public boolean canPause() {
		if (castMode) {
			return true;
		} else
			return super.canPause();

	}

	@Override
	public int getBufferPercentage() {
		// After startCasting has stopped local playback there is no local buffer to measure, so
		// cast mode reports buffering as complete.
		if (castMode) {
			return 100;
		} else {
			return super.getBufferPercentage();
		}
	}

	@Override
	public int getCurrentPosition() {
		if (castMode) {
			// queryPosition only sends a request; the value returned is the last one onPosition
			// stored, e.g. 42 gives 42000.
			dlnaManager.queryPosition();
			return remotePosition * 1000;
		} else {
			return super.getCurrentPosition();
		}
	}

	@Override
	public int getDuration() {
		if (castMode) {
			dlnaManager.queryDuration();
			return remoteDuration * 1000;
		} else
			return super.getDuration();
	}

	public float getMaxVolumn() {
		if (castMode) {
			if (remoteMaxVolume <= 0)
				dlnaManager.queryMaxVolume();
			// The renderer's maximum, 100 until it answers.
			return remoteMaxVolume > 0 ? remoteMaxVolume : 100;
		}
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	public float getVolumn() {
		if (castMode) {
			// The query is sent only while no answer is stored, so until onVolume arrives this
			// returns -1.
			if (remoteVolume == -1)
				dlnaManager.queryVolume();
			return remoteVolume;
		} else {
			return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
	}

	@Override
	public boolean isPlaying() {
		if (castMode) {
			return remotePlaying;
		} else {
			return super.isPlaying();
		}
	}

	@Override
	public void onDuration(int duration) {
		CLog.verbose(TAG, "onGetDuration -> " + duration);
		remoteDuration = duration;
	}

	@Override
	public void onPause(boolean success) {
		remotePlaying = false;
	}

	@Override
	public void onPlay(boolean success) {
		// Marked playing whether or not success is true.
		remotePlaying = true;
		CLog.verbose(TAG, "onPlay -> " + success);
		// The pending seek waits until the observer reports PLAYING on castDevice; seekTo turns 30
		// s into 30000 ms, and the cast branch of seekTo divides back to 30 before sending it.
		if (pendingSeek != -1){
			DLNAObserver observer = DLNAObserver.getInstance();
			observer.addEvent(Event.PLAYING);
			observer.waitForEvents(castDevice, new Todo() {
				@Override
				public void onComplete() {
					CloudVideoView.this.seekTo(pendingSeek * 1000);
					pendingSeek = -1;
				}
			});
		}
					
	}

	@Override
	public void onPosition(int position) {
		CLog.verbose(TAG, "onGetCurrentPosition -> " + position);
		remotePosition = position;
	}

	@Override
	public void onStop(boolean success) {
		remotePlaying = false;
	}

	@Override
	public void onVolume(int volume) {
		CLog.verbose(TAG, "onGetVolumn -> " + volume);
		remoteVolume = volume;
		// The player's volume bar shows each answer; -1 (no answer) would only ask again.
		if (volume >= 0) {
			// post runs the update on the view's UI thread; the context must be a
			// VideoPlayerActivity or the cast throws ClassCastException.
			post(new Runnable() {
				@Override
				public void run() {
					((VideoPlayerActivity) getContext()).showRemoteVolume();
				}
			});
		}
	}

	@Override
	public void pause() {
		if (castMode) {
			// Set at once rather than in onPause, so isPlaying reflects the request before the
			// renderer replies.
			remotePlaying = false;
			dlnaManager.pause();
		} else {
			super.pause();
		}
	}

	@Override
	public void resume() {
		if (castMode) {
		}
		super.resume();
	}

	@Override
	public void seekTo(int msec) {
		if (castMode) {
			// Integer division truncates, e.g. 65500 ms seeks to 65 s; the cached position updates
			// at once, so getCurrentPosition shows the target before the next onPosition.
			remotePosition = msec / 1000;
			dlnaManager.seekTo(remotePosition);
		} else {
			super.seekTo(msec);
		}
	}
	
	/**
	 * Replays videoUri on the current cast device with a new pending seek, and does nothing when
	 * no device is set; 9999 ms gives 9 and then -1, so playback starts from the beginning, while
	 * 10000 ms keeps 10.
	 */
	public void updateSeekTarget(int msec) {
		if (castDevice != null) {
			pendingSeek = msec / 1000;
			pendingSeek = pendingSeek < 10 ? -1 : pendingSeek;
			dlnaManager.play(videoUri, castDevice);
		} 
	}
	
	@Override
	public void onSeekRelativeTo(boolean success) {
		remotePlaying = true;
		CLog.verbose(TAG, "onGoon -> " + success);
	}
	
	@Override
	public void onSeekTo(boolean success) {
		CLog.verbose(TAG, "onSeek -> " + success);
	}
	
	@Override
	public void onMaxVolume(int volume) {
		CLog.verbose(TAG, "onGetMaxVolumn -> " + volume);
		remoteMaxVolume = volume;
	}

	@Override
	public void setVideoURI(Uri uri) {
		videoUri = uri;
		if (!castMode)
			super.setVideoURI(uri);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	public void setVolume(int volume) {
		if (castMode) {
			float percent = 1.0f * volume / remoteMaxVolume * 100;
			CLog.verbose(TAG, "set volume -> " + volume);
			// Stored before the renderer confirms, so getVolumn stops querying and returns the
			// requested level.
			remoteVolume = volume;
			dlnaManager.setVolume(volume);
			// read back after the set, so an earlier query's answer doesn't stay
			dlnaManager.queryVolume();
		} else {
			// Flags 0 change the music stream without showing the system volume UI.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		}
	}

	@Override
	public void start() {
		if (castMode) {
			remotePlaying = true;
			// Resumes the renderer by passing the last known position in seconds; onSeekRelativeTo
			// later marks playback as running again.
			dlnaManager.seekToRelative(remotePosition);
		} else {
			super.start();
		}
	}

	@Override
	public void stopPlayback() {
		if (castMode)
			stopCasting(castDevice);
		else
			super.stopPlayback();
	}
	
	public boolean isCasting(){
		return castMode;
	}

	@Override
	public void switchDisplayMode() {
		// Display modes apply only to local rendering.
		if (!castMode)
			super.switchDisplayMode();
	}

	public void stopCasting(Device device) {
		// Visibility is not restored here, so the view stays invisible after a cast ends.
		resetCastState();	
		dlnaManager.stop();
	}
	
	// position in seconds to seek to once remote playback starts, -1 for none
	int pendingSeek = -1;
	public void startCasting(Device device, int msec) {
		if (device != null) {
			// stopPlayback runs while castMode is still false, so it stops local playback rather
			// than calling stopCasting; a later call with another device only switches the device.
			if (!castMode) {
				stopPlayback();
				this.setVisibility(View.INVISIBLE);
				castMode = true;
			}
			castDevice = device;
			// Same rule as updateSeekTarget: targets under 10 s become -1 and play from the start.
			pendingSeek = msec / 1000;
			pendingSeek = pendingSeek < 10 ? -1 : pendingSeek;
			// videoUri is whatever setVideoURI last recorded; in cast mode that method only
			// records it. The queries follow play, which sets the device they go to; the maximum
			// comes first, so the volume's answer is shown on the renderer's scale.
			dlnaManager.play(videoUri, device);	
			dlnaManager.queryMaxVolume();
			dlnaManager.queryVolume();
		}
	}
}
