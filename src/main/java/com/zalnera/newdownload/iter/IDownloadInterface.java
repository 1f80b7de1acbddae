/*
 * Declares the task operations a client calls on the download service: adding, pausing, resuming
 * and deleting one task or all of them, listing and counting tasks, and attaching a listener or
 * notification handler to a task id.
 */
package com.zalnera.newdownload.iter;

import com.zalnera.newdownload.common.BaseNotificationHandler;
import com.zalnera.newdownload.entity.NewDownloadInfo;

import java.util.ArrayList;

/**
 * The binder interface of DownloadManagerServiceV3, used in-process by DownloadManagerV3.
 */
public interface IDownloadInterface {

	/**
	 * Both addTask forms return a long id, while the later calls take int ids.
	 */
	long addTask(String name, String url, IDownloadListener listener);

	long addTask(NewDownloadInfo info, IDownloadListener listener);

	void deleteAllTasks(boolean callback);

	long deleteTask(int id, boolean runNext);

	ArrayList<NewDownloadInfo> getAllTasks();

	int getDownloadCount();

	ArrayList<NewDownloadInfo> getFinishedTasks();

	NewDownloadInfo getTask(int id);

	void pauseAllTasks();

	void pauseTask(int id, boolean runNext);

	void reloadAllTasks();

	void resumeAllTask();

	void resumeTask(int id);

	void runNext();

	void scanLocal();

	void setDownloadListener(int id, IDownloadListener listener);

	void setNotificationHandler(int id, BaseNotificationHandler handler);

}
