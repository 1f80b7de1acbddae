/*
 * Wraps a bound download service. init binds the service and registers a receiver for
 * connectivity, shutdown and media-scan broadcasts, and ServiceLink sets mDownloadInterface once
 * the binding connects. Until then each call that forwards to the interface does nothing and
 * returns 0, -1 or null. Resume paths first run the helper's storage and Wi-Fi check, and
 * addTask(info) first checks the helper's database for the channel. stopDownloadService unbinds,
 * unregisters and clears the singleton, so the next getInstance(Context) builds and binds a new
 * one.
 */
package com.zalnera.newdownload.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.util.Log;
import android.widget.Toast;

import com.zalnera.newdownload.entity.NewDownloadInfo;
import com.zalnera.newdownload.iter.IDownloadInterface;
import com.zalnera.newdownload.iter.IDownloadListener;

import java.util.ArrayList;

public class DownloadManagerV3 {

	public static final String DOWNLOAD_COMPLETE = "com.tv.cloudplay.download.complete";

	private static final String TAG = DownloadManagerV3.class.getName();

	/**
	 * Static, and set from bindService's return value, which means the bind request was accepted,
	 * not that the connection is up; mDownloadInterface may still be null.
	 */
	private static boolean binded = false;

	private BroadcastReceiver connectivityChange = new DownloadReceiverV3();

	private ServiceConnection conn = new ServiceLink(this);

	private Context context = null;

	private static DownloadManagerV3 mInstance = null;

	IDownloadInterface mDownloadInterface;

	/**
	 * @return null if DownloadManager is not working, or return DownloadManager
	 */
	public static synchronized DownloadManagerV3 getInstance() {
		// Returns null unless getInstance(Context) has created the manager and bound it, so
		// callers without a context can test availability.
		return mInstance != null && binded ? mInstance : null;

	}

	public static synchronized DownloadManagerV3 getInstance(Context context) {
		if(mInstance == null){
			mInstance = new DownloadManagerV3(context);
		}
		// Binds again whenever the last bind attempt returned false; an existing instance keeps
		// the context it was built with, while init uses the one passed here.
		if(binded == false){
			mInstance.init(context);
		}

		return mInstance;
	}

	/**
	 * A null context is only logged, and the field stays null.
	 */
	private DownloadManagerV3(Context context) {

		if (context == null) {
			Log.e(TAG, "init download error ");
		} else {
			this.context = context;
		}

	}

