/*
 * Listener for the pinned swipe list in which every callback does nothing and resolveItemType
 * returns 0, so a subclass overrides only what it needs. It adds onItemAction, which the adapter
 * calls for the copy and share buttons. It also adds onSectionItemAction, which the adapter calls
 * for a tap on a row's front.
 */
package com.ixraren.cloudplay.adapter;

import com.ixraren.cloudplay.widget.PinnedHeaderSwipeListView;

public class InvitingCodeAdapter$PSLOnItemClickListener<E> implements PinnedHeaderSwipeListView.PinnedSwipeListener {
	// action: 0 = copy, 1 = share
	public void onItemAction(int action, E item) {
	}

	@Override
	public void onItemSwiped(int section, int position, boolean wasSwiped) {
	}

	@Override
	public void onItemClicked(int section, int position) {
	}

	@Override
	public void onItemMoved(int section, int position, float displacement) {
	}

	@Override
	public void onSwipeCancelled() {
	}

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
	public void onSwipeReset() {
	}

	@Override
	public void onItemOpened(int section, int position, int direction, boolean bySwipe) {
	}

	@Override
	public void onItemClosed(int section, int position, boolean smooth) {
	}

	@Override
	public void onItemLongClicked(int section, int position) {
	}

	@Override
	public void onItemStateChanged(int section, int position, boolean opened) {
	}

	@Override
	public int resolveItemType(int section, int position) {
		return 0;
	}

	@Override
	public void onItemChecked(int section, int position, boolean wasChecked) {
	}

	/**
	 * Because a row tap is forwarded to onItemClicked, a subclass that overrides onItemClicked
	 * also receives taps coming from the adapter.
	 */
	public void onSectionItemAction(int section, int position) {
		onItemClicked(section, position);
	}
}
