/*
 * A cloud folder list reused as a destination picker: tapping a folder enters it, other items are
 * ignored, and the option button returns the folder currently shown. Swipe, long-click and the
 * menu are turned off, and the button's label follows the caller's is_copy extra.
 */
package com.ixraren.cloudplay.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.model.CpFileBean;
import com.ixraren.cloudplay.ui.base.BaseActivity;
import com.ixraren.cloudplay.ui.main.CloudListFragment;

public class CopyOrMoveFragment extends CloudListFragment implements View.OnClickListener {
	@Override
	public int getTitleResId() {
		return R.string.title_activity_copy_or_move;
	}

	@Override
	public void onSectionItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
		CpFileBean file = adapter.getFileBean(section, position);
		if (file.isDir()) {
			// Keeps the current list state in listState before the content is hidden and the
			// folder is opened.
			listState = getListView().getRefreshableView().onSaveInstanceState();
			setContentShown(false);
			enterFolder(file);
		}
	}

	public void onPageChanged(int page) {
	}

	@Override
	public boolean handleBackPressed() {
		// Back first goes to the parent class (up a level); at the root it closes the picker. The
		// press is always reported as consumed.
		if (!super.handleBackPressed()) {
			getActivity().finish();
		}
		return true;
	}

	public void onQueryChanged(String constraint) {
	}

	@Override
	protected boolean isSwipeEnabled() {
		return false;
	}

	@Override
	protected boolean isLongClickEnabled() {
		return false;
	}

	@Override
	protected void updateActionBar() {
		getTitleBar().setBackVisible(true);
		getTitleBar().setMenuVisible(false);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.cloud_folders_opt_tv) {
			Intent intent = new Intent();
			// Returns currentPath as the dest_path extra with result code RESULT_CANCELED, then
			// closes the picker.
			intent.putExtra("dest_path", currentPath);
			activity.setResult(Activity.RESULT_CANCELED, intent);
			activity.finish();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		activity = (BaseActivity) getActivity();
		// is_copy defaults to false, which gives the move label; the button is looked up in the
		// activity layout, not in the fragment view.
		boolean isCopy = activity.getIntent().getBooleanExtra("is_copy", false);
		TextView optTv = (TextView) activity.findViewById(R.id.cloud_folders_opt_tv);
		optTv.setText(isCopy ? R.string.copy_here : R.string.move_here);
		optTv.setOnClickListener(this);
	}

}