	private void registerReceiver(Context context) {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction(Intent.ACTION_SHUTDOWN);
			filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
			context.registerReceiver(connectivityChange, filter);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "e.getMessage:" + e.getMessage());
		}
	}

	/**
	 * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
	 * caught, so a repeated call only logs.
	 */
	private void unregisterReceiver(Context context) {
		try {
			context.unregisterReceiver(connectivityChange);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "e.getMessage:" + e.getMessage());
		}
	}
	
	/**
	 * Returns 0 when the service is not connected or the channel already exists for the current
	 * user, in which case a long toast names the task; otherwise returns the id from the service.
	 */
	public long addTask(NewDownloadInfo info, IDownloadListener notifier) {
		
		long id = 0;
		
		if(mDownloadInterface != null){
			//判断是否已下载
			boolean isExist = DownloadHelperV3.getInstance().existByChannelId(info.getChannelID()+"");
			if(!isExist)
				id = mDownloadInterface.addTask(info, notifier);
			else
				Toast.makeText(context, "下载任务\"" + info.getName() + "\"已存在", Toast.LENGTH_LONG).show();
		}
		
		return id;
	}	
	
	

	public long addTask(String tag, String url, IDownloadListener notifier) {

		if (mDownloadInterface != null) {
			return mDownloadInterface.addTask(tag, url, notifier);
		}

		return -1;
	}
	
	/**
	 * Delegates to deleteTask with runNext true, passing only the task id.
	 */
	public void deleteDownLoad(NewDownloadInfo info,boolean deleteFile) {
		deleteTask(info.getmId(), true);
	}

	public void deleteFinishedDownLoad(NewDownloadInfo info) {
		DownloadHelperV3.getInstance().deleteFinishedFile(info);
	}	
	
	/**
	 * -1 signals that the service is not connected.
	 */
	public long deleteTask(int downloadId, boolean runNext) {

		if (mDownloadInterface != null) {
			return mDownloadInterface.deleteTask(downloadId, runNext);
		}

		return -1;
	}
	
	public ArrayList<NewDownloadInfo> getAllTasks() {
		
		if(mDownloadInterface != null){
			
			return mDownloadInterface.getAllTasks();
			
		}
		
		return null;
		
	}
	
	public ArrayList<NewDownloadInfo> getFinishedTasks() {
		if(mDownloadInterface != null){
			return mDownloadInterface.getFinishedTasks();
		}
		return null;
	}
	
	public NewDownloadInfo getTask(int downloadId) {
		
		if(mDownloadInterface != null){
			return  mDownloadInterface.getTask(downloadId);
		}
		
		return null;
		
	}

	/**
	 * Init Dowload Service
	 * 
	 * @param context
	 */
	public void init(Context context) {

		Log.i(TAG, "manager init:" + "==>context:" + context.getClass().getName());

		// BIND_AUTO_CREATE creates the service if needed; the receiver goes on the application
		// context, and stopDownloadService unregisters from that same context.
		binded = context.bindService(new Intent(context, DownloadManagerServiceV3.class), conn, Context.BIND_AUTO_CREATE);

		registerReceiver(context.getApplicationContext());

	}

	public boolean isDownLoadExist(String channelId, String ft) {
		return DownloadHelperV3.getInstance().existByChannelIdAndFt(channelId, ft);
	}

	public boolean isDownLoadExistByUri(String ppfeature) {
		return DownloadHelperV3.getInstance().existByuri(ppfeature);
	}

	public void pauseAllTasks() {

		if (mDownloadInterface != null) {
			mDownloadInterface.pauseAllTasks();
		}
	}

	public void pauseTask(int id, boolean runNext) {

		if (mDownloadInterface != null) {
			mDownloadInterface.pauseTask(id, runNext);
		}
	}

	public void reloadAllTasks() {

		if (mDownloadInterface != null) {
			mDownloadInterface.reloadAllTasks();
		}
	}
	
	public void resumeAllTask() {

		if (mDownloadInterface != null) {
			mDownloadInterface.resumeAllTask();
		}

	}
	
	public void resumeTask(int downloadId) {

		if (mDownloadInterface != null) {
			mDownloadInterface.resumeTask(downloadId);
		}

	}
	

	public void runNextInfo() {

		if (mDownloadInterface != null) {
			mDownloadInterface.runNext();
		}

	}

	public void scanLocal() {

		if (mDownloadInterface != null) {
			mDownloadInterface.scanLocal();
		}

	}

	public void setDownloadListener(int downloadid, IDownloadListener listener) {

		if (mDownloadInterface != null) {
			mDownloadInterface.setDownloadListener(downloadid, listener);
		}
	}

	public void setNotificationHandler(int downloadId, BaseNotificationHandler handler) {

		if (mDownloadInterface != null) {
			mDownloadInterface.setNotificationHandler(downloadId, handler);
		}

	}
	
	public void startDownLoad(NewDownloadInfo info) {

		// Resumes only control states 2, 4 and 6, and only when the helper's check passes, with no
		// toast; other states are ignored.
		switch (info.getmControl()) {

		// 可恢复的控制状态
		case 2:
		case 4:
		case 6:
			if (DownloadHelperV3.getInstance().check(context,false))
				resumeTask(info.getmId());
			break;

		default:
			break;

		}

	}
	
	public void stopDownLoad(NewDownloadInfo info, boolean runNext) {

		// Pauses only tasks in states 0 or 1, passing runNext on to the service.
		switch (info.getmControl()) {

		// 正在运行的控制状态
		case 0:
		case 1:
			pauseTask(info.getmId(), runNext);
			break;

		default:
			break;

		}

	}
	
	/**
	 * All four steps share one try, so if unbindService throws, the receiver stays registered and
	 * the singleton and flag are not reset.
	 */
	public void stopDownloadService(Context context) {

		if (context == null) {
			return;
		}

		try {

			context.unbindService(conn);
			unregisterReceiver(context.getApplicationContext());
			mInstance = null;
			binded = false;

		} catch (Exception e) {
			Log.e(TAG, "unbind sevice " + e);
		}
	}
	
	/**
	 * States 0 and 1 pause with runNext true; states 2, 4 and 6 resume only if the check passes,
	 * here showing a toast for the failing condition.
	 */
	public void toggleDonwLoad(NewDownloadInfo info) {

		switch (info.getmControl()) {

		case 0:
		case 1:
			pauseTask(info.getmId(), true);
			break;

		case 2:
		case 4:
		case 6:
			
			if (DownloadHelperV3.getInstance().check(context,true))
				resumeTask(info.getmId());
			break;

		default:
			break;
		}
	}

}
