package com.zalnera.newdownload.common;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.zalnera.newdownload.entity.DownloadProgress;
import com.zalnera.newdownload.entity.NewDownloadInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one task over HTTP into its temp file (.pdd), resuming with a Range request from the
 * temp file's length, and renames the file when it is complete. It goes on while the task's
 * control is 1 and reports to the handler of DownloadManagerServiceV3: 104 start (arg1 id), 103
 * progress, 102 stopped by a pause, 107 stopped because the storage is full (all three with a
 * DownloadProgress), 105 success and 101 failure (arg1 id). A task deleted meanwhile (its row is
 * gone) ends without a message, since the service already sent 100 for it.
 */
public class DownloadThreadV3 extends Thread {

	private static final String TAG = DownloadThreadV3.class.getName();

	private static final int BUFFER_SIZE = 8192;

	private static final long REPORT_INTERVAL = 1000;

	private static final int TIMEOUT = 20000;

	private static final int RESULT_SUCCESS = 0;

	private static final int RESULT_STOPPED = 1;

	private static final int RESULT_FULL = 2;

	private static final int RESULT_FAILED = 3;

	private final Context mContext;

	private final NewDownloadInfo mInfo;

	private final Handler mHandler;

	private final DownloadHelperV3 help;

	private final int id;

	private long startTime;

	private long baseTime;

	public DownloadThreadV3(Context context, NewDownloadInfo info, Handler handler) {
		super("DownloadThreadV3-" + info.getmId());
		this.mContext = context;
		this.mInfo = info;
		this.mHandler = handler;
		this.help = DownloadHelperV3.getInstance();
		this.id = info.getmId();
	}

	@Override
	public void run() {
		mHandler.sendMessage(mHandler.obtainMessage(104, id, 0));
		startTime = System.currentTimeMillis();
		baseTime = mInfo.getmTotalTime();
		int result;
		try {
			result = download();
		} catch (Exception e) {
			Log.e(TAG, "download error " + id + " " + e);
			result = RESULT_FAILED;
		}
		// An error caused by a pause or delete (closed connection) is reported as the stop.
		if ((result == RESULT_FAILED || result == RESULT_FULL) && mInfo.getmControl() != 1) {
			result = RESULT_STOPPED;
		}
		switch (result) {
		case RESULT_SUCCESS:
			DownloadNotificationV3.getInstance(mContext).updateCompletedNotification(mInfo);
			mHandler.sendMessage(mHandler.obtainMessage(105, id, 0));
			break;
		case RESULT_STOPPED:
			String path = mInfo.getLocalPath();
			DownloadNotificationV3.getInstance(mContext).cancelNotification(id);
			if (!TextUtils.isEmpty(path) && !help.isFileInDB(path)) {
				// deleted: the service removed the row and the file, and already sent 100
				new File(path).delete();
				break;
			}
			saveBytes();
			mHandler.sendMessage(mHandler.obtainMessage(102, progress()));
			break;
		case RESULT_FULL:
			// 6 is a pause caused by the storage; its row keeps last_control 2
			mInfo.setmControl(6);
			mInfo.setLastControl(2);
			help.updateControl(id, 6);
			saveBytes();
			DownloadNotificationV3.getInstance(mContext).cancelNotification(id);
			mHandler.sendMessage(mHandler.obtainMessage(107, progress()));
			break;
		default:
			mInfo.setmControl(4);
			mInfo.setLastControl(4);
			help.updateControl(id, 4);
			saveBytes();
			DownloadNotificationV3.getInstance(mContext).cancelNotification(id);
			mHandler.sendMessage(mHandler.obtainMessage(101, id, 0));
			break;
		}
	}

