/*
 * Stand-in for the vendor media player SDK (not served): MeetVideoView, the vendor video view.
 * Here it is an android.widget.VideoView: play/pause/seek/position/duration/buffering are
 * VideoView's, and the vendor listeners are forwarded from the platform player. Both listener sets
 * are given: MediaPlayer's (with the player argument) and MeetVideoView's own (without it), as the
 * two generations of callers use. The decode mode has no effect (platform decoders only). Display
 * mode 0 sizes the video to its aspect ratio inside the view (VideoView's sizing), 1 fills the view.
 */
package android.pplive.media.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MeetVideoView extends VideoView {
	public enum DecodeMode {
		SW
	}

	public interface OnCompletionListener {
		void onCompletion();
	}

	public interface OnErrorListener {
		boolean onError(int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(int what, int extra);
	}

	public interface OnPreparedListener {
		void onPrepared();
	}

	private int displayMode;

	public MeetVideoView(Context context) {
		super(context);
	}

	public MeetVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MeetVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDecodeMode(MediaPlayer.DecodeMode mode) {
	}

	public void setDecodeMode(DecodeMode mode) {
	}

	public void setDisplayMode(int mode) {
		displayMode = mode;
		requestLayout();
	}

	public void switchDisplayMode() {
		setDisplayMode(displayMode == 0 ? 1 : 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (displayMode == 1) {
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener l) {
		super.setOnCompletionListener(l == null ? null : new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				l.onCompletion(new MediaPlayer(mp));
			}
		});
	}

	public void setOnErrorListener(final MediaPlayer.OnErrorListener l) {
		super.setOnErrorListener(l == null ? null : new android.media.MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				return l.onError(new MediaPlayer(mp), what, extra);
			}
		});
	}

	public void setOnInfoListener(final MediaPlayer.OnInfoListener l) {
		super.setOnInfoListener(l == null ? null : new android.media.MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
				return l.onInfo(new MediaPlayer(mp), what, extra);
			}
		});
	}

	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
		super.setOnPreparedListener(l == null ? null : new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				l.onPrepared(new MediaPlayer(mp));
			}
		});
	}

	public void setOnCompletionListener(final OnCompletionListener l) {
		super.setOnCompletionListener(l == null ? null : new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				l.onCompletion();
			}
		});
	}

	public void setOnErrorListener(final OnErrorListener l) {
		super.setOnErrorListener(l == null ? null : new android.media.MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				return l.onError(what, extra);
			}
		});
	}

	public void setOnInfoListener(final OnInfoListener l) {
		super.setOnInfoListener(l == null ? null : new android.media.MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
				return l.onInfo(what, extra);
			}
		});
	}

	public void setOnPreparedListener(final OnPreparedListener l) {
		super.setOnPreparedListener(l == null ? null : new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				l.onPrepared();
			}
		});
	}
}
