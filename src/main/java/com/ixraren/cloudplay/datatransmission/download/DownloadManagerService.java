/*
 * Runs a bound Android service that holds the current user's download tasks, limits how many run
 * at once and starts a DownloadThread for each task that gets a slot. Worker threads post numbered
 * messages to the handler, and the handler turns them into listener callbacks and notification
 * updates. Follow-up work such as reloading tasks, starting the next waiting task, pausing after a
 * failure, scanning local videos and teardown is queued as Runnables. A single UpdateThread, woken
 * by scheduleUpdate, drains that queue. switchUser swaps the tasks, listeners and pending-work
 * tables per user name, and onCreate also scans the download folders and records loose .mp4 files
 * as local entries.
 */
package com.ixraren.cloudplay.datatransmission.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.Toast;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.SortedHashTable;
import com.ixraren.cloudplay.bean.DownloadInfo;
import com.ixraren.cloudplay.datatransmission.BaseNotificationHandler;
import com.ixraren.cloudplay.datatransmission.download.iter.IDownloadListener;
import com.ixraren.cloudplay.util.CLog;
import com.zalnera.newdownload.util.ExtSdcardManager;
import com.ixraren.cloudplay.util.UserConfig;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

public class DownloadManagerService extends Service {
	private DownloadStub stub;
	private DownloadNotification notification;

	static final String TAG = DownloadManagerService.class.getName();

	/**
	 * Saved listener tables per user name, filled by switchUser when leaving a user; listeners is
	 * the table in use, keyed by task id.
	 */
	HashMap<String, Hashtable<Integer, IDownloadListener>> userListeners;
	Hashtable<Integer, IDownloadListener> listeners;

	/**
	 * Keyed by task id; when an entry exists for a task, stopTask and pauseTask remove it instead
	 * of cancelling the DownloadNotification, and updateProgress and deleteTask skip the default
	 * notification.
	 */
	Hashtable<Integer, BaseNotificationHandler> notificationHandlers;

	Context context;

	private String currentUser;
	/**
	 * Saved task tables per user name; tasks is the table of the current user, and its key order
	 * drives the loops in startNextWaiting, resumeWaiting and pauseAll.
	 */
	HashMap<String, SortedHashTable<Integer, DownloadInfo>> tasksByUser;
	SortedHashTable<Integer, DownloadInfo> tasks;
	/**
	 * Saved pending-work lists per user; pendingTasks is the list queuePending appends to and
	 * UpdateThread drains.
	 */
	private HashMap<String, ArrayList<Runnable>> pendingByUser;
	ArrayList<Runnable> pendingTasks;
	/**
	 * Guards adds and removals on pendingTasks, because callers and UpdateThread touch the list
	 * from different threads.
	 */
	private final Object pendingLock = new Object();
	/**
	 * With a limit of 1, at most one task holds a slot; activeDownloads is changed by
	 * tryAcquireSlot and releaseSlot and reset to 0 by reloadTasks.
	 */
	private int maxDownloads = 1;
	int activeDownloads = 0;

