package com.ixraren.cloudplay.ui.fragments;

import com.ixraren.cloudplay.datatransmission.download.iter.IDownloadListener;

/**
 * Most events rebuild the whole list. Progress updates only the matching row, and cancel is
 * ignored.
 */
class DownloadStateListener implements IDownloadListener {

    final DownloadFragment fragment;

    DownloadStateListener(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTaskStarted(int id) {
        fragment.refreshList();
    }

    @Override
    public void onProgress(int id, float speed, float percent) {
        fragment.updateProgress(id, speed, percent);
    }

    @Override
    public void onStateChanged(int id, int control) {
        fragment.refreshList();
    }

    @Override
    public void onTaskPaused(int id) {
        fragment.refreshList();
    }

    @Override
    public void onTaskCancelled(int id) {
    }

    @Override
    public void onTaskCompleted(int id) {
        fragment.refreshList();
    }

    @Override
    public void onTaskFailed(int id) {
        fragment.refreshList();
        // On failure the storage bar is refreshed too.
        fragment.updateStorageInfo();
    }
}
