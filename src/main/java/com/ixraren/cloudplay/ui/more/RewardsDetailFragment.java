/*
 * Shows a list of CpUserSpaceDetail records handed in through the fragment arguments.
 * onActivityCreated calls initView, which first has loadTasks read the list and sort it in place
 * with the update-time comparator. Only then does initView style the list view and give the sorted
 * list to a CompletedTasksAdapter.
 */
package com.ixraren.cloudplay.ui.more;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixraren.cloudplay.adapter.CompletedTasksAdapter;
import com.ixraren.cloudplay.model.CpUserSpaceDetail;
import com.ixraren.cloudplay.ui.base.BaseListFragment;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RewardsDetailFragment extends BaseListFragment {
	private List<CpUserSpaceDetail> taskList;
	/**
	 * Built at field initialization, so it is ready before loadTasks calls Collections.sort.
	 */
	private final Comparator<CpUserSpaceDetail> comparator = new RewardsDetailFragment$1(this);

	private void initView() {
		loadTasks();
		final CompletedTasksAdapter mAdapter = new CompletedTasksAdapter(
				getActivity());
		final ListView lv = getListView();
		// setPadding takes pixels, so this is a 40px top inset at every screen density.
		lv.setPadding(0, 40, 0, 0);
		lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		lv.setDivider(null);
		// An empty ColorDrawable draws nothing, so rows show no press or selection highlight.
		lv.setSelector(new ColorDrawable());
		lv.setVerticalScrollBarEnabled(false);
		lv.setHorizontalScrollBarEnabled(false);
		// taskList must already be loaded and sorted here, so loadTasks has to run before this
		// line.
		mAdapter.setItems(taskList);
		getListView().setDivider(null);
		setListAdapter(mAdapter);
		setListShown(true);
	}

	@SuppressWarnings("unchecked")
	private void loadTasks() {
		// The arguments must carry a List under "task_register". If that key is absent, taskList
		// is null and the sort below throws.
		taskList = (List<CpUserSpaceDetail>) getArguments().get(
				"task_register");
		Collections.sort(taskList, comparator);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView uses getListView, so it runs only once the fragment's view exists.
		initView();
	}
}
