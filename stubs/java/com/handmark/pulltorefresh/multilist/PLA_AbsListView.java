/*
 * Stand-in for the multi-column pull-to-refresh fork (not served): PLA_AbsListView, the base of its
 * staggered list. The project only reads getFirstVisiblePosition() and getChildAt(int), which
 * AdapterView provides.
 */
package com.handmark.pulltorefresh.multilist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public abstract class PLA_AbsListView extends AdapterView<ListAdapter> {

	public PLA_AbsListView(Context context) {
		super(context);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
