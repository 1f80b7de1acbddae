package com.ixraren.cloudplay.datatransmission.download.iter;

import com.ixraren.cloudplay.bean.DownloadInfo;

import java.util.ArrayList;

/**
 * Download engine contract. Per-task calls take an int taskId, while resumeAll, pauseAll and
 * cancelAll act on every task.
 */
public interface IDownloadInterface {

    long createTask(int type, boolean useCache);

    long startDownload(DownloadInfo info, IDownloadListener listener);

    void pauseTask(int taskId);

    void setTaskEnabled(int taskId, boolean useCache);

    void resumeAll();

    void pauseAll();

    void cancelAll();


    void setListener(int taskId, IDownloadListener listener);

    DownloadInfo getDownloadInfo(int taskId);

    ArrayList<DownloadInfo> getDownloadingList();

    ArrayList<DownloadInfo> getCompletedList();

    void clearAll();

}
