/*
 * Routes upload updates. dispatchUpload hands the record to each registered listener. With no
 * listener, it starts a thread that reads the progress from UploadUtil and stores it. At 100 that
 * thread marks the record state 4, processes pending uploads and shows a centred success toast.
 * The copy-on-write list lets listeners be added or removed while a dispatch iterates it.
 */
package com.ixraren.cloudplay;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.ixraren.cloudplay.transport.upload.UploadHistoryInfo;
import com.ixraren.cloudplay.util.CreateIndexUtil;
import com.ixraren.cloudplay.util.UploadUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UploadManager {
	
	private final static String TAG = UploadManager.class.getName();
	
	private static List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	/**
	 * Read once when the class loads, so CloudplayApplication.instance must already be set by
	 * then.
	 */
	static CloudplayDatabaseHelper databaseHelper = CloudplayApplication.instance.getDatabaseHelper();

	public static void addListener(Listener listener) {
		listeners.add(listener);
	}

	/**
	 * Synchronized on the class, so calls from several threads reach listeners one at a time; the
	 * fallback thread does its work outside this lock.
	 */
	public synchronized static void dispatchUpload(final UploadHistoryInfo info) {
		if (null != listeners && listeners.size() > 0) {
			for (Listener listener : listeners) {
				listener.onUploadInfo(info);
			}
		} else {
			new Thread(new Runnable() {
				int progress;
				@Override
				public void run() {
					progress = UploadUtil.getUploadProgress(info);
					// A progress of -1 skips every database update and the toast.
					if(-1 != progress){
						databaseHelper.updateUploadProgress(info.id, progress);
						if(100 == progress){
							// 上传完成
							databaseHelper.updateUploadState(info.id, 4);
							
							CreateIndexUtil.processPendingUploads();
							
							// Toast
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									// Posted to the main looper because a Toast cannot be shown
									// from this worker thread.
									Toast toast = Toast.makeText(CloudplayApplication.instance, info.name + "\n上传成功", Toast.LENGTH_LONG);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
								}
							});
						}
					}
				}
			}).start();
		}
	}

	public static void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	public interface Listener {
		 void onUploadInfo(UploadHistoryInfo info);
	}
}
