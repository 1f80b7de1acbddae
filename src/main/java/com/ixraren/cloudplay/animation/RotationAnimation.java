/*
 * Rotates the view in two timed phases about the centre of the display, not of the view.
 * startRotation runs the first 300 ms phase from the caller's angles with an accelerating curve.
 * When it ends, DisplayNextView posts SwapViews to the view. SwapViews then runs a second 300 ms
 * phase from -90 to 0 degrees with a decelerating curve. Both phases read the shared view and
 * display fields.
 */
package com.ixraren.cloudplay.animation;

import android.view.Display;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

public class RotationAnimation {

	View animatedView;
	Display display;

	public RotationAnimation(View animatedView, Display display) {
		this.animatedView = animatedView;
		this.display = display;
	}

	public void startRotation(float fromDegrees, float toDegrees) {
		// Find the center of the container
		final float centerX = display.getWidth() / 2;
		final float centerY = display.getHeight() / 2;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(fromDegrees,
				toDegrees, centerX, centerY, 310.0f, true);
		rotation.setDuration(300);
		// Keeping the end angle stops the view snapping back to its unrotated pose in the gap
		// before the second phase is started.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView());
		animatedView.startAnimation(rotation);
	}

	private final class DisplayNextView implements Animation.AnimationListener {
		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// Posting defers the second phase to the view's message queue, so it starts after this
			// end callback has returned rather than from inside it.
			animatedView.post(new SwapViews());
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	private final class SwapViews implements Runnable {

		@Override
		public void run() {
			final float centerX = display.getWidth() / 2;
			final float centerY = display.getHeight() / 2;
			// The second phase always starts at -90 and ends at 0, whatever toDegrees was passed
			// to startRotation.
			final Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0,
					centerX, centerY, 310.0f, false);
			rotation.setDuration(300);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());

			animatedView.startAnimation(rotation);
		}

	}

}
