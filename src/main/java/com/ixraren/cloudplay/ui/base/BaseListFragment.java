package com.ixraren.cloudplay.ui.base;

import android.app.ListFragment;
import android.view.View;
import android.widget.TextView;

/**
 * The platform list fragment (a progress view until setListShown, a list, and a text shown while
 * the list is empty) whose empty text can also carry an image above it.
 */
public abstract class BaseListFragment extends ListFragment {

	/**
	 * Puts the image above the empty text; call it after setEmptyText, which creates that text.
	 */
	public void setEmptyImage(int resId) {
		View emptyView = getListView().getEmptyView();
		if (emptyView instanceof TextView) {
			((TextView) emptyView).setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
		}
	}
}