	// Returns 1 (run now) when a download slot is free, else 0 (wait)
	private synchronized int tryAcquireSlot(DownloadInfo task) {
		if (task != null) {
			if (activeDownloads < maxDownloads) {
				activeDownloads++;
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Frees the task's slot if its control is 1, then drops it from the current table and its
	 * notification. An unfinished task is marked with control 5 and its database row is deleted.
	 * Message 100 is posted with the id, and startNextWaiting runs when next is set, even for an
	 * unknown id; the result is -1 in every case.
	 */
	private long stopTask(int id, boolean next) {
		if (tasks != null) {
			if (tasks.get(id) != null) {
				DownloadInfo task = tasks.get(id);
				if (task.getmControl() == 1)
					releaseSlot(task);
				// Unfinished means fewer bytes than total, or no bytes at all: 500 of 1000 bytes
				// counts, and so does 0 of 0, while 1000 of 1000 keeps its row.
				if (task.getmCurrentBytes() < task.getmTotalBytes()
						|| task.getmCurrentBytes() <= 0)
					task.updateControl(5);
				tasks.remove(id);
				if (notificationHandlers != null
						&& notificationHandlers.get(id) != null) {
					notificationHandlers.remove(id);
				} else if (notification != null) {
					notification.cancelNotification(task.getmId());
				}
				// Negative ids are never passed to deleteDownload.
				if (context != null && id >= 0) {
					if (task.getmCurrentBytes() < task.getmTotalBytes()
							|| task.getmCurrentBytes() <= 0) {
						DownloadHelper.deleteDownload(context, (long) id);
					}
				}
				handler.sendMessage(handler.obtainMessage(
						100, id, 0));
			}
		}
		if (next) {
			startNextWaiting(id);
		}
		return -1;
	}

	/**
	 * Takes a slot before inserting, so the stored status reflects run-now (1) or wait (0). The
	 * inserted row id becomes the task id and the table key. A listener, if given, is registered
	 * and later receives message 106 with the result, which the handler delivers as
	 * onTaskCancelled. Returns the row id, or -1 without a context or task.
	 */
	private long addTask(final DownloadInfo dlinfo,
			IDownloadListener idownloadlistener) {
		if (context != null && dlinfo != null) {
			long result = -1;
			dlinfo.setmControl(tryAcquireSlot(dlinfo));
			result = DownloadHelper.insertDownload(context, dlinfo);
			if (result >= 0) {
				dlinfo.setmId((int) result);
				tasks.put((int) result, dlinfo);
				if (idownloadlistener != null) {
					listeners.put(dlinfo.getmId(), idownloadlistener);
				}
				if (1 == dlinfo.getmControl()) {
					final DownloadThread task = new DownloadThread(context,
							dlinfo, handler);
					dlinfo.setDownloadThread(task);
					task.start();
				} else if (dlinfo.getmControl() == 0) {
					dlinfo.updateControl(0);
					DownloadHelper.updateStatus(context, result,
							0);
				}
				// Recording the last control lets resumeWaiting decide later whether to restart or
				// keep waiting.
				dlinfo.setLastControl(dlinfo.getmControl());
				DownloadHelper.updateStatus(context, result,
						dlinfo.getLastControl());
			} else if (1 == dlinfo.getmControl()) {
				releaseSlot(dlinfo);
			}
			if (idownloadlistener != null) {
				handler.sendMessage(handler.obtainMessage(
						106, (int) result, 0,
						idownloadlistener));
			}
			return result;
		} else {
			return -1;
		}
	}

	/**
	 * Clamped at zero, so releasing for a task that held no slot leaves a count of 0 unchanged.
	 */
	private synchronized void releaseSlot(DownloadInfo task) {
		if (task != null) {
			if (activeDownloads > 0)
				activeDownloads--;
		}
	}

	private BroadcastReceiver downloadReceiver = new DownloadReceiver();

	/**
	 * Inserts a local entry for each .mp4 in the external app directory whose trimmed canonical
	 * path is not in ignorePaths; nothing happens when that directory is null or "internal".
	 */
	private void addLocalFiles(ArrayList<String> ignorePaths) {
		String sdDownloadDir = ExtSdcardManager.getExtAppExtDir(context);
		if (sdDownloadDir == null || ("internal".equals(sdDownloadDir)))
			return;
		File dir = new File(sdDownloadDir);
		File[] files = dir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return (pathname.getName().endsWith(".mp4"));
			}
		});
		// If listFiles returns null, the loop throws, and the catch below logs it, so no entries
		// are added.
		try {
			for (File file : files) {
				String filePath = file.getCanonicalPath();
				if(filePath != null)
					filePath = filePath.trim();
				if (!ignorePaths.contains(filePath)) {
					DownloadInfo local = new DownloadInfo();
					local.setmMimeType("video/mp4-local");
					local.setName(file.getName());
					local.setFt(-1);
					// Local entries share this marking: MIME type video/mp4-local, ft -1 and
					// control 3.
					local.setmControl(3);
					local.setLocalPath(file.getCanonicalPath());
					local.setDateModified(System.currentTimeMillis());
					DownloadHelper.insertDownload(context, local);
				}
			}
		} catch (Exception e) {
			CLog.error(TAG, "add local error " + e.getMessage());
		}

	}

