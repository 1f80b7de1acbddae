package com.ixraren.cloudplay.ui.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageButton;

/**
 * The fan-out of AddNavigationActivity's buttons: each button moves between the toggle button's
 * y and its own laid-out top (tops[i] for buttons[i]) over durationMillis.
 */
public class MyAnimations {

	/** Shows the buttons and moves each from the toggle button up to its own top. */
	public static void expand(ImageButton[] buttons, int durationMillis, float toggleButtonY,
			float[] tops) {
		for (int i = 0; i < buttons.length; i++) {
			final ImageButton button = buttons[i];
			button.setVisibility(View.VISIBLE);
			AnimatorSet set = new AnimatorSet();
			set.playTogether(
					ObjectAnimator.ofFloat(button, "translationY", toggleButtonY - tops[i], 0f),
					ObjectAnimator.ofFloat(button, "alpha", 0f, 1f));
			set.setDuration(durationMillis);
			set.start();
		}
	}

	/** Moves each button from its own top back to the toggle button, then hides it. */
	public static void collapse(ImageButton[] buttons, int durationMillis, float toggleButtonY,
			float[] tops) {
		for (int i = 0; i < buttons.length; i++) {
			final ImageButton button = buttons[i];
			AnimatorSet set = new AnimatorSet();
			set.playTogether(
					ObjectAnimator.ofFloat(button, "translationY", 0f, toggleButtonY - tops[i]),
					ObjectAnimator.ofFloat(button, "alpha", 1f, 0f));
			set.setDuration(durationMillis);
			set.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					button.setVisibility(View.INVISIBLE);
				}
			});
			set.start();
		}
	}
}
