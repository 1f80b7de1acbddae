/*
 * Dialog button listener that reloads the file list for the folder path captured when it was
 * built, whichever button it is set on.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.content.DialogInterface;

class MyVideoCloudFragment$40 implements DialogInterface.OnClickListener {
    final MyVideoCloudFragment fragment;
    final String path;

    MyVideoCloudFragment$40(MyVideoCloudFragment fragment, String path) {
        this.fragment = fragment;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.updateFileList(this.path);
    }
}
