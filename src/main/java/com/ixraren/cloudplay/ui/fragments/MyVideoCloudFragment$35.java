/*
 * Opens the folder browser in mode 2 for the selected file, passing the current folder and that
 * file's path. It waits for a result under request code 2, which comes back to the fragment's
 * onActivityResult.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.content.Intent;
import android.view.View;

import com.ixraren.cloudplay.ui.FileExploreActivity;

class MyVideoCloudFragment$35 implements View.OnClickListener {
    final MyVideoCloudFragment fragment;

    MyVideoCloudFragment$35(MyVideoCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String path = this.fragment.getFilePath(this.fragment.selectedGroup, this.fragment.selectedChild);
        if (this.fragment.actionPopup != null) {
            this.fragment.actionPopup.dismiss();
        }
        Intent mIntent = new Intent(this.fragment.getActivity(), FileExploreActivity.class);
        mIntent.putExtra("navigationPath", this.fragment.currentPath);
        mIntent.putExtra("navigationFiles", path);
        // Same extras as the mode 3 action except mode and request code, which are both 2 here.
        mIntent.putExtra("mode", 2);
        mIntent.putExtra("navigateNum", 1);
        this.fragment.startActivityForResult(mIntent, 2);
    }
}
