/*
 * Declares what a download manager offers: creating tasks, starting a download with a listener for
 * callbacks, pausing or enabling one task by its int id, and resuming, pausing, cancelling or
 * clearing all tasks. It also exposes reads of a task's info and of the downloading and completed
 * lists.
 */
package com.ixraren.cloudplay.datatransmission.download.iter;

import com.zalnera.newdownload.entity.NewDownloadInfo;

import java.util.ArrayList;

public interface IDownloadInterface {

    long createTask(int type, boolean useCache);

    long startDownload(NewDownloadInfo info, IDownloadListener listener);

    void pauseTask(int taskId);

    void setTaskEnabled(int taskId, boolean useCache);

    void resumeAll();

    void pauseAll();

    void cancelAll();


    void setListener(int taskId, IDownloadListener listener);

    NewDownloadInfo getDownloadInfo(int taskId);

    ArrayList<NewDownloadInfo> getDownloadingList();

    ArrayList<NewDownloadInfo> getCompletedList();

    void clearAll();

}
