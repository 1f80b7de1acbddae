package com.ixraren.cloudplay.ui.customview;

import android.content.Context;
import android.view.View;

import com.fortysevendeg.swipelistview.SwipeListView;

/**
 * The swipe list inside UploadStickyListHeadersListView, to which the upload list adapter binds
 * each row it hands out.
 */
public class UploadWrapperViewList extends SwipeListView {
	private final TouchListener touchListener = new TouchListener();

	public UploadWrapperViewList(Context context) {
		super(context, 0, 0);
	}

	/** Puts a reused row's front view where the swipe state of its position says. */
	public void bindItem(View convertView, int position) {
		recycle(convertView, position);
	}

	public TouchListener getTouchListener() {
		return touchListener;
	}

	/** The swipe state of the rows. */
	public class TouchListener {
		/** Forgets the rows left open, as after the row under a swipe was deleted. */
		public void resetState() {
			closeOpenedItems();
		}

		public void closeOpenedItems() {
			UploadWrapperViewList.this.closeOpenedItems();
		}
	}
}
