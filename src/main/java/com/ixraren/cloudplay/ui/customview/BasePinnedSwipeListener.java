package com.ixraren.cloudplay.ui.customview;

import com.ixraren.cloudplay.widget.PinnedHeaderSwipeListView;

/**
 * A row listener for a PinnedHeaderSwipeListView that does nothing on any event, so that a
 * subclass overrides only the events it handles. Every row swipes (type 0).
 */
public class BasePinnedSwipeListener implements PinnedHeaderSwipeListView.PinnedSwipeListener {

	@Override
	public void onSwipeStarted() {
	}

	@Override
	public void onSwipeEnded() {
	}

	@Override
	public void onSwipeReleased() {
	}

	@Override
	public void onSwipeCancelled() {
	}

	@Override
	public void onSwipeReset() {
	}

	@Override
	public void onItemMoved(int section, int position, float displacement) {
	}

	@Override
	public void onItemOpened(int section, int position, int direction, boolean bySwipe) {
	}

	@Override
	public void onItemClosed(int section, int position, boolean bySwipe) {
	}

	@Override
	public void onItemSwiped(int section, int position, boolean opened) {
	}

	@Override
	public void onItemStateChanged(int section, int position, boolean opened) {
	}

	@Override
	public void onItemClicked(int section, int position) {
	}

	@Override
	public void onItemLongClicked(int section, int position) {
	}

	@Override
	public void onItemChecked(int section, int position, boolean checked) {
	}

	@Override
	public int resolveItemType(int section, int position) {
		return 0;
	}
}
