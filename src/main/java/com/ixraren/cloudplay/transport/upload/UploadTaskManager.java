/*
 * Queues pending uploads and runs the worker threads that drain the queue. One eager singleton
 * owns an unbounded blocking queue. With threadCount set to 1, startThreads runs a single daemon
 * UploadThread, so uploads go one at a time. Workers pull from the queue through takeNext.
 * cancelUpload flags the worker handling a task and drops the task from the queue if it is still
 * waiting.
 */
package com.ixraren.cloudplay.transport.upload;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class UploadTaskManager
{
	private static final String TAG = UploadTaskManager.class.getName();

    private static UploadTaskManager instance;

    static {
        instance = new UploadTaskManager();
    }

    /**
     * Sets both the size of uploadThreads and how many workers startThreads creates.
     */
    private int threadCount = 1;

    private BlockingQueue<UploadHistoryInfo> uploadQueue;

    private UploadThread[] uploadThreads;

    private UploadTaskManager() {
        uploadQueue = new LinkedBlockingQueue<UploadHistoryInfo>();
        uploadThreads = new UploadThread[threadCount];
    }

    public static UploadTaskManager getInstance() {
        return instance;
    }

    /**
     * If the caller is interrupted during put, the exception is swallowed and the task is not
     * queued.
     */
    public void enqueue(UploadHistoryInfo info) {
        try {
            this.uploadQueue.put(info);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Each call builds new threads and overwrites the array slots. Daemon threads do not keep the
     * process alive.
     */
    public void startThreads() {
        for (int i = 0; i < threadCount; i++) {
            uploadThreads[i] = new UploadThread();
            uploadThreads[i].setDaemon(true);
            uploadThreads[i].start();
        }
    }

    /**
     * A null info or an empty thread array returns at once. Otherwise every worker whose current
     * taskId equals info.id gets flagged, and then the queue removal covers a task that has not
     * started yet.
     */
    public synchronized void cancelUpload(UploadHistoryInfo info) {
		if (info != null) {
			if (uploadThreads == null || uploadThreads.length == 0) {
				return;
        	}
		} else {
			return;
    	}

        for (UploadThread thread : uploadThreads) {
            if ((thread != null) && (info.id == thread.getTaskId())) {
                thread.setCancelled(true);
            }
        }

        uploadQueue.remove(info);
    }

    /**
     * Takes the next queued upload, waiting until one is available.
     * Returns null if interrupted while waiting.
     */
    public UploadHistoryInfo takeNext() {
        UploadHistoryInfo info = null;
        try {
            info = uploadQueue.take();
        } catch (InterruptedException e) {
        }
        return info;
    }
	
}
