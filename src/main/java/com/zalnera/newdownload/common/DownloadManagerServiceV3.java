/*
 * Runs an Android bound service that queues download tasks by id, saves each task's control state
 * through DownloadHelperV3, and runs at most getMaxVideo() DownloadThreadV3 workers at once.
 * Clients call it through the DownloadStub binder, which hands off to the matching *Local method.
 * Workers report back by posting numbered messages to mHandler. Those messages clear the task's
 * entry in allDownLoadThreads and tell the single mDownloadListener. On success or failure,
 * runNextInfo then fills the freed slot with the lowest-id waiting task. checkChangeUser reloads
 * the queue whenever the helper's current user differs from the one the service last loaded.
 */
package com.zalnera.newdownload.common;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Thumbnails;
import android.provider.MediaStore.Video.VideoColumns;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zalnera.newdownload.entity.DownloadProgress;
import com.zalnera.newdownload.entity.NewDownloadInfo;
import com.zalnera.newdownload.iter.IDownloadInterface;
import com.zalnera.newdownload.iter.IDownloadListener;
import com.zalnera.newdownload.util.ExtSdcardManager;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DownloadManagerServiceV3 extends Service{

	final static String TAG = DownloadManagerServiceV3.class.getName();
	/**
	 * Only one listener is kept; addTaskLocal and setDownloadListener replace it, so only the most
	 * recent caller receives callbacks.
	 */
	IDownloadListener mDownloadListener;
	/**
	 * Null after onCreate unless a reload ran, so with an empty helper user name the first
	 * checkChangeUser sees a mismatch and loads tasks.
	 */
	private String currentUsername;
	DownloadHelperV3 help;
	private DownloadStub mDownloadStub;
	UpdateThread mUpdateThread;
	/**
	 * A TreeMap, so iteration runs in ascending id order; getFirsWaitInfo relies on this to pick
	 * the lowest waiting id.
	 */
	private TreeMap<Integer, NewDownloadInfo> mCurrentTask;
	/**
	 * Maps a task id to its worker; runTaskLocal starts a thread only when no entry exists, and
	 * the onDelete, onFailure, onPause and onSuccess handlers remove entries.
	 */
	private Map<Integer,Thread> allDownLoadThreads = new HashMap<Integer, Thread>();
	/**
	 * Queue of work that UpdateThread takes from the front and runs one at a time.
	 */
	ArrayList<Runnable> mTaskList;
	Context mContext;
	
	public DownloadManagerServiceV3(){
		Log.i(TAG, TAG + "create");
	}
	
	/**
	 * Registers each file in the external app directory whose trimmed canonical path is not in
	 * exists as a finished local entry with control 3 and equal current and total sizes; nothing
	 * happens when the directory is null or "internal".
	 */
	private void addLocalVideos(ArrayList<String> exists){
		
		String dir = ExtSdcardManager.getExtAppExtDir(mContext);
		if(dir == null || "internal".equals(dir)){
			return;
		}
		File file = new File(dir);
		File[] files = file.listFiles();
		// An exception stops the scan at that file; entries inserted before it stay in the
		// database.
		try{
			for(File f : files){
				String path = f.getCanonicalPath();
				if(path != null) {
					path = path.trim();
				}
				if(!exists.contains(path)){
					NewDownloadInfo info = DownloadHelperV3.getInstance().getDownloadInfo();
					info.setLocalPath(f.getCanonicalPath());
					info.setmMimeType("video/mp4-local");
					info.setmControl(3);
					info.setLastControl(3);
					info.setmTotalBytes(f.length());
					info.setmCurrentBytes(f.length());
					info.setName(f.getName());
					info.setFt(-1);
					help.insertDownload(info);
				}
			}
		}catch (Exception e) {
			Log.e(TAG, "add local error " + e.getMessage());
		}
		
	}
	
	/**
	 * Returns the new database id, or -1 when there is no context, no info, or the insert fails.
	 * The user check runs first, so a user switch reloads the queue before the new row is added.
	 * The task enters as waiting (control 0), and runNextInfo may start it at once if a slot is
	 * free.
	 */
	final long addTaskLocal(NewDownloadInfo info, IDownloadListener listener){
		long result = -1;
		if(mContext == null){
			return result;
		}
		if (info == null) {
			return result;
		} 
		checkChangeUser();
		info.setmControl(0);
		result = help.insertDownload(info);
		if(result >= 0){
			info.setmId((int) result);
			mCurrentTask.put((int) result, info);
			mDownloadListener = listener;
			changeInfoControl(info,0);//保存info状态
			runNextInfo();
		}
		// The listener hears onTaskAdd even when the insert failed, for example onTaskAdd(-1), and
		// the message makes it run on the handler's thread.
		if(listener != null){
			mHandler.sendMessage(mHandler.obtainMessage(106,(int)result,0,listener));
		}
		return result;
		
	}
	
	/**
	 * Sets both control and lastControl and saves the control to the database; loadTask and
	 * resumeAllTaskLocal restore tasks from lastControl.
	 */
	private void changeInfoControl(NewDownloadInfo info,int control){
		info.setmControl(control);
		info.setLastControl(control);
		help.updateControl(info.getmId(),control);
	}
	
	/**
	 * check user change
	 * 检查用户是否切换,如果切换,同步service的currentUsername
	 */
	private void checkChangeUser(){
		Log.i(TAG,"check change user");
		if(!help.getCurrentUserName().equals(currentUsername)){
			Log.i(TAG,"User changed: service user:"+currentUsername+"   current user:"+help.getCurrentUserName());
			// Pausing comes before clearing, so pause messages for threadless tasks are still
			// queued with their ids.
			pauseAllTasksLocal();//暂停所有任务
			mCurrentTask.clear();//清空任务队列
			currentUsername = help.getCurrentUserName();//同步service的currentUsername
			loadTask();
		}
	}
	
	/**
	 * Deletes every file in the directory that has no database record; onCreate runs it on
	 * DEFAULT_DIRECTORY after reloading tasks.
	 */
	private void clearNoUseFile(String path){
		try {
			File file = new File(path);
			File[] files = file.listFiles();
			if(files!=null && files.length>0){
				for(File f:files){
					if(!help.isFileInDB(f.getCanonicalPath())){
						f.delete();
					}
				}
			}
		} catch (IOException e) {
			Log.e(TAG, e.toString());
			
		}
		
	}
	
	/**
	 * Same as clearNoUseFile but limited to names ending in ".pdd"; any exception, including a
	 * null listing, is logged and ends the pass.
	 */
	private void clearNoUsePddFile(String path){
		try {
			File file = new File(path);
			FilenameFilter filter = new FilenameFilter() { 
			    public boolean accept(File dir, String name) { 
			    	if(name.endsWith(".pdd")){
			    		return true;
			    	}
			        return false; 
			    } 
			}; 
			
			File[] files = file.listFiles(filter);
			for(File f:files){
				if(!help.isFileInDB(f.getCanonicalPath())){
					f.delete();
				}
				
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			
		}
		
	} 
	
	
	/**
	 * Always returns -1. The control is set to 2 before the map removal, and message 100 lets
	 * onDelete drop the thread entry on the handler thread. runNext runs the next task even when the
	 * id was not found.
	 */
	final long deleteTaskLocal(int id,boolean runNext){
		Log.i(TAG, "delete task local");
		if (mCurrentTask != null && mCurrentTask.get(id) != null) {
			NewDownloadInfo mTempInfo = mCurrentTask.get(id);
			mTempInfo.setmControl(2);
			mCurrentTask.remove(id);
			
			if (id >= 0) {
				help.delete(id);		
				if(!TextUtils.isEmpty(mTempInfo.getLocalPath())) {
					File file = new File(mTempInfo.getLocalPath());
					if(file.exists()){
						file.delete();
					}
				}
			}
			mHandler.sendMessage(mHandler.obtainMessage(100,id,0));
		}
		if(runNext) {
		   runNextInfo();
		}
		return -1;
	}
	
	public void deleteAllTasksLocal(boolean  callback){
	}
	
	/**
	 * Returns a new list in ascending id order; the user check runs first, so after a switch the
	 * list holds the new user's tasks.
	 */
	final ArrayList<NewDownloadInfo> getAllTasksLocal(){
		ArrayList<NewDownloadInfo> arrayList = new ArrayList<NewDownloadInfo>();
		checkChangeUser();
		if(mCurrentTask!=null){
			for(Integer k:mCurrentTask.keySet()){
				arrayList.add(mCurrentTask.get(k));
			}
		}
		return arrayList;
	}
	
	final int getCount(Context context){
		return 0;
	}
	
	/**
	 * Counts tasks with control 1; runNextInfo compares this count with getMaxVideo.
	 */
	private int getCurrentRunNum(){
		int result = 0;
		if(mCurrentTask.size() > 0){
			Collection<NewDownloadInfo> collection = mCurrentTask.values();
			for(NewDownloadInfo newDownloadInfo:collection){
				if(newDownloadInfo.getmControl() == 1){
					result++;
				}
			}
		}
		return result;
	}
	
	/**
	 * Counts tasks with control 0, the ones runNextInfo may start.
	 */
	private int getCurrentWaitNum(){
		int result = 0;
		if(mCurrentTask != null && mCurrentTask.size() > 0){
			Collection<NewDownloadInfo> collection = mCurrentTask.values();
			for(NewDownloadInfo newDownloadInfo:collection){
				if(newDownloadInfo.getmControl() == 0){
					result++;
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns the first task with control 0 in key order. For example, ids 3 (control 1), 5
	 * (control 0) and 9 (control 0) give task 5; with none waiting it returns null.
	 */
	private NewDownloadInfo getFirsWaitInfo(){
		showAllTask();
		if( mCurrentTask.size() > 0){
			Set<Integer> ids = mCurrentTask.keySet();
			for(int id:ids){
				NewDownloadInfo info = mCurrentTask.get(id);
				if(info.getmControl() == 0){
					return mCurrentTask.get(id);
				}
			}
			return null;
		}else{
			return null;
		}
	}
	
	/**
	 * Reads the "maxNum" preference and defaults to 1, so one download runs at a time unless the
	 * preference is set.
	 */
	private int getMaxVideo(){
		return getSharedPreferences("pptv_download", Context.MODE_PRIVATE).getInt("maxNum", 1);
	}
	
	/**
	 * The argument is a task id key, not a list position.
	 */
	final NewDownloadInfo getTaskLocal(int pos){
		if (mCurrentTask != null) {
			return mCurrentTask.get(pos);
		}
		return null;
	}
	
	/**
	 * Queries MediaStore video thumbnails for VIDEO_ID equal to the id and returns the DATA path
	 * of the first row; no row or any exception gives null.
	 */
	private String getThumb(int id ){
		Cursor cursor = null;
		String path = null;
    	final String imageWhere = Thumbnails.VIDEO_ID + "=?";
		String[] arrWhere = {id+""};
		try {
			cursor = getContentResolver().query(	Thumbnails.EXTERNAL_CONTENT_URI, 
					null, 
					imageWhere, arrWhere, null
					);
			if (cursor.moveToFirst()) {
				int dataIndex = cursor.getColumnIndexOrThrow(Thumbnails.DATA);
				path = cursor.getString(dataIndex);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}finally{
			try {
				if(cursor!=null){
					cursor.close();
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}
		return path;
    } 
	
	/**
	 * Pauses tasks and stops the update loop, then blocks the calling thread for 2000 ms.
	 */
	private void handleStop() {
		pauseAllTasksLocal();
		if(mUpdateThread != null){
			mUpdateThread.stopUpdate();
		}
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills the map from the helper's scheduled tasks, replacing entries with the same id. A task
	 * whose lastControl is 1 restarts at once when help.check passes, and lastControl 4 becomes
	 * waiting. runNextInfo then runs once per map entry, since each call starts at most one task.
	 */
	private void loadTask(){
		Log.i(TAG,"loadTask");
		ArrayList<NewDownloadInfo> infos = help.getShedualTasks();
		NewDownloadInfo mInfo = null;
		if(infos != null){
			for(int i = 0;i < infos.size();i++){
				mInfo = infos.get(i);
				if(mInfo != null && mInfo.getmId() >= 0){
					mCurrentTask.put(mInfo.getmId(), mInfo);
					if(mInfo.getLastControl() == 1){
						if(help.check(mContext,false)){
							mInfo.setmControl(1);
							Log.i(TAG,"loadTask"+" new thread");
							runTaskLocal(mInfo.getmId());
						}
					}else if(mInfo.getLastControl() == 4){
						changeInfoControl(mInfo,0);
					}
				}
			}
			showAllTask();
			for(int i = 0;i<mCurrentTask.size();i++){
				runNextInfo();
			}
		}
	}
	
	/**
	 * Reports cur/total as a float fraction, for example 50 of 200 gives 0.25; a total of 0 yields
	 * NaN or Infinity by Java float division.
	 */
	final void onProgress(int id, float speed,float cur,float total){
		Log.i(TAG,"onProgress");
		if(mDownloadListener!=null){
			mDownloadListener.onProgress(id, speed, cur/total);
		}
		synchronized (mCurrentTask) {
			NewDownloadInfo mTask = mCurrentTask.get(id);
		}
	}
	
	/**
	 * Sets control 2 in memory only, leaving lastControl unchanged, which lets resumeAllTaskLocal
	 * restart tasks whose lastControl is 1. Only tasks with no live thread get a pause message
	 * (102) here.
	 */
	final void pauseAllTasksLocal(){
		Log.i(TAG, "pause task all");
		if (mCurrentTask != null) {
			Set<Integer> mIds = mCurrentTask.keySet();
			
			if(mIds!=null){
				int len = mIds.size();
				for (Integer mId : mIds) {
					NewDownloadInfo mInfo = mCurrentTask.get(mId);
					if (mInfo != null) {
						mInfo.setmControl(2);
						Thread thread = allDownLoadThreads.get(mInfo.getmId());
						if(thread==null || thread.getState().equals(Thread.State.TERMINATED)){
							mHandler.sendMessage(mHandler
									.obtainMessage(
											102,
											new DownloadProgress(mInfo.getmId(),
													mInfo.getmSpeedBytes(),
													mInfo.getmCurrentBytes(),
													mInfo.getmTotalBytes())));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Pauses only an unfinished task, meaning current < total or either size <= 0. For example,
	 * current = total = 100 is left alone. Unlike pauseAllTasksLocal, the pause is saved through
	 * changeInfoControl.
	 */
	final void pauseTaskLocal(int pos, boolean runNext){
		Log.i(TAG, "pauseTaskLocal");
		if (mCurrentTask != null && mCurrentTask.get(pos) != null) {
			NewDownloadInfo mInfo = mCurrentTask.get(pos);
			if(mInfo.getmCurrentBytes()<mInfo.getmTotalBytes()||mInfo.getmCurrentBytes()<=0||mInfo.getmTotalBytes()<=0){
				changeInfoControl(mInfo,2);
				Thread thread = allDownLoadThreads.get(mInfo.getmId());
				if(thread==null || thread.getState().equals(Thread.State.TERMINATED)){
					mHandler.sendMessage(mHandler
							.obtainMessage(
									102,
									new DownloadProgress(mInfo.getmId(),
											mInfo.getmSpeedBytes(),
											mInfo.getmCurrentBytes(),
											mInfo.getmTotalBytes())));
				}
				if(runNext){
					runNextInfo();
				}
			}
			
		}
	}
	
	/**
	 * Setting the user name first means later checkChangeUser calls see no change; existing map
	 * entries are not cleared, only overwritten by id.
	 */
	final void reloadAllTasksLocal(){
		Log.i(TAG,"relod all task");
		currentUsername = help.getCurrentUserName();
		loadTask();
		
	}
	
	/**
	 * Restarts tasks whose lastControl is 1 and are not running, turns lastControl 4 into waiting,
	 * and otherwise restores control from lastControl. For example, after pauseAllTasksLocal a
	 * task with lastControl 1 and control 2 restarts.
	 */
	final void resumeAllTaskLocal(){
		if (mCurrentTask != null && mCurrentTask.size() > 0) {
			Set<Integer> mIds = mCurrentTask.keySet();
			NewDownloadInfo mInfo;
			for (Integer mId : mIds) {
				mInfo = mCurrentTask.get(mId);
				if(mInfo.getLastControl() == 1 && mInfo.getmControl()!=1){
					if(help.check(mContext, false)){
						Log.i(TAG,"resumeAllTaskLocal"+" new thread");
						showAllTask();
						mInfo.setmControl(1);
						runTaskLocal(mInfo.getmId());
					}
				}else if(mInfo.getLastControl() == 4){
					changeInfoControl(mInfo,0);
				}else{
					changeInfoControl(mInfo,mInfo.getLastControl());
				}
					
			}
		}
	}
	
	/**
	 * Controls 4, 2 and 6 become waiting and the listener gets onStart; runNextInfo runs whenever
	 * the task exists, whatever its control.
	 */
	final void resumeTaskLocal(int pos){
		if (mCurrentTask != null && mCurrentTask.size() > 0) {
			NewDownloadInfo mTempInfo = mCurrentTask.get(pos);
			if (mTempInfo != null) {
				if (mTempInfo.getmControl() == 4||
						mTempInfo.getmControl() == 2||
						mTempInfo.getmControl() == 6) {
					changeInfoControl(mTempInfo,0);
					// the start handler reads the task id from arg1
					mHandler.sendMessage(mHandler.obtainMessage(104, mTempInfo.getmId(), 0));
				}
				runNextInfo();
			}
		}
	}
	
	/**
	 * Starts at most one task per call. For example, with maxNum 2, one running and waiting ids 5
	 * and 9, it starts 5; a failed help.check starts nothing.
	 */
	final void runNextInfo(){
		if(getCurrentRunNum() < getMaxVideo()){
			
			if(getCurrentWaitNum() > 0){//有等待的
				if(help.check(mContext,false)){
					int id = getFirsWaitInfo().getmId();
					Log.i(TAG,"run next info new thread id:"+id);
					showAllTask();
					runTaskLocal(id);
				}
				
			}
			
		}
	}
	
	/**
	 * Marks the task running and saves that; a new DownloadThreadV3 is created only when no thread
	 * is recorded for the id, otherwise only the control changes.
	 */
	private void runTaskLocal(int pos) {
		if (mCurrentTask != null && mCurrentTask.size() > 0) {
			NewDownloadInfo mInfo = mCurrentTask.get(pos);
			if (mInfo != null) {
				changeInfoControl(mInfo,1);
				Thread thread = allDownLoadThreads.get(pos);
				Log.i(TAG, "before allDownLoadThreads:" + allDownLoadThreads);
				if(thread==null){
					Log.i(TAG,"new thread:"+pos);
					// The worker receives mHandler, which is how its results come back as
					// messages.
					thread = new DownloadThreadV3(getApplicationContext(),mInfo,mHandler);
					allDownLoadThreads.put(pos, thread);
					thread.start();
				}
				showAllTask();
			}
			Log.i(TAG, "end  allDownLoadThreads:" + allDownLoadThreads);
		}
	}
	
	/**
	 * Rebuilds local entries. It deletes the existing ones, then adds MediaStore videos whose
	 * canonical parent is the external app directory or DEFAULT_DIRECTORY and whose path is not
	 * already in the database. Last, it removes orphan .pdd files from both directories.
	 */
	final void scanLocalFiles(){
		Log.i(TAG, "scanLocalFiles");
		Cursor cursor = null;
		try{
			help.deleteAllLocal();
    		cursor= getContentResolver().query(
    				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null
    				);
			
			String dir = ExtSdcardManager.getExtAppExtDir(mContext);
			if (dir == null || "internal".equals(dir)) {
				dir = help.DEFAULT_DIRECTORY;
			}
			String outPath = help.DEFAULT_DIRECTORY;
			// Canonical forms let the parent comparison match paths that differ only by links or
			// relative parts.
			File tempFile = new File(dir).getCanonicalFile();
			File tempOutFile = new File(outPath).getCanonicalFile();
			
			if(cursor!=null){
				try {
					int columnIndexOrThrow_ID = cursor.getColumnIndexOrThrow(VideoColumns._ID);
					int columnIndexOrThrow_DURATION = cursor.getColumnIndexOrThrow(VideoColumns.DURATION);
					int columnIndexOrThrow_SIZE = cursor.getColumnIndexOrThrow(VideoColumns.SIZE);
					int columnIndexOrThrow_DATA = cursor
							.getColumnIndexOrThrow(VideoColumns.DATA);
					while(cursor.moveToNext()){
						int id = cursor.getInt(columnIndexOrThrow_ID);
						String data = cursor.getString(columnIndexOrThrow_DATA);
						File tmpf = new File(data);
						if(tmpf.exists() ){
							if (   (new File(data).getCanonicalFile().getParent().equals(tempFile.getPath())
									 || new File(data).getCanonicalFile().getParent().equals(tempOutFile.getPath()))
									&& !help.isFileInDB(tmpf.getCanonicalPath())) {
								NewDownloadInfo info = DownloadHelperV3.getInstance().getDownloadInfo();
								info.setLocalPath(tmpf.getCanonicalPath());
								info.setmMimeType("video/mp4-local");
								info.setmControl(3);
								info.setLastControl(3);
								// The total comes from the MediaStore SIZE column read as a long,
								// while the current size is the file's own length.
								info.setmTotalBytes(cursor.getLong(columnIndexOrThrow_SIZE));
								info.setmCurrentBytes(tmpf.length());
								info.setName(tmpf.getName());
								// Duration and thumbnail come from MediaStore; getThumb returns
								// null when no thumbnail row exists.
								info.setChannelDuration(cursor.getInt(columnIndexOrThrow_DURATION));
								info.setFt(-1);
								info.setVideoSolturl(getThumb(id));
								help.insertDownload(info);
							}
						}
					}
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}finally{
					cursor.close();
				}
			}
			
			clearNoUsePddFile(outPath);
			clearNoUsePddFile(dir);
		}catch (Exception e) {
			Log.e(TAG, "scan local fail " + e.getMessage());
		}
	
	}
	
	private void showAllTask(){
		Collection<NewDownloadInfo> collection = mCurrentTask.values();
		for(NewDownloadInfo newDownloadInfo:collection){
			Log.i(TAG,"id:"+newDownloadInfo.getmId() +"  control:"+newDownloadInfo.getmControl()+"  lastControl:"+newDownloadInfo.getLastControl());
		}
		Log.i(TAG,"------------------------------------------------------");
		
	}
	
	/**
	 * Starts a new UpdateThread when none exists or the old one is stopped, otherwise wakes its
	 * wait; notify must hold the thread's monitor or Java throws IllegalMonitorStateException.
	 */
	private void wakeShedual() {

		if (mUpdateThread == null || mUpdateThread.isStopped()) {
			mUpdateThread = new UpdateThread(this);
			mUpdateThread.start();
		} else {
			synchronized (mUpdateThread) {
				mUpdateThread.notify();
			}
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG,TAG+ "onBind");
		return mDownloadStub;
	}
	
	/**
	 * Created without a Looper argument, so it uses the looper of the thread that builds the
	 * service. Codes: 100 delete, 101 failure, 102 pause, 103 progress, 104 start, 105 success,
	 * 106 task added, 107 pause with a storage-full toast.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 105:
				onSuccess(msg.arg1);
				break;
			case 103:
				if(msg.obj!=null){
					DownloadProgress progress = (DownloadProgress) msg.obj;
					onProgress(progress.id, progress.speed, progress.current, progress.total);
				}
				break;
			case 104:
				onStart(msg.arg1);
				break;
			case 102:
				if(msg.obj!=null){
					DownloadProgress progress = (DownloadProgress) msg.obj;
					onPause(progress.id);
				}
				break;
			case 100:
				onDelete(msg.arg1);
				break;
			case 101:
				onFailure(msg.arg1, 0);
				break;
			case 107:
				if(msg.obj!=null){
					DownloadProgress progress = (DownloadProgress) msg.obj;
					onPause(progress.id);
				}
				Toast.makeText(mContext, "存储卡已满", Toast.LENGTH_LONG).show();
				break;
			case 106:
				// Senders always put a listener in obj and the new id, or -1, in arg1.
				IDownloadListener listener = (IDownloadListener) msg.obj;
				listener.onTaskAdd(msg.arg1);
				break;
			}
		}
	};

	/**
	 * The helper, stub and map are created before reloadAllTasksLocal, which uses them; an empty
	 * user name skips the reload.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG,TAG+" service create");
		help = DownloadHelperV3.getInstance();
		mDownloadStub = new DownloadStub(this);
		mContext = this;
		currentUsername = null;
		mCurrentTask = new TreeMap<Integer, NewDownloadInfo>();
		mTaskList = new ArrayList<Runnable>();
		if(!help.getCurrentUserName().equalsIgnoreCase("")){
			reloadAllTasksLocal();
		}
		clearNoUseFile(help.DEFAULT_DIRECTORY);
	}
	
	
	/**
	 * Binder facade that passes each interface call to the service; calls run on the caller's
	 * thread, not the handler's.
	 */
	static class DownloadStub extends Binder implements IDownloadInterface{
		final DownloadManagerServiceV3 service;
		DownloadStub(DownloadManagerServiceV3 aService) {
			this.service = aService;
		}
		@Override
		public long addTask(String name, String url,
				IDownloadListener listener) {
			long taskId = -1;
			// A null or empty url returns -1 without calling the listener.
			if (url != null && !"".equals(url)) {
				NewDownloadInfo info = DownloadHelperV3.getInstance()
						.getDownloadInfo();
				info.setmUri(url);
				info.setName(name);
				taskId = addTask(info, listener);
			}
			return taskId;
		}

		@Override
		public long addTask(NewDownloadInfo info, IDownloadListener listener) {
			long res = -1;
			// When help.check fails nothing is inserted, and the listener still receives
			// onTaskAdd(-1).
			if(service.help.check(service.mContext,false)){
				res = service.addTaskLocal(info, listener);
			}else{
				if(listener!=null){
					service.mHandler.sendMessage(service.mHandler.obtainMessage(106,-1,0,listener));
				}
			}
			return res;
		}

		@Override
		public void deleteAllTasks(boolean callback) {
			service.deleteAllTasksLocal(callback);
		}

		@Override
		public long deleteTask(int pos, boolean runNext) {
			return service.deleteTaskLocal(pos, runNext);
		}

		@Override
		public ArrayList<NewDownloadInfo> getAllTasks() {
			return service.getAllTasksLocal();
		}

		@Override
		public int getDownloadCount() {
			return service.getCount(service.mContext);
		}

		@Override
		public ArrayList<NewDownloadInfo> getFinishedTasks() {
			// Finished tasks come from the database, not the in-memory queue.
			if(service.mContext!=null){
				return service.help.getFinishedTasks();
			}
			return null;
		}

		@Override
		public NewDownloadInfo getTask(int pos) {
			return service.getTaskLocal(pos);
		}

		@Override
		public void pauseAllTasks() {
			service.pauseAllTasksLocal();
		}

		@Override
		public void pauseTask(int pos,boolean runNext) {
			service.pauseTaskLocal(pos, runNext);
		}

		@Override
		public void reloadAllTasks() {
			service.reloadAllTasksLocal();
		}

		@Override
		public void resumeAllTask() {
			if(service.help.check(service.mContext,false)){
				service.resumeAllTaskLocal();
			}
		}

		@Override
		public void resumeTask(int pos) {
			service.resumeTaskLocal(pos);
		}

		@Override
		public void scanLocal() {
			service.scanLocalFiles();
		}
		@Override
		public void runNext() {
			service.runNextInfo();
		}

		@Override
		public void setDownloadListener(int id,IDownloadListener listener) {
			// The id is ignored; the one shared listener is replaced.
			service.mDownloadListener = listener;
		}

		@Override
		public void setNotificationHandler(int id, BaseNotificationHandler base) {
		}
	}
	
	/**
	 * Runs queued Runnables first-in first-out, waiting on its own monitor while the list is empty
	 * until wakeShedual notifies it.
	 */
	static class UpdateThread extends Thread {
		final DownloadManagerServiceV3 service;
		private boolean stop = false;

		UpdateThread(DownloadManagerServiceV3 aService) {
			this.service = aService;
		}
		
		public boolean isStopped(){
			return stop;
		}

		@Override
		public void run() {
			while (!stop) {
				Runnable mTempTask = null;
				try {
					// The mTaskList lock is held while a task runs, so other threads that add work
					// wait until it returns.
					synchronized (service.mTaskList) {
						if (service.mTaskList.size() == 0) {
							synchronized (service.mUpdateThread) {
								service.mUpdateThread.wait();
							}
						} else {
							if (service.mTaskList != null
									&& service.mTaskList.size() > 0) {
								mTempTask = service.mTaskList.remove(0);
							}

							if (mTempTask != null) {
								try {
									mTempTask.run();
									mTempTask = null;
								} catch (Exception e) {
									Log.e(TAG, "add task error!" +e.toString());
								}
							}
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "update download error! " + e);
				}
			}
		}

		/**
		 * The flag is checked only at the top of the loop, so a thread blocked in wait keeps
		 * waiting until notified.
		 */
		public void stopUpdate() {
			stop = true;
		}
	}

	/**
	 * Unbinding pauses every task and stops the update loop before the base result is returned.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(TAG,TAG+ "onUnbind");
		handleStop();
		return super.onUnbind(intent);
	}
	
	@Override
	public void onDestroy() {
		Log.i(TAG,TAG+ "onDestroy");
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Runs on the handler thread from message 100, after deleteTaskLocal has already removed the
	 * task from the map.
	 */
	public void onDelete(int taskId) {
		Log.i(TAG,"onDelete");
		allDownLoadThreads.remove(taskId);
		if(mDownloadListener!=null){
			mDownloadListener.onDelete(taskId);
		}
		
	}

	/**
	 * The handler always passes 0 as errorCode; removing the thread entry frees a slot that
	 * runNextInfo then fills.
	 */
	public void onFailure(int taskId, int errorCode) {
		Log.i(TAG,"onFailure");
		allDownLoadThreads.remove(taskId);
		if(mDownloadListener!=null){
			mDownloadListener.onFailure(taskId, errorCode);
		}
		runNextInfo();
	}

	/**
	 * Unlike onFailure and onSuccess, this does not start the next task. pauseTaskLocal does that
	 * when runNext is set.
	 */
	public void onPause(int taskId) {
		Log.i(TAG,"onPause");
		allDownLoadThreads.remove(taskId);
		if(mDownloadListener!=null){
			mDownloadListener.onPause(taskId);
		}
	}

	public void onStart(int taskId) {
		Log.i(TAG,"onStart");
		if(mDownloadListener!=null){
			mDownloadListener.onStart(taskId);
		}
	}

	/**
	 * Removing the task from the map stops it counting as running, so runNextInfo can start a
	 * waiting task in its place.
	 */
	public void onSuccess(int taskId) {
		Log.i(TAG,"onSuccess");
		NewDownloadInfo info = mCurrentTask.get(taskId);
		synchronized (mCurrentTask) {
			if(mCurrentTask != null){
				mCurrentTask.remove(taskId);
			}
		}
		allDownLoadThreads.remove(taskId);
		if(mDownloadListener!=null){
			mDownloadListener.onSuccess(taskId);
		}
		runNextInfo();
	}
	
}