	private int download() throws IOException {
		if (TextUtils.isEmpty(mInfo.getmUri()) && !resetUri()) {
			return RESULT_FAILED;
		}
		String path = mInfo.getLocalPath();
		long start = 0;
		if (!TextUtils.isEmpty(path) && new File(path).exists()) {
			start = new File(path).length();
		}

		HttpURLConnection conn = open(start);
		int code = conn.getResponseCode();
		if (code != 200 && code != 206 && code != 416 && !TextUtils.isEmpty(mInfo.getPlayStr())) {
			// the play URL may have expired: fetch a new one once
			Log.i(TAG, "status " + code + ", renew the uri of " + id);
			conn.disconnect();
			if (!resetUri()) {
				return RESULT_FAILED;
			}
			conn = open(start);
			code = conn.getResponseCode();
		}
		try {
			long total;
			if (code == 206) {
				long length = contentLength(conn);
				total = parseTotal(conn.getHeaderField("Content-Range"), length < 0 ? -1 : start + length);
			} else if (code == 200) {
				// the server sends the whole file, so the temp file starts over
				start = 0;
				total = contentLength(conn);
			} else if (code == 416 && start > 0 && parseTotal(conn.getHeaderField("Content-Range"), -1) == start) {
				// the temp file already holds every byte
				return finish(path, start);
			} else {
				Log.e(TAG, "download status " + code + " for " + id);
				return RESULT_FAILED;
			}
			mInfo.setmCurrentBytes(start);
			if (total > 0 && total != mInfo.getmTotalBytes()) {
				mInfo.setmTotalBytes(total);
				help.updateTotalBytes(id, total);
			}

			long remaining = total > 0 ? total - start : 0;
			if (TextUtils.isEmpty(path)) {
				if (!help.isDirectoryAvailable(DownloadHelperV3.DEFAULT_DIRECTORY)) {
					return RESULT_FAILED;
				}
				if (!DownloadHelperV3.checkAvailableSize(mContext, DownloadHelperV3.DEFAULT_DIRECTORY, remaining, false)) {
					return RESULT_FULL;
				}
				path = help.generateSaveFile(mContext, mInfo.getName(), mInfo.getFt(), remaining, mInfo.getmUri());
				if (path == null) {
					return RESULT_FAILED;
				}
				mInfo.setLocalPath(path);
				help.updateDownloadLocalPath(id, path);
			} else {
				if (!help.isDirectoryAvailable(new File(path).getParent())) {
					return RESULT_FAILED;
				}
				if (!DownloadHelperV3.checkAvailableSize(mContext, path, remaining, true)) {
					return RESULT_FULL;
				}
			}

			long current = start;
			RandomAccessFile raf = new RandomAccessFile(path, "rw");
			InputStream in = null;
			try {
				raf.setLength(start);
				raf.seek(start);
				in = conn.getInputStream();
				byte[] buffer = new byte[BUFFER_SIZE];
				long lastTime = System.currentTimeMillis();
				long lastBytes = current;
				int len;
				while (mInfo.getmControl() == 1 && (len = in.read(buffer)) != -1) {
					try {
						raf.write(buffer, 0, len);
					} catch (IOException e) {
						if (!DownloadHelperV3.checkAvailableSize(mContext, path, len, true)) {
							return RESULT_FULL;
						}
						throw e;
					}
					current += len;
					mInfo.setmCurrentBytes(current);
					long now = System.currentTimeMillis();
					if (now - lastTime >= REPORT_INTERVAL) {
						reportProgress(current, (current - lastBytes) * 1000 / (now - lastTime));
						lastTime = now;
						lastBytes = current;
					}
				}
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						Log.e(TAG, e.toString());
					}
				}
				raf.close();
			}
			if (mInfo.getmControl() != 1) {
				return RESULT_STOPPED;
			}
			if (total > 0 && current < total) {
				Log.e(TAG, "download of " + id + " ended at " + current + " of " + total);
				return RESULT_FAILED;
			}
			return finish(path, current);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Renames the temp file to its final name and records the task as finished (control 3).
	 */
	private int finish(String path, long size) {
		String finalPath = path;
		if (path.endsWith(DownloadHelperV3.TEMP_EXTENSION)) {
			finalPath = path.substring(0, path.length() - DownloadHelperV3.TEMP_EXTENSION.length());
			if (!new File(path).renameTo(new File(finalPath))) {
				Log.e(TAG, "rename failed " + path);
				return RESULT_FAILED;
			}
		}
		mInfo.setLocalPath(finalPath);
		mInfo.setmCurrentBytes(size);
		mInfo.setmTotalBytes(size);
		mInfo.setmSpeedBytes(0);
		mInfo.setmTotalTime(totalTime());
		help.beforeFinishUpdateState(id, size, size, mInfo.getmTotalTime());
		help.updateFinishState(id, 3, size, finalPath);
		mInfo.setmControl(3);
		mInfo.setLastControl(3);
		help.scanPath(mContext, new File(finalPath), null);
		return RESULT_SUCCESS;
	}

	private void reportProgress(long current, long speed) {
		mInfo.setmSpeedBytes(speed);
		mInfo.setmTotalTime(totalTime());
		help.beforeFinishUpdateState2(id, current, mInfo.getmTotalBytes(), (int) speed, mInfo.getmTotalTime());
		DownloadNotificationV3.getInstance(mContext).updateNotification(mInfo);
		// a pause or delete that came meanwhile keeps its message the last one for the task
		if (mInfo.getmControl() == 1) {
			mHandler.sendMessage(mHandler.obtainMessage(103, progress()));
		}
	}

	/**
	 * Stores the bytes reached so a later run resumes from them; the speed goes back to 0.
	 */
	private void saveBytes() {
		mInfo.setmSpeedBytes(0);
		mInfo.setmTotalTime(totalTime());
		help.beforeFinishUpdateState2(id, mInfo.getmCurrentBytes(), mInfo.getmTotalBytes(), 0, mInfo.getmTotalTime());
	}

	private DownloadProgress progress() {
		return new DownloadProgress(id, mInfo.getmSpeedBytes(), mInfo.getmCurrentBytes(), mInfo.getmTotalBytes());
	}

	private long totalTime() {
		return baseTime + System.currentTimeMillis() - startTime;
	}

	/**
	 * Fetches the play information again and takes the URL of the task's ft.
	 */
	private boolean resetUri() {
		if (TextUtils.isEmpty(mInfo.getPlayStr())) {
			return false;
		}
		help.resetDownLoadInfo(mInfo);
		if (TextUtils.isEmpty(mInfo.getmUri())) {
			return false;
		}
		help.updateUri(id, mInfo.getmUri());
		return true;
	}

	private HttpURLConnection open(long start) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(mInfo.getmUri()).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestProperty("Accept-Encoding", "identity");
		if (start > 0) {
			conn.setRequestProperty("Range", "bytes=" + start + "-");
		}
		return conn;
	}

	private static long contentLength(HttpURLConnection conn) {
		try {
			return Long.parseLong(conn.getHeaderField("Content-Length"));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * The length after the slash of a Content-Range ("bytes 100-999/1000" gives 1000).
	 */
	private static long parseTotal(String contentRange, long fallback) {
		if (contentRange != null) {
			int slash = contentRange.lastIndexOf('/');
			if (slash >= 0) {
				try {
					return Long.parseLong(contentRange.substring(slash + 1).trim());
				} catch (NumberFormatException e) {
					Log.i(TAG, "no length in " + contentRange);
				}
			}
		}
		return fallback;
	}

}
