/*
 * Handles the bottom bar's delete button in edit mode. It builds a confirmation message that names
 * a checked file, and its positive button hands off to RecentAddDeleteConfirmListener, which sends
 * every checked file's id. With nothing checked it shows only a reminder and opens no dialog.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.old.bean.HistoryFileInfo;
import com.ixraren.cloudplay.ui.customview.CustomMessageDialog;
import com.ixraren.cloudplay.widget.CustomRemindDialog;

class RecentAddCheckedDeleteClickListener implements View.OnClickListener {

	final RecentAddFragment owner;

	RecentAddCheckedDeleteClickListener(RecentAddFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// The checked-state map is keyed by row position, so an empty key set means no row is
		// selected.
		if (!owner.adapter.getCheckedStates().keySet().isEmpty()) {
			// Only the first checked file is named; when several are checked the multiple-file tail
			// text follows its name in place of the single-file tail.
			int position = owner.adapter.getCheckedStates().keySet()
					.iterator().next();
			HistoryFileInfo fileInfo = (HistoryFileInfo) owner.adapter
					.getItem(position);
			StringBuilder messageBuilder = new StringBuilder();
			CustomMessageDialog.Builder builder = new CustomMessageDialog.Builder(
					owner.activity);
			messageBuilder.append(owner.getString(R.string.delete_file_confirm));
			messageBuilder.append("'");
			String name = fileInfo.getName();
			// Names over 36 characters keep their first 30, then an ellipsis, then their last 6; a
			// 40-character name shows characters 0-29, '...', then 34-39.
			if (name.length() > 36) {
				messageBuilder
						.append(name.substring(0, 30));
				messageBuilder.append("...");
				messageBuilder.append(name.substring(name.length() - 6));
			} else {
				messageBuilder.append(name);
			}
			messageBuilder.append("'");
			if (owner.adapter.getCheckedStates().keySet().size() > 1) {
				messageBuilder.append(owner.getString(R.string.delete_multiple_file_confirm_tail));
			} else {
				messageBuilder.append(owner.getString(R.string.delete_file_confirm_tail));
			}
			builder.setMessage(messageBuilder.toString());
			// The confirm listener holds this listener, which gives it the fragment, and it reads
			// the checked positions again when the user confirms.
			builder.setPositiveButton(R.string.delete, new RecentAddDeleteConfirmListener(this));
			builder.setNegativeButton(R.string.dialog_cancel, null);
			builder.showDialog();
		} else {
			// This branch is reached only with an empty selection; the reminder replaces the
			// confirmation dialog.
			CustomRemindDialog.showMessage(owner.activity,
					R.string.no_file_selected_hint);
		}
	}

}
