/*
 * Gives empty bodies for every swipe-list callback, so a subclass overrides only what it needs.
 * onChangeSwipeMode returns 0 by default. The extra onItemAction hook is what the adapter calls
 * for its row buttons. Its generic parameter is the row object the action applies to, and the
 * action code says which action was chosen.
 */
package com.ixraren.cloudplay.ui.more;

import com.fortysevendeg.swipelistview.SwipeListViewListener;

class SLOnItemClickListener<E> implements SwipeListViewListener {

	@Override
	public void onFirstListItem() {
	}

	public void onItemAction(int actionCode, E object) {
	}

	@Override
	public void onListChanged() {
	}

	@Override
	public void onClickFrontView(int arg0) {
	}

	@Override
	public void onMove(int arg0, float arg1) {
	}

	@Override
	public void onStartOpen(int arg0, int arg1, boolean arg2) {
	}

	@Override
	public void onOpened(int arg0, boolean arg1) {
	}

	@Override
	public void onDismiss(int[] arg0) {
	}

	@Override
	public void onChoiceStarted() {
	}

	@Override
	public void onClickBackView(int arg0) {
	}

	@Override
	public void onClosed(int arg0, boolean arg1) {
	}

	@Override
	public int onChangeSwipeMode(int arg0) {
		return 0;
	}

	@Override
	public void onChoiceEnded() {
	}

	@Override
	public void onStartClose(int arg0, boolean arg1) {
	}

	@Override
	public void onChoiceChanged(int postion, boolean fromFlag) {
	}

	@Override
	public void onLastListItem() {
	}

}
