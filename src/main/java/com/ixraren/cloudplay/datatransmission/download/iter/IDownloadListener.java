/*
 * Callback contract for download tasks. Each method receives the int task id, and onProgress also
 * carries a percentage and a speed as floats.
 */
package com.ixraren.cloudplay.datatransmission.download.iter;

public interface IDownloadListener {
	void onTaskStarted(int taskId);
	void onProgress(int taskId,float percentage,float speed);
	void onStateChanged(int taskId,int status);
	void onTaskPaused(int taskId);
	void onTaskCompleted(int taskId);
	void onTaskFailed(int taskId);
	void onTaskCancelled(int taskId);
}