	/**
	 * Clears earlier .mp4 history, then records each media-store .mp4 that sits directly in a
	 * download directory and is not yet valid per checkPathValid. With sd set, addLocalFiles adds
	 * files the media store missed. Finally, each .mp4 in the internal download directory that
	 * checkPathValid rejects is deleted.
	 */
	private void scanLocalVideos(boolean sd) {
		try {
			DownloadHelper.clearMp4History(this);
			ArrayList<String> localPaths = new ArrayList<String>();
			Cursor cursor = getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null,
					null, null);
			if (cursor != null) {
				try {
					int index = 0;
					int nameIndex = 0;
					int timeIndex = 0;
					int sizeIndex = 0;
					int pathIndex = 0;
					int dateIndex = 0;

					String extDownloadPath = DownloadHelper.DOWNLOAD_DIR;
					String sdDownloadDir = ExtSdcardManager
							.getExtAppExtDir(context);
					// Without an external directory, both compared folders are the internal one,
					// so only that folder matches.
					if (sdDownloadDir == null
							|| ("internal").equals(sdDownloadDir))
						sdDownloadDir = extDownloadPath;

					File videoDir1 = new File(extDownloadPath)
							.getCanonicalFile();
					File videoDir2 = new File(sdDownloadDir).getCanonicalFile();

					index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
					nameIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
					timeIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
					sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
					pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
					dateIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED);

					while (cursor.moveToNext()) {
						int id = cursor.getInt(index);
						String path = cursor.getString(pathIndex);
						File videoFile = new File(path);
						// The parent must equal a download folder exactly: downloads/a.mp4
						// matches, downloads/sub/a.mp4 does not.
						if (videoFile.exists() && path.toLowerCase().endsWith(".mp4")
								&& (videoFile.getCanonicalFile().getParent().equals(videoDir1.getPath()) || videoFile
										.getCanonicalFile().getParent()
										.equals(videoDir2.getPath()))) {

							if (!DownloadHelper.checkPathValid(this, path)) {
								DownloadInfo local = new DownloadInfo();
								local.setmMimeType("video/mp4-local");
								local.setName(cursor.getString(nameIndex));
								local.setFt(-1);
								local.setmControl(3);
								// Duration is in milliseconds, and integer division gives whole
								// minutes, e.g. 150000 ms gives 2.
								local.setChannelDuration(cursor.getInt(timeIndex) / 60000);
								local.setmTotalBytes(cursor.getLong(sizeIndex));
								local.setLocalPath(videoFile.getCanonicalPath());
								local.setVideoSolturl(getThumbnailPath(id));
								localPaths.add(path);
								long timeStamp = cursor.getLong(dateIndex);
								// DATE_MODIFIED is in seconds, so it is scaled to milliseconds.
								local.setDateModified(timeStamp * 1000);
								DownloadHelper.insertDownload(this, local);
							}

						}

					}
				} catch (Exception e) {
					CLog.error(TAG, e.getMessage());
					return;
				} finally {
					cursor.close();
				}
			}
			if (sd) {
				addLocalFiles(localPaths);
			}

