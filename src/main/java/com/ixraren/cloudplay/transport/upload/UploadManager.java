/*
 * Spreads upload state changes to registered listeners. When no listener is attached, it falls
 * back to a one-off background check that records progress and tells the user when an upload is
 * done. The listener list and the database helper are static. The helper is taken from
 * CloudplayApplication.instance, so the application must exist before this class is first used.
 */
package com.ixraren.cloudplay.transport.upload;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.transport.CreateIndexUtil;
import com.ixraren.cloudplay.utils.CloudplayDatabaseHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UploadManager  
{
	private static final String TAG = UploadManager.class.getName();
	/**
	 * CopyOnWriteArrayList iterates over a snapshot, so listeners can be added or removed while a
	 * dispatch is running without any exception.
	 */
	private static List<Listener> listeners;
	static CloudplayDatabaseHelper databaseHelper ;

	public interface Listener
	{
		void onUploadChanged(UploadHistoryInfo info);
	}

	static
	{
        listeners = new CopyOnWriteArrayList<Listener>();
        databaseHelper = CloudplayApplication.instance.getDatabaseHelper();
	}

	public static synchronized void dispatchUpload(final UploadHistoryInfo info)
	{
		// Without listeners, a new thread reads progress once. A result of -1 writes nothing. Any
		// other value is stored, and from 100 up the state is also set to 4, indexes are rebuilt
		// and a toast is shown.
		if (listeners == null || listeners.isEmpty())
		{
			// No listener attached: poll the progress in the background and notify the user on completion
			databaseHelper = CloudplayApplication.instance.getDatabaseHelper();
			new Thread( new Runnable() {
				@Override
				public void run() {
					int progress = UploadUtil.getUploadProgress(info);
					if (progress != -1)
					{
						databaseHelper.updateUploadProgressById(info.id, progress);
						if (progress >= 100)
						{
							databaseHelper.updateUploadStateById(info.id, 4);

							CreateIndexUtil.createIndexes();

							// A Toast needs a Looper, so it is shown on the main thread and
							// this background thread can end.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(
											CloudplayApplication.instance,
											info.name + "\n上传成功", 1).show();
								}
							});
						}
					}
				}
				}).start();

		} else
		{
			// Each listener is called on the caller's thread, inside this synchronized method.
			Iterator<Listener> iterable = listeners.iterator();
			while (iterable.hasNext())
			{
				(iterable.next()).onUploadChanged(info);
			}
		}
	}

	public static void addListener(Listener listener)
	{
		listeners.add(listener);
	}

	public static void removeListener(Listener listener)
	{
		listeners.remove(listener);
	}
}
