package com.ixraren.cloudplay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the scan distance, one of three levels, and steps between them on increase and
 * decrease. It starts at the nearest level.
 */
public class DistanceLabel extends TextView {

	public enum Level {
		NEAR(0, 10), MIDDLE(1, 100), FAR(2, 1000);

		private final int intValue;
		private final long distance;

		private Level(int intValue, long distance) {
			this.intValue = intValue;
			this.distance = distance;
		}

		public int getIntValue() {
			return intValue;
		}
	}

	public interface OnNumberChangedListener {
		/**
		 * The shown distance has changed.
		 */
		void onNumberChanged();

		void onLevelChanged(Level level);
	}

	private Level level = Level.NEAR;
	private OnNumberChangedListener listener;

	public DistanceLabel(Context context) {
		super(context);
		showLevel();
	}

	public DistanceLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
		showLevel();
	}

	public DistanceLabel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		showLevel();
	}

	public void setOnNumberChangedListener(OnNumberChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * The distance of the current level: 10, 100 or 1000.
	 */
	public long getCurrentValue() {
		return level.distance;
	}

	/**
	 * Moves one level out; nothing happens at the farthest level.
	 */
	public void increase() {
		if (level.ordinal() < Level.values().length - 1) {
			setLevel(Level.values()[level.ordinal() + 1]);
		}
	}

	/**
	 * Moves one level in; nothing happens at the nearest level.
	 */
	public void decrease() {
		if (level.ordinal() > 0) {
			setLevel(Level.values()[level.ordinal() - 1]);
		}
	}

	private void setLevel(Level newLevel) {
		level = newLevel;
		showLevel();
		if (listener != null) {
			listener.onNumberChanged();
			listener.onLevelChanged(level);
		}
	}

	private void showLevel() {
		setText(String.valueOf(level.distance));
	}
}
