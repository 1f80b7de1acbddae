/*
 * Stand-in for the swipe list view library (not served): SwipeListViewListener, the callbacks of
 * SwipeListView. Positions are list positions (header views included).
 */
package com.fortysevendeg.swipelistview;

public interface SwipeListViewListener {
	void onOpened(int position, boolean toRight);

	void onClosed(int position, boolean fromRight);

	void onListChanged();

	void onMove(int position, float x);

	void onStartOpen(int position, int action, boolean right);

	void onStartClose(int position, boolean right);

	void onClickFrontView(int position);

	void onClickBackView(int position);

	void onDismiss(int[] reverseSortedPositions);

	/** Returns the swipe mode for this row, or SwipeListView.SWIPE_MODE_DEFAULT for the list's. */
	int onChangeSwipeMode(int position);

	void onChoiceChanged(int position, boolean selected);

	void onChoiceStarted();

	void onChoiceEnded();

	void onFirstListItem();

	void onLastListItem();
}
