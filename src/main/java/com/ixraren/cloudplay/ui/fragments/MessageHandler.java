/*
 * Handles the messages posted to the handler that updateList gives the list adapter: what 0 shares
 * the file at row arg1 and what 1 asks before unstarring it. Both store arg1 in selectedPosition
 * first, because buildShareParams, getSelectedIdsJson and SingleUnstarConfirmListener read the row
 * from there.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.model.BaseFileInfo;
import com.ixraren.cloudplay.ui.CloudShares;
import com.ixraren.cloudplay.ui.customview.CustomMessageDialog.Builder;
import com.ixraren.cloudplay.widget.CustomRemindDialog;

import org.json.JSONException;

class MessageHandler extends Handler {
    final StarredVideoFragment fragment;

    MessageHandler(StarredVideoFragment starredVideoFragment) {
        fragment = starredVideoFragment;
    }

    @Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// share the file at position arg1
			fragment.selectedPosition = msg.arg1;
			try {
				// The container is shown before the dialog opens; the fragment's onShareCompleted
				// hides it again.
				fragment.container.setVisibility(View.VISIBLE);
				CloudShares.showShareDialog(fragment.getActivity(),
						fragment.getSelectedIdsJson(), fragment.buildShareParams(), fragment);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			// ask before removing the star of the file at position arg1
			fragment.selectedPosition = msg.arg1;
			BaseFileInfo fileInfo = fragment.fileInfos
					.get(fragment.selectedPosition);
			// A null entry shows a generic error and no dialog.
			if (fileInfo == null) {
				CustomRemindDialog.showMessage(fragment.activity,
						R.string.str_error);
				return;
			}
			StringBuilder message = new StringBuilder();
			Builder dialogBuilder = new Builder(
					fragment.activity);
			message.append(fragment.getString(R.string.str_confirm_star_delete_part1));
			message.append("'");
			String name = fileInfo.getName();
			// Long names keep their first 20 and last 6 characters around an ellipsis. A
			// 40-character name becomes characters 0 to 19, then ..., then characters 34 to 39,
			// which is 29 characters in all. Names of 26 or fewer characters are kept whole.
			if (name.length() > 26) {
				message.append(name.substring(0, 20));
				message.append("...");
				message.append(name.substring(name.length() - 6));
			} else {
				message.append(name);
			}
			message.append("'").append(fragment.getString(R.string.str_confirm_star_delete_part2));
			dialogBuilder.setMessage(message.toString());
			dialogBuilder.setPositiveButton(R.string.confirm,
					new SingleUnstarConfirmListener(this));
			dialogBuilder.setNegativeButton(R.string.cancel, null);
			dialogBuilder.showDialog();
		}
	}
}
