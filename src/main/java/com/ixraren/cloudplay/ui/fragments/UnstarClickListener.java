/*
 * Unstar button of the edit bar. With nothing checked it shows a reminder. Otherwise it builds a
 * confirmation naming one checked file, and on confirm MultiUnstarConfirmListener unstars all
 * checked files.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.old.bean.HistoryFileInfo;
import com.ixraren.cloudplay.ui.customview.CustomMessageDialog.Builder;
import com.ixraren.cloudplay.widget.CustomRemindDialog;

class UnstarClickListener implements View.OnClickListener {
	final StarredVideoFragment fragment;
	
	UnstarClickListener(StarredVideoFragment StarredVideoFragment){
		fragment = StarredVideoFragment;
	}
	
	@Override
	public void onClick(View v) {
		if (fragment.adapter.getCheckedStates().keySet().isEmpty()) {
			CustomRemindDialog.showMessage(fragment.activity, R.string.str_choose_at_least_one);
		} else {
			StringBuilder message = new StringBuilder();
			// Only the first key the checked-state map yields is named in the message; the
			// multiple-delete text stands for the rest.
			int position = fragment.adapter.getCheckedStates().keySet().iterator().next();
			HistoryFileInfo fileInfo = (HistoryFileInfo) fragment.adapter
					.getItem(position);
			Builder dialogBuilder = new Builder(
					fragment.activity);
			message.append(fragment.getString(R.string.str_confirm_star_delete_part1));
			message.append("'");
			String name = fileInfo.getName();
			// Names over 36 characters keep their first 30 and last 6 characters around an
			// ellipsis, 39 characters in all. A 50-character name shows characters 0 to 29, then
			// ..., then characters 44 to 49.
			if (name.length() > 36) {
				message.append(name.substring(0, 30));
				message.append("...");
				message.append(name.substring(name.length() - 6));
			} else {
				message.append(name);
			}
			message.append("'").append(fragment.getString(R.string.str_confirm_star_multiple_delete_part2))
					.append(fragment.getString(R.string.str_confirm_star_delete_part2));
			dialogBuilder.setMessage(message.toString());
			dialogBuilder.setPositiveButton(R.string.confirm,
					new MultiUnstarConfirmListener(this));
			dialogBuilder.setNegativeButton(R.string.cancel, null);
			dialogBuilder.showDialog();
		}
	}
	
}
