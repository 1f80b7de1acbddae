package com.ixraren.cloudplay.ui.customview;

import com.ixraren.cloudplay.adapter.InvitingCodeAdapter$PSLOnItemClickListener;

/**
 * A row listener for a PinnedHeaderSwipeListView that does nothing on any event, so that a
 * subclass overrides only the events it handles: the no-op base the invite list already has.
 */
public class BasePinnedSwipeListener extends InvitingCodeAdapter$PSLOnItemClickListener<Object> {
}
