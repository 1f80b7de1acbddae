package com.ixraren.cloudplay.ui.customview.listener;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;

/**
 * A swipe list's listener that also takes the actions of a row's buttons: an action code and the
 * row's item.
 */
public class SLOnItemClickListener<E> extends BaseSwipeListViewListener {

	public void onItemAction(int actionCode, E object) {
	}
}