			String internalDownloadDir = DownloadHelper.DOWNLOAD_DIR;
			File dir = new File(internalDownloadDir);
			File[] files = dir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					return pathname.getName().endsWith(".mp4");
				}
			});
			for (File file : files) {
				if (!DownloadHelper.checkPathValid(this,
						file.getCanonicalPath())) {
					file.delete();
				}
			}

		} catch (Exception e) {
			CLog.error(TAG, "scan local fail " + e.getMessage());
		}
	}

	/**
	 * Created during service construction, so messages run on that thread's looper. Mapping: 100
	 * onTaskStarted, 101 onTaskFailed with state 0, 102 and 107 onTaskDone, 103 updateProgress,
	 * 104 onTaskPaused, 105 deleteTask, 106 the attached listener's onTaskCancelled.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 100:
				onTaskStarted(msg.arg1);
				break;
			case 101:
				onTaskFailed(msg.arg1, 0);
				break;
			case 102:
				DownloadProgress downloadprogress = null;
				if (msg.obj != null) {
					downloadprogress = (DownloadProgress) msg.obj;
					onTaskDone(downloadprogress.id, downloadprogress.speed,
							downloadprogress.current, downloadprogress.total);
				}
				break;
			case 103:
				if (msg.obj != null) {
					downloadprogress = (DownloadProgress) msg.obj;
					updateProgress(downloadprogress.id, downloadprogress.speed,
							downloadprogress.current, downloadprogress.total);
				}
				break;
			case 104:
				onTaskPaused(msg.arg1);
				break;
			case 105:
				deleteTask(msg.arg1);
				break;
			// The obj must be a listener; addTask posts this code only when one was given.
			case 106:
				IDownloadListener dlistener = (IDownloadListener) msg.obj;
				dlistener.onTaskCancelled(msg.arg1);
				break;
			case 107:
				if (msg.obj != null) {
					downloadprogress = (DownloadProgress) msg.obj;
					onTaskDone(downloadprogress.id, downloadprogress.speed,
							downloadprogress.current, downloadprogress.total);
				}
				// 107 does the same as 102 and also shows the flow-limit toast.
				Toast.makeText(context, R.string.error_flow_limit,
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The listener gets the fraction current over total: 250 of 1000 gives 0.25. Float division by
	 * a total of 0 yields Infinity or NaN rather than an exception.
	 */
	final void updateProgress(int taskid, float f, float f1, float f2) {
		if (listeners != null) {
			IDownloadListener dlistener = listeners.get(taskid);
			if (dlistener != null)
				dlistener.onProgress(taskid, f, f1 / f2);
			BaseNotificationHandler task = null;
			task = notificationHandlers.get(taskid);
			if (task != null) {
				task.getNotificationId();
			} else {
				DownloadInfo dinfo = tasks.get(taskid);
				if (dinfo != null)
					if (notification != null)
						notification.showProgress(dinfo);
			}
		}
	}

	
	/**
	 * Only a running task (control 1) that is not complete is paused: && binds tighter than ||, so
	 * it returns early when control is not 1, or when current is at least total and both are
	 * positive. Example: 1000 of 1000 returns early, 0 of 0 proceeds.
	 */
	final void pauseTask(int taskid, boolean next) {
		if (tasks != null) {
			if (tasks.get(taskid) != null) {
				DownloadInfo task = tasks.get(taskid);

				if (1 != task.getmControl()
						|| task.getmCurrentBytes() >= task.getmTotalBytes()
						&& task.getmCurrentBytes() > 0
						&& task.getmTotalBytes() > 0)
					return;
				task.updateControl(2);
				releaseSlot(task);
				// Persisting 2 as the last control keeps resumeWaiting from restarting this task.
				if (next) {
					task.setLastControl(2);
					DownloadHelper.updateStatus(context, task.getmId(),
							task.getLastControl());
				}
				if (notificationHandlers != null
						&& notificationHandlers.get(taskid) != null) {
					notificationHandlers.remove(taskid);
				} else if (notification != null) {
					notification.cancelNotification(task.getmId());
				}
				// Reported as 102, which the handler routes through onTaskDone to the listener's
				// onTaskPaused.
				handler.sendMessage(handler.obtainMessage(
						102,
						new DownloadProgress(task.getmId(), task
								.getmSpeedBytes(), task.getmCurrentBytes(),
								task.getmTotalBytes())));
			}
		}
		if (next) {
			startNextWaiting(taskid);
		}
	}

	/**
	 * Marks every task with control 2 and releases a slot for each, without writing status to the
	 * database.
	 */
	final void pauseAll() {
		if (tasks != null) {
			ArrayList<Integer> keys = tasks.getKeys();
			if (keys != null) {
				int length = keys.size();
				for (int i = 0; i < length; i++) {
					DownloadInfo info = tasks.get(keys.get(i));
					if (info != null) {
						info.updateControl(2);
						releaseSlot(info);

						handler.sendMessage(handler.obtainMessage(
								102,
								new DownloadProgress(info.getmId(), info
										.getmSpeedBytes(), info
										.getmCurrentBytes(), info
										.getmTotalBytes())));
					}
				}
			}
		}
	}

	/**
	 * Tasks not holding control 1 are reset to 2. Those whose last control was 1 are dispatched
	 * again, and those last waiting go back to 0, with the last one in key order remembered. If no
	 * slot is held afterwards and the environment check passes, that remembered task is started.
	 */
	final void resumeWaiting() {
		if (tasks != null) {
			ArrayList<Integer> keys = tasks.getKeys();
			if (keys != null) {
				int length = keys.size();
				DownloadInfo pause = null;
				for (int i = 0; i < length; i++) {
					DownloadInfo info = tasks.get(keys.get(i));
					if (info.getmControl() != 1)
						info.updateControl(2);

					if (info != null
							&& info.getLastControl() == 1
							&& info.getmControl() != 1) {
						dispatchTask(info.getmId());
					} else if (info != null
							&& info.getLastControl() == 0) {
						info.updateControl(0);
						pause = info;
					}
				}
				if (activeDownloads <= 0 && pause != null) {
					if (DownloadHelper.checkDownloadEnvironment(context, false)) {
						// Setting 2 first makes dispatchTask take the slot path instead of turning
						// a waiting task into a paused one.
						pause.updateControl(2);
						dispatchTask(pause.getmId());
					}
				}
			}
		}
	}

	/**
	 * A waiting task (control 0) becomes 2 and is stored so. Any other task tries for a slot: it
	 * starts a DownloadThread and resets its stored status when it gets one, or is marked 0 when
	 * not. The outcome is then saved as its last control.
	 */
	final void dispatchTask(int taskid) {
		if (tasks != null || tasks.get(taskid) != null) {
			DownloadInfo info = tasks.get(taskid);
			if (info != null) {
				if (info.getmControl() == 0) {
					info.updateControl(2);
					info.setLastControl(info.getmControl());
					DownloadHelper.updateStatus(context, taskid,
							2);
				} else {
					int control = tryAcquireSlot(info);
					if (control == 1) {
						info.updateControl(1);
						DownloadThread task = new DownloadThread(context,
								tasks.get(taskid), handler);
						task.start();
						if (context != null) {
							DownloadHelper.resetStatus(context, taskid);
						}
					} else if (control == 0) {
						info.updateControl(0);
						DownloadHelper.updateStatus(context, taskid,
								0);
					}
					info.setLastControl(control);
					DownloadHelper.updateStatus(context, taskid,
							info.getLastControl());
				}
			}
		}
	}

	final DownloadInfo getDownloadInfo(int taskid) {
		if (tasks != null) {
			return tasks.get(taskid);
		}
		return null;
	}

	/**
	 * Message 104 reaches the listener as onTaskCompleted.
	 */
	public void onTaskPaused(int taskId) {
		if (listeners != null) {
			IDownloadListener listener = listeners.get(taskId);
			if (listener != null) {
				listener.onTaskCompleted(taskId);
			}

		}
	}

	/**
	 * Messages 102 and 107 reach the listener as onTaskPaused; the speed and byte values are not
	 * passed on.
	 */
	public void onTaskDone(int id, float f, float f1, float f2) {
		if (listeners != null) {
			IDownloadListener listener = listeners.get(id);
			if (listener != null)
				listener.onTaskPaused(id);
			
		}
	}

	/**
	 * After the state callback, pauseTask(taskId, true) is queued for UpdateThread, freeing the
	 * slot and starting the next waiting task off the handler thread.
	 */
	public void onTaskFailed(int taskId, int state) {
		if (listeners != null) {
			IDownloadListener listener = listeners.get(taskId);
			if (listener != null)
				listener.onStateChanged(taskId, state);
			queuePending(new Runnable() {
				public void run() {
					pauseTask(taskId, true);
				}
			});
			scheduleUpdate();
		}
	}

	/**
	 * The first call adopts the configured user and loads its tasks. On a change, the old user's
	 * tables are saved only if none are saved yet, then the new user's tables are restored or
	 * created empty and reloaded. The same user leaves everything as it is.
	 */
	final void switchUser() {
		if (currentUser == null) {
			CLog.info(TAG, "first load");
			currentUser = UserConfig.getUserName();
			reloadTasks();
		} else if (!currentUser.equals(UserConfig.getUserName())) {
			String old = currentUser;
			currentUser = UserConfig.getUserName();
			if (!tasksByUser.containsKey(old)) {
				tasksByUser.put(old, tasks);
				userListeners.put(old, listeners);
				pendingByUser.put(old, pendingTasks);
			}
			if (tasksByUser.containsKey(currentUser)) {
				tasks = tasksByUser.get(currentUser);
				listeners = userListeners.get(currentUser);
				pendingTasks = pendingByUser.get(currentUser);
			} else {
				tasks = new SortedHashTable<Integer, DownloadInfo>();
				pendingTasks = new ArrayList<Runnable>();
				listeners = new Hashtable<Integer, IDownloadListener>();
				reloadTasks();
			}
		}
	}

	/**
	 * Returns null when the table has no key list; keys that are negative or cannot be read are
	 * skipped.
	 */
	final ArrayList<DownloadInfo> getAllTasks() {
		ArrayList<DownloadInfo> result = null;
		ArrayList<DownloadInfo> alldownload = new ArrayList<DownloadInfo>();
		if (tasks != null) {
			ArrayList<Integer> keys = tasks.getKeys();
			if (keys != null) {
				int length = keys.size();
				for (int i = 0; i < length; i++) {
					Integer integerkeys;
					// A failed read leaves -1, which the check below skips.
					int keysId = -1;
					try {
						integerkeys = keys.get(i);
						keysId = integerkeys;
					} catch (Exception execption) {
					}
					if (keysId >= 0) {
						DownloadInfo info = tasks.get(keysId);
						if (info != null) {
							alldownload.add(info);
						}
					}
				}
				result = alldownload;
			}
		}
		return result;
	}

	/**
	 * Offers each waiting task other than current to startTask in key order while the environment
	 * check passes. With one slot, only the first gets to run; the rest get 0 written back.
	 */
	final void startNextWaiting(int current) {
		if (tasks != null) {
			ArrayList<Integer> keys = tasks.getKeys();
			if (keys != null) {
				int length = keys.size();
				for (int i = 0; i < length; i++) {
					DownloadInfo info = tasks.get(keys.get(i));
					if (info != null && info.getmId() != current
							&& info.getmControl() == 0
							&& DownloadHelper.checkDownloadEnvironment(context,false)) {
						startTask(info);
					}
				}
			}

		}
	}

	/**
	 * Resets the slot count, then loads stored downloads on UpdateThread.
	 */
	private void reloadTasks() {
		activeDownloads = 0;
		final DownloadManagerService that = this;
		queuePending(new Runnable() {
			public void run() {
				DownloadHelper.getDownloadsOld(that);
			}
		});
		scheduleUpdate();
	}

	/**
	 * Appends to whichever pending list is current, so work queued after switchUser goes to the
	 * new user's list.
	 */
	private void queuePending(Runnable work) {
		synchronized (pendingLock) {
			pendingTasks.add(work);
		}
	}

	private void scheduleStartNext(final int current) {
		queuePending(new Runnable() {
			public void run() {
				startNextWaiting(current);
			}
		});
		scheduleUpdate();
	}

	/**
	 * Runs for message 105. The task is read before removal so the finished notification can still
	 * show it. The listener gets onTaskFailed and is dropped, and then starting the next waiting
	 * task is queued.
	 */
	public void deleteTask(int taskId) {
		if (listeners != null) {
			BaseNotificationHandler task;
			IDownloadListener listener;
			DownloadInfo info = tasks.get(taskId);
			if (tasks != null) {
				releaseSlot(tasks.get(taskId));
				tasks.remove(taskId);
			}
			task = notificationHandlers.get(taskId);
			if (task != null) {
				task.getNotificationId();
			} else if (info != null)
				if (notification != null)
					notification.showFinished(info);
			listener = listeners.get(taskId);
			if (listener != null) {
				listener.onTaskFailed(taskId);
				listeners.remove(taskId);
			}
			scheduleStartNext(taskId);
		}
	}

	/**
	 * Queries thumbnails whose video id equals the given media id, passing the id as text in the
	 * one-element array. Returns the first row's DATA path, or null when there is no row or the
	 * query throws.
	 */
	private String getThumbnailPath(int id) {
		String[] projection = { "" +  id };
		Cursor cursor = null;
		try{
			cursor = getContentResolver().query(
					MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, null,
					MediaStore.Video.Thumbnails.VIDEO_ID + "=?", projection,
					null);
			if (cursor.moveToFirst()) {
				int name = cursor
						.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA);
				String path = cursor.getString(name);
				return path;
			}
		}catch(Exception e){
			CLog.error(TAG, e.getMessage());
		}finally{
			try{
				if(cursor != null)
					cursor.close();
			}catch(Exception e){
				CLog.error(TAG, e.getMessage());
			}
		}
		return null;
	}

	public void onTaskStarted(int taskId) {
		if (listeners != null) {
			IDownloadListener listener = listeners.get(taskId);
			if (listener != null)
				listener.onTaskStarted(taskId);
		}
	}

	/**
	 * Takes a slot if one is free, stores the result as both current and last control, and starts
	 * a thread only on 1; otherwise the task stays waiting at 0.
	 */
	private void startTask(DownloadInfo task) {
		if (context != null && task != null) {
			task.setmControl(tryAcquireSlot(task));
			task.setLastControl(task.getmControl());
			DownloadHelper.updateStatus(context, task.getmId(),
					task.getmControl());
			if (1 == task.getmControl()) {
				DownloadThread dloadthread = new DownloadThread(context, task,
						handler);
				task.setDownloadThread(dloadthread);
				dloadthread.start();
			}
		}
	}

	/**
	 * Message payload for codes 102, 103 and 107, carrying task id, speed and byte counts as
	 * floats.
	 */
	static class DownloadProgress {
		public int id;
		public float speed;
		public float current;
		public float total;

		public DownloadProgress(int id, float speed, float current, float total) {
			this.id = id;
			this.speed = speed;
			this.current = current;
			this.total = total;
		}
	}

	/**
	 * Starts a new UpdateThread when none exists or the last one exited, otherwise wakes it.
	 * Callers queue work before calling this, and the thread rechecks the list inside the same
	 * monitor before waiting, so a wake-up sent early cannot leave queued work asleep.
	 */
	final void scheduleUpdate() {
		if (updateThread == null || updateThread.isExited()) {
			updateThread = new UpdateThread();
			updateThread.start();
		} else {
			synchronized (updateThread) {
				updateThread.notify();
			}
		}
	}

	UpdateThread updateThread;



	class UpdateThread extends Thread {
		private boolean isExit = false;

		UpdateThread() {

		}

		/**
		 * The flag is set before notify so the woken thread sees it and leaves its loop.
		 */
		void exit() {
			isExit = true;
			synchronized (this) {
				notify();
			}
		}

		final boolean isExited() {
			return isExit;
		}

		/**
		 * Drains pending work first in, first out, one Runnable at a time, then waits while the
		 * list is empty. Exceptions from a Runnable are swallowed and the loop goes on.
		 */
		public void run() {
			setName("UpdateThread");
			while (isExit == false) {
				try {
					this.yield();
					while (pendingTasks != null && pendingTasks.size() > 0) {
						Runnable pendingTask = null;
						synchronized (pendingLock) {
							pendingTask = pendingTasks.remove(0);
						}
						if (pendingTask != null) {
							pendingTask.run();
						}
						this.yield();
					}
					if (this.isExited())
						break;
					synchronized (this) {
						// Sleep until scheduleUpdate() queues more work
						if (pendingTasks == null || pendingTasks.isEmpty()) {
							wait();
						}
					}
				} catch (InterruptedException e) {
				} catch (Exception e) {
				}
			}
		}

	}

	/**
	 * Listens for connectivity changes, shutdown and media-scan completion; a failed registration
	 * is only logged.
	 */
	private void registerReceivers() {
		try {

			IntentFilter inflter = new IntentFilter();
			inflter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			inflter.addAction(Intent.ACTION_SHUTDOWN);
			inflter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
			inflter.addAction("com.zalnera.action.MEDIA_SCANNER_FINISHED");
			registerReceiver(downloadReceiver, inflter);
		} catch (IllegalArgumentException e) {
			CLog.error(TAG, "e.getMessage:" + e.getMessage());
		}
	}

	private void unregisterReceivers() {
		try {

			unregisterReceiver(downloadReceiver);
		} catch (IllegalArgumentException e) {
			CLog.error(TAG, "e.getMessage:" + e.getMessage());
		}
	}

	/**
	 * Clients get the stub built in onCreate.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return stub;
	}

	/**
	 * The tables must exist before switchUser, because reloadTasks queues work into pendingTasks.
	 * Leftover notifications are cancelled, and the user is loaded only when UserConfig reports a
	 * non-empty name.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		stub = new DownloadStub(this);
		userListeners = new HashMap<String, Hashtable<Integer, IDownloadListener>>();
		listeners = new Hashtable<Integer, IDownloadListener>();
		context = this;
		currentUser = null;
		tasksByUser = new HashMap<String, SortedHashTable<Integer, DownloadInfo>>();
		tasks = new SortedHashTable<Integer, DownloadInfo>();
		pendingByUser = new HashMap<String, ArrayList<Runnable>>();
		pendingTasks = new ArrayList<Runnable>();
		notification = new DownloadNotification(this);
		if (notification.notificationManager != null)
			notification.notificationManager.cancelAll();
		notificationHandlers = new Hashtable<Integer, BaseNotificationHandler>();
		if (!UserConfig.getUserName().equalsIgnoreCase(""))
			switchUser();
		

		// The scan callback may arrive on another thread, so it only queues scanLocalVideos and
		// wakes UpdateThread.
		DownloadHelper.scanMediaFile(context, new File(
				DownloadHelper.DOWNLOAD_DIR),
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {
						queuePending(new Runnable() {
							public void run() {
								scanLocalVideos(false);

							}
						});
						scheduleUpdate();
					}
				});
		String sdDownloadDir = ExtSdcardManager.getExtAppExtDir(context);
		// The external directory is scanned only when one is available, and its pass also runs
		// addLocalFiles.
		if (sdDownloadDir != null && !"internal".equals(sdDownloadDir)) {
			DownloadHelper.scanMediaFile(context, new File(sdDownloadDir),
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
							queuePending(new Runnable() {
								public void run() {
									scanLocalVideos(true);

								}
							});
							scheduleUpdate();
						}
					});
		}
		registerReceivers();
	}

	@Override
	public void onDestroy() {
		unregisterReceivers();
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

	}

	/**
	 * Cancels every notification and drops the notification object; later code checks it for null
	 * before use.
	 */
	@Override
	public boolean onUnbind(Intent mintent) {
		if (notification != null && notification.notificationManager != null) {
			notification.notificationManager.cancelAll();
			notification = null;
		}
		clearAll();
		return super.onUnbind(mintent);
	}

	/**
	 * Queued so it runs after work already pending. It pauses all tasks, then clears each saved
	 * listener and task table, reusing the listeners and tasks fields while doing so, and finally
	 * stops UpdateThread. Work queued later waits for the next scheduleUpdate to start a new
	 * thread.
	 */
	private void clearAll() {
		queuePending(new Runnable() {
			public void run() {
				pauseAll();

				Iterator<String> iter;
				if (notificationHandlers != null)
					notificationHandlers.clear();

				iter = userListeners.keySet().iterator();
				while (iter.hasNext()) {
					listeners = userListeners.get(iter.next());
					if (listeners != null)
						listeners.clear();
				}
				userListeners.clear();

				iter = tasksByUser.keySet().iterator();
				while (iter.hasNext()) {
					tasks = tasksByUser.get(iter.next());
					if (tasks != null)
						tasks.clear();
				}
				tasksByUser.clear();
				updateThread.exit();
			}
		});
		scheduleUpdate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

}
