/*
 * Bulk pause button. With nothing checked it shows a reminder. Otherwise it runs toggleTask on
 * every checked task whose control value is not 2, then leaves edit mode.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.widget.CustomRemindDialog;

class PauseClickListener implements View.OnClickListener {

    final DownloadFragment fragment;

    PauseClickListener(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.adapter.getCheckedStates().keySet().isEmpty()) {
            CustomRemindDialog.showMessage(fragment.activity, R.string.no_item_selected);
        } else {
            for (Integer position : fragment.adapter.getCheckedStates().keySet()) {
                int i = position.intValue();
                // Through toggleTask, control 1 is paused and controls 0, 4 and 6 are resumed;
                // other values are unaffected.
                if (fragment.downloadInfos.get(i).getmControl() != 2) {
                    fragment.toggleTask(fragment.downloadInfos.get(i));
                }
            }
            fragment.exitEditMode();
        }
    }
}
