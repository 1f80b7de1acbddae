/*
 * Bulk start button. With nothing checked it shows a reminder. Otherwise each checked task whose
 * control value is 2 goes through toggleTask, which resumes it if DownloadHelperV3.check passes,
 * and edit mode is then left.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.widget.CustomRemindDialog;

class StartClickListener implements View.OnClickListener {

    final DownloadFragment fragment;

    StartClickListener(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.adapter.getCheckedStates().keySet().isEmpty()) {
            CustomRemindDialog.showMessage(fragment.activity, R.string.no_item_selected);
        } else {
            for (Integer position : fragment.adapter.getCheckedStates().keySet()) {
                int i = position.intValue();
                // Only control 2 is passed on, so tasks with control 1, which toggleTask would
                // pause, are left alone along with all other states.
                if (fragment.downloadInfos.get(i).getmControl() == 2) {
                    fragment.toggleTask(fragment.downloadInfos.get(i));
                }
            }
            fragment.exitEditMode();
        }
    }
}
