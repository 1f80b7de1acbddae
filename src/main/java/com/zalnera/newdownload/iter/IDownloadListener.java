package com.zalnera.newdownload.iter;

/**
 * Task events, delivered on the main thread by DownloadManagerServiceV3.
 */
public interface IDownloadListener {

	void onTaskAdd(int taskId);

	void onStart(int taskId);

	void onProgress(int taskId, float speed, float progress);

	void onPause(int taskId);

	void onSuccess(int taskId);

	void onFailure(int taskId, int errorCode);

	void onDelete(int taskId);

}
