/*
 * Builds a frame with a pinned-header swipe list and a centered progress bar. setContentShown
 * switches which of the two is visible, with or without a fade.
 */
package com.ixraren.cloudplay.ui.base;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ixraren.cloudplay.widget.AbsSectionedBaseAdapter;
import com.ixraren.cloudplay.widget.PinnedHeaderSwipeListView;

/**
 * A list of swipeable rows in sections with pinned section headers, and a progress view while
 * the content is hidden.
 */
public abstract class BasePinnedSwipeListFragment extends Fragment {

	private PinnedHeaderSwipeListView listView;
	private ProgressBar progressView;
	/**
	 * Starts true because the list is created visible and the progress bar starts gone.
	 */
	private boolean contentShown = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		FrameLayout rootLayout = new FrameLayout(context);
		listView = new PinnedHeaderSwipeListView(context, null);
		rootLayout.addView(listView);
		progressView = new ProgressBar(context);
		progressView.setVisibility(View.GONE);
		rootLayout.addView(progressView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return rootLayout;
	}

	public PinnedHeaderSwipeListView getListView() {
		// Null until onCreateView has run, so setAdapter needs the view to exist first.
		return listView;
	}

	public void setAdapter(AbsSectionedBaseAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void setContentShownAnimated(boolean shown) {
		setContentShown(shown, true);
	}

	public void setContentShownNoAnimation(boolean shown) {
		setContentShown(shown, false);
	}

	private void setContentShown(boolean shown, boolean animate) {
		// A call with the current state returns early, so no fade restarts.
		if (contentShown == shown) {
			return;
		}
		contentShown = shown;
		if (animate) {
			// Example: shown true fades the progress bar out and the list in; false does the
			// reverse.
			progressView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
					shown ? android.R.anim.fade_out : android.R.anim.fade_in));
			listView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
					shown ? android.R.anim.fade_in : android.R.anim.fade_out));
		} else {
			// Without a fade, any fade still running is stopped so the views do not keep animating
			// after their visibility changes.
			progressView.clearAnimation();
			listView.clearAnimation();
		}
		progressView.setVisibility(shown ? View.GONE : View.VISIBLE);
		listView.setVisibility(shown ? View.VISIBLE : View.GONE);
	}
}
