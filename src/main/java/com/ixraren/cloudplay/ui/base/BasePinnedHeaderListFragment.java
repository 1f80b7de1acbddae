/*
 * Builds its content as a bare PinnedHeaderListView and uses the sectioned adapter to turn a
 * tapped list position into a section and a row within it. Taps on section headers are skipped,
 * and subclasses override onChildClick to handle row taps. It also offers a two-button confirm
 * dialog.
 */
package com.ixraren.cloudplay.ui.base;

import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixraren.cloudplay.widget.PinnedHeaderListView;

/**
 * A list in sections whose header stays pinned at the top; a tap on a row comes to onChildClick
 * as its section and its position in the section.
 */
public abstract class BasePinnedHeaderListFragment extends ListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		PinnedHeaderListView list = new PinnedHeaderListView(getActivity());
		// ListFragment finds its list by this id, so without it getListView would not find the
		// view.
		list.setId(android.R.id.list);
		return list;
	}

	@Override
	public PinnedHeaderListView getListView() {
		return (PinnedHeaderListView) super.getListView();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The list adapter must be a SectionedBaseAdapter, or this cast throws on the first tap.
		PinnedHeaderListView.SectionedBaseAdapter adapter = (PinnedHeaderListView.SectionedBaseAdapter) getListAdapter();
		if (!adapter.isSectionHeaderPosition(position)) {
			onChildClick((PinnedHeaderListView) l, v, adapter.getSectionForPosition(position),
					adapter.getPositionInSection(position), id);
		}
	}

	public void onChildClick(PinnedHeaderListView l, View v, int groupPosition, int childPosition, long id) {
	}

	public void showConfirmDialog(Context context, int titleRes, int messageRes, int negativeRes, int positiveRes,
			DialogInterface.OnClickListener positiveListener) {
		// The negative button has no listener, so it only closes the dialog.
		new AlertDialog.Builder(context).setTitle(titleRes).setMessage(messageRes)
				.setNegativeButton(negativeRes, null).setPositiveButton(positiveRes, positiveListener).show();
	}
}
