package com.ixraren.cloudplay.utils;

import android.os.AsyncTask;

/**
 * Starts and stops AsyncTasks. Tasks run on the shared thread pool, so one long task does not
 * hold up the others.
 */
public class TaskUtil {

	@SafeVarargs
	public static <Params> void executeTask(AsyncTask<Params, ?, ?> task, Params... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	/**
	 * Does nothing for null or an already cancelled task. A running task is interrupted.
	 */
	public static void cancelTask(AsyncTask<?, ?, ?> task) {
		if (task != null && !task.isCancelled()) {
			task.cancel(true);
		}
	}

	/**
	 * True from execute until the task's result has been delivered.
	 */
	public static boolean isTaskRunning(AsyncTask<?, ?, ?> task) {
		return task != null && task.getStatus() == AsyncTask.Status.RUNNING;
	}
}
