/*
 * Opens the folder browser in mode 3 for the selected file, passing the current folder and that
 * file's path. It waits for a result under request code 3; because the fragment starts the
 * activity, the result comes back to the fragment's onActivityResult.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.content.Intent;
import android.view.View;

import com.ixraren.cloudplay.ui.FileExploreActivity;

class MyVideoCloudFragment$34 implements View.OnClickListener {
    final MyVideoCloudFragment fragment;

    MyVideoCloudFragment$34(MyVideoCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String path = this.fragment.getFilePath(this.fragment.selectedGroup, this.fragment.selectedChild);
        // The popup may not exist yet, so it is only closed when set.
        if (this.fragment.actionPopup != null) {
            this.fragment.actionPopup.dismiss();
        }
        Intent mIntent = new Intent(this.fragment.getActivity(), FileExploreActivity.class);
        mIntent.putExtra("navigationPath", this.fragment.currentPath);
        mIntent.putExtra("navigationFiles", path);
        mIntent.putExtra("mode", 3);
        mIntent.putExtra("navigateNum", 1);
        this.fragment.startActivityForResult(mIntent, 3);
    }
}
