package com.ixraren.cloudplay.ui.fragments;

import android.os.Message;
import android.view.View;

/**
 * Back action: outside STATE_NORMAL, leaves search mode and restores the list state saved before
 * the search.
 */
class MyVideoCloudFragment$3 implements View.OnClickListener {
    final MyVideoCloudFragment fragment;

    MyVideoCloudFragment$3(MyVideoCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // In STATE_NORMAL this click does nothing.
        if (this.fragment.viewState != this.fragment.STATE_NORMAL) {
            // A non-empty stack guarantees info is non-null after the loop. An empty stack skips
            // the restore and only exits search mode.
            if (this.fragment.searchStack.size() != 0) {
                // Unwind to the oldest saved list state
                MyVideoCloudFragment.ListViewInfo info = null;
                while (!this.fragment.searchStack.isEmpty()) {
                    info = this.fragment.searchStack.pop();
                }
                this.fragment.currentPath = info.path;
                this.fragment.currentFiles = info.files;
                this.fragment.showFileList(this.fragment.currentFiles);
                // what=1 asks the fragment's handler to scroll back: it reads the top offset from
                // arg1 and the position from arg2.
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = info.scrollTop;
                msg.arg2 = info.scrollIndex;
                this.fragment.handler.sendMessage(msg);
            }
            this.fragment.exitSearchMode();
        }
    }
}
