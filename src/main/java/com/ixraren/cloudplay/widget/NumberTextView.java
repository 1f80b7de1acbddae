package com.ixraren.cloudplay.widget;

import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view showing a whole number that can count to a new value over a given time.
 */
public class NumberTextView extends TextView {

	private int currentValue;
	private TimeInterpolator timeInterpolator;
	private AnimatorListenerAdapter listenerAdapter;
	private ValueAnimator animator;

	public NumberTextView(Context context) {
		super(context);
	}

	public NumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NumberTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Shows the value at once, stopping a count under way.
	 */
	public void setCurrentValue(int value) {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		showValue(value);
	}

	/**
	 * Used by the next animateTo; null keeps the animator's default easing.
	 */
	public void setTimeInterpolator(TimeInterpolator interpolator) {
		timeInterpolator = interpolator;
	}

	/**
	 * Hears the start and end of counts. Set during a count, it still hears that count's end.
	 */
	public void setAnimatorListenerAdapter(AnimatorListenerAdapter adapter) {
		if (animator != null) {
			if (listenerAdapter != null) {
				animator.removeListener(listenerAdapter);
			}
			if (adapter != null) {
				animator.addListener(adapter);
			}
		}
		listenerAdapter = adapter;
	}

	/**
	 * Counts from the shown value to target over duration milliseconds, for example from 30 down
	 * to 0 in 30000 ms.
	 */
	public void animateTo(int target, int duration) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofInt(currentValue, target);
		animator.setDuration(duration);
		if (timeInterpolator != null) {
			animator.setInterpolator(timeInterpolator);
		}
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				showValue((Integer) animation.getAnimatedValue());
			}
		});
		if (listenerAdapter != null) {
			animator.addListener(listenerAdapter);
		}
		animator.start();
	}

	private void showValue(int value) {
		currentValue = value;
		setText(String.valueOf(value));
	}
}
