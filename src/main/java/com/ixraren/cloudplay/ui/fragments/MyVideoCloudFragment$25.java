package com.ixraren.cloudplay.ui.fragments;

import android.os.Message;
import android.view.View;

/**
 * Leaves search mode, restoring the list state saved before the search began.
 */
class MyVideoCloudFragment$25 implements View.OnClickListener {
    final MyVideoCloudFragment fragment;

    MyVideoCloudFragment$25(MyVideoCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // With an empty stack nothing is restored, and only search mode is left. A non-empty stack
        // guarantees info is set after the loop.
        if (this.fragment.searchStack.size() != 0) {
            // Unwind to the oldest saved list state
            MyVideoCloudFragment.ListViewInfo info = null;
            while (!this.fragment.searchStack.isEmpty()) {
                info = this.fragment.searchStack.pop();
            }
            this.fragment.currentPath = info.path;
            this.fragment.currentFiles = info.files;
            this.fragment.showFileList(this.fragment.currentFiles);
            // what=1 asks the fragment's handler to put the list back where it was: it reads the top
            // offset from arg1 and the position from arg2.
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = info.scrollTop;
            msg.arg2 = info.scrollIndex;
            this.fragment.handler.sendMessage(msg);
        }
        this.fragment.exitSearchMode();
    }
}
