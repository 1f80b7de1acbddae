/*
 * Per-task callback registered by refreshList that routes download events back to the fragment.
 * Progress redraws only the visible row. Start, add, pause, success and failure reload the whole
 * list, and failure also rechecks storage.
 */
package com.ixraren.cloudplay.ui.fragments;

import com.zalnera.newdownload.iter.IDownloadListener;

class DownloadStateListener implements IDownloadListener {

    final DownloadFragment fragment;

    DownloadStateListener(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart(int id) {
        fragment.refreshList();
    }

    @Override
    public void onProgress(int id, float speed, float percent) {
        fragment.updateProgress(id, speed, percent);
    }

    @Override
    public void onTaskAdd(int id) {
        fragment.refreshList();
    }

    @Override
    public void onPause(int id) {
        fragment.refreshList();
    }

    /**
     * Deletion does nothing here. DeleteConfirmListener refreshes the list itself, and
     * DeleteDialogListener leaves edit mode, which also refreshes it.
     */
    @Override
    public void onDelete(int id) {
    }

    @Override
    public void onSuccess(int id) {
        fragment.refreshList();
    }

    @Override
    public void onFailure(int id, int errorCode) {
        fragment.refreshList();
        fragment.updateStorageInfo();
    }
}
