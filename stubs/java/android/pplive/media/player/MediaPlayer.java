/*
 * Stand-in for the vendor media player SDK (not served): android.pplive.media.player.MediaPlayer,
 * here the handle MeetVideoView passes to its listeners (it wraps the platform player), with the
 * listener interfaces and the decode mode.
 */
package android.pplive.media.player;

public class MediaPlayer {
	public enum DecodeMode {
		SW
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	final android.media.MediaPlayer platformPlayer;

	MediaPlayer(android.media.MediaPlayer platformPlayer) {
		this.platformPlayer = platformPlayer;
	}
}
