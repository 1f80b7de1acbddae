/*
 * Opens a rename dialog for the selected file, filled in with its current name, after closing the
 * action popup. The path is read before the popup closes and passed to the confirm listener, which
 * checks and applies the new name. Cancel has no listener and just closes the dialog.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.customview.CustomInputDialog;

class MyVideoCloudFragment$33 implements View.OnClickListener {
    final MyVideoCloudFragment fragment;

    MyVideoCloudFragment$33(MyVideoCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String path = this.fragment.getFilePath(this.fragment.selectedGroup, this.fragment.selectedChild);
        this.fragment.actionPopup.dismiss();
        CustomInputDialog.Builder builder = new CustomInputDialog.Builder(this.fragment.getActivity());
        builder.setTitle(R.string.str_rename);
        builder.setDefaultText(this.fragment.fileAdapter.getFileInfo(this.fragment.selectedGroup, this.fragment.selectedChild).getName());
        builder.setPositiveButton(R.string.str_ok, new MyVideoCloudFragment$33$1(this, path));
        builder.setNegativeButton(R.string.str_cancel, null);
        builder.show();
    }
}
