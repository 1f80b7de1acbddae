package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

import com.ixraren.cloudplay.R;
import com.zalnera.newdownload.entity.NewDownloadInfo;
import com.ixraren.cloudplay.ui.customview.CustomMessageDialog;
import com.ixraren.cloudplay.widget.CustomRemindDialog;

/**
 * Handles the bottom-bar delete button in edit mode. With nothing checked it shows a reminder.
 * Otherwise it builds a confirmation message that names the first checked download, and wires the
 * confirm button to DeleteDialogListener, which deletes every checked task.
 */
class DeleteClickListener implements View.OnClickListener {

    final DownloadFragment fragment;

    DeleteClickListener(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.adapter.getCheckedStates().keySet().isEmpty()) {
            CustomRemindDialog.showMessage(fragment.activity, R.string.no_item_selected);
        } else {
            // The message names only the first key of the checked-states map, so it shows one file
            // even when several are checked; the map's key order decides which one.
            int position = fragment.adapter.getCheckedStates().keySet().iterator().next();
            NewDownloadInfo info = (NewDownloadInfo) fragment.adapter.getItem(position);
            StringBuilder sb = new StringBuilder();
            CustomMessageDialog.Builder builder = new CustomMessageDialog.Builder(fragment.activity);
            sb.append(fragment.getString(R.string.delete_these_files)).append("'");
            String s = info.getName();
            // Names longer than 36 characters keep their first 30 and last 6 characters with an
            // ellipsis between, e.g. a 50-character name becomes 30 + 3 + 6 = 39 characters.
            if (s.length() > 36) {
                sb.append(s.substring(0, 30)).append("...").append(s.substring(s.length() - 6));
            } else {
                sb.append(s);
            }
            sb.append("'").append(fragment.getString(R.string.and)).append(fragment.getString(R.string.confirm_delete_download_1));
            builder.setMessage(sb.toString());
            builder.setPositiveButton(R.string.confirm, new DeleteDialogListener(this));
            builder.setNegativeButton(R.string.cancel, null);
            builder.showDialog();
        }
    }
}
