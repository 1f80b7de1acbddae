/*
 * Builds in code a frame that holds a pull-to-refresh swipe list, with an image-over-text empty
 * view beside it, under a centered progress bar. Subclasses fill it with setAdapter, setEmptyText
 * and setEmptyImageResource, and switch between list and progress with setContentShownAnimated or
 * setContentShownNoAnimation. Taps on rows of the inner SwipeListView reach onListItemClick, which
 * subclasses override. Every setter uses views made in onCreateView, so none may run before it.
 */
package com.ixraren.cloudplay.ui.base;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

/**
 * A pull-to-refresh list of swipeable rows, with a progress view while the content is hidden and
 * an image and text in place of an empty list.
 */
public abstract class BasePullToRefreshSwipeListFragment extends Fragment {

	/**
	 * The pull-to-refresh frame around the swipe list.
	 */
	public static class PullToRefreshSwipeListView extends PullToRefreshAdapterViewBase<SwipeListView> {

		public PullToRefreshSwipeListView(Context context) {
			super(context);
		}

		/** For layouts that name it. */
		public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected SwipeListView createRefreshableView(Context context, AttributeSet attrs) {
			// The list that the pull-to-refresh frame wraps; getRefreshableView returns it, and it
			// is what holds the adapter, the empty view and the item click listener.
			return new SwipeListView(context, attrs);
		}
	}

	/**
	 * Row events of the swipe list: a tap on a row's front view comes to onItemOperation with the
	 * row's list position; the rows' slide buttons send their clicks to onClick.
	 */
	public abstract static class OnListViewOperationListener<T> extends BaseSwipeListViewListener
			implements View.OnClickListener {

		public abstract void onItemOperation(View view, int position);

		@Override
		public void onClickFrontView(int position) {
			// The tapped row's view is not passed on, so onItemOperation gets null here and has to
			// work from the position alone.
			onItemOperation(null, position);
		}
	}

	/**
	 * Whether the list (not the progress view) is showing.
	 */
	protected boolean mContentShown = true;
	private PullToRefreshSwipeListView listView;
	private ListAdapter adapter;
	private FrameLayout listContainer;
	private ProgressBar progressView;
	private ImageView emptyImage;
	private TextView emptyText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		FrameLayout rootLayout = new FrameLayout(context);
		listContainer = new FrameLayout(context);
		listView = new PullToRefreshSwipeListView(context);
		listContainer.addView(listView);
		LinearLayout emptyView = new LinearLayout(context);
		emptyView.setOrientation(LinearLayout.VERTICAL);
		emptyView.setGravity(Gravity.CENTER);
		emptyImage = new ImageView(context);
		emptyText = new TextView(context);
		emptyView.addView(emptyImage);
		emptyView.addView(emptyText);
		listContainer.addView(emptyView);
		// Attached to the inner list, not to the frame, so the list hides itself and shows this
		// view while its adapter is null or empty. Both sit in listContainer, so hiding the
		// content hides the empty view too.
		listView.getRefreshableView().setEmptyView(emptyView);
		rootLayout.addView(listContainer);
		progressView = new ProgressBar(context);
		// Starts hidden to agree with mContentShown being true. setContentShown relies on the two
		// matching, because it returns early when the flag already equals the request.
		progressView.setVisibility(View.GONE);
		rootLayout.addView(progressView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Forwards row taps to onListItemClick, so subclasses override a method instead of setting
		// their own listener.
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onListItemClick(parent, view, position, id);
			}
		});
		return rootLayout;
	}

	public PullToRefreshSwipeListView getListView() {
		return listView;
	}

	public void onListItemClick(AdapterView<?> l, View v, int position, long id) {
	}

	public void setAdapter(ListAdapter adapter) {
		// Kept so that getAdapter returns it without reaching through the pull-to-refresh view.
		this.adapter = adapter;
		listView.getRefreshableView().setAdapter(adapter);
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	public void setEmptyText(CharSequence text) {
		emptyText.setText(text);
	}

	public void setEmptyImageResource(int resId) {
		emptyImage.setImageResource(resId);
	}

	public void setContentShownAnimated(boolean shown) {
		setContentShown(shown, true);
	}

	public void setContentShownNoAnimation(boolean shown) {
		setContentShown(shown, false);
	}

	private void setContentShown(boolean shown, boolean animate) {
		if (mContentShown == shown) {
			return;
		}
		mContentShown = shown;
		if (animate) {
			// Showing content fades the progress bar out and the list in; hiding it does the
			// reverse.
			progressView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
					shown ? android.R.anim.fade_out : android.R.anim.fade_in));
			listContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
					shown ? android.R.anim.fade_in : android.R.anim.fade_out));
		} else {
			// Stops any fade still running from an earlier animated call, so both views switch at
			// once.
			progressView.clearAnimation();
			listContainer.clearAnimation();
		}
		// Whichever branch ran, the two views end with opposite visibilities.
		progressView.setVisibility(shown ? View.GONE : View.VISIBLE);
		listContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
	}
}
