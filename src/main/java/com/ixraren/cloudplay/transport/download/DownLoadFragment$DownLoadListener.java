/*
 * Relays download manager events for one task to the fragment: progress events patch just that
 * task in place, while start, pause, failure, delete and success reload the whole task list.
 * Success also asks the host activity to refresh, and task creation is ignored.
 */
package com.ixraren.cloudplay.transport.download;

import com.zalnera.newdownload.iter.IDownloadListener;

class DownLoadFragment$DownLoadListener implements IDownloadListener {

    final DownLoadFragment fragment;

    DownLoadFragment$DownLoadListener(DownLoadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTaskAdd(int id) {
    }

    @Override
    public void onDelete(int id) {
        fragment.refreshTasks();
    }

    @Override
    public void onSuccess(int id) {
        fragment.refreshTasks();
        fragment.notifyActivityRefresh();
    }

    @Override
    public void onStart(int id) {
        fragment.refreshTasks();
    }

    @Override
    public void onFailure(int id, int errorType) {
        fragment.refreshTasks();
    }

    @Override
    public void onProgress(int id, float done, float total) {
        fragment.updateTask(id);
    }

    @Override
    public void onPause(int id) {
        fragment.refreshTasks();
    }
}
