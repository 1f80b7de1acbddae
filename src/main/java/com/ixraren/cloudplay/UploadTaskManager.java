/*
 * Singleton that holds upload tasks in an unbounded blocking queue for maxThreads (1) daemon
 * UploadThreads. enqueue adds a task and takeTask blocks until one is available. cancelTask flags
 * any thread on the task's id and removes the task from the queue. Nothing is processed until
 * startThreads runs, and a second call starts extra threads while the array keeps only the newest.
 */
package com.ixraren.cloudplay;

import com.ixraren.cloudplay.transport.upload.UploadHistoryInfo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 上传任务管理器
 */
public class UploadTaskManager {
	private final static String TAG = UploadTaskManager.class.getName();
	private static UploadTaskManager instance = new UploadTaskManager();
	private int maxThreads = 1;
	private BlockingQueue<UploadHistoryInfo> taskQueue;
	private UploadThread[] threads;

	private UploadTaskManager() {

		taskQueue = new LinkedBlockingQueue<UploadHistoryInfo>();
		threads = new UploadThread[maxThreads];
	}

	public static UploadTaskManager getInstance() {
		return instance;
	}

	/**
	 * 将上传任务加入上传队列中
	 */
	public void enqueue(UploadHistoryInfo info) {
		try {
			// If the thread is interrupted here, the task is dropped without any signal.
			taskQueue.put(info);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * 启动上传线程
	 */
	public void startThreads() {
		for (int i = 0; i < maxThreads; i++) {
			threads[i] = new UploadThread();
			threads[i].setDaemon(true);
			threads[i].start();
		}
	}

	/**
	 * 取消指定任务，若为正在上传的任务，将取消该线程的当前上传，并将该任务从待上传队列中移除
	 * 
	 * @param info
	 *            要取消的上传任务
	 */
	public synchronized void cancelTask(UploadHistoryInfo info) {
		if(info == null)
		{
			return ;
		}
		
		if(threads == null || threads.length == 0)
		{
			return ;
		}
		for (UploadThread thread : threads) {
			// Matches by id rather than by object, so any record with the running task's id
			// cancels it.
			if(thread == null || info.id != thread.getCurrentTaskId())
			{
				continue ;
			}
			thread.setCancelled(true);
		}
		taskQueue.remove(info);
	}

	/**
	 * 取出一个上传任务
	 * 
	 * @return 取出的任务，若当前无任务，则等待任务到来
	 */
	public UploadHistoryInfo takeTask() {
		UploadHistoryInfo task = null;
		try {
			// If the wait is interrupted, null is returned.
			task = taskQueue.take();
		} catch (InterruptedException e) {
		}
		return task;
	}
}
