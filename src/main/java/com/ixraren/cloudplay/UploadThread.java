/*
 * Worker loop that takes upload tasks from UploadTaskManager one at a time and retries each task
 * until it ends or is cancelled. Each attempt fills in missing feature data, requests auth when
 * fid is empty, then calls UploadUtil.uploadFile. A status of 100 or more finishes the record,
 * reports it and deletes its history row. A status of -1 fails it, -2 marks it state 1 and waits
 * six seconds before retrying, and other values retry at once. Branches that stop the task
 * dispatch through UploadManager, but they skip the BipUtil log.
 */
package com.ixraren.cloudplay;

import android.content.Context;

import com.loopj.android.http.SyncHttpClient;
import com.ixraren.cloudplay.bean.UploadHisotry_Temp;
import com.ixraren.cloudplay.transport.upload.UploadHistoryInfo;
import com.ixraren.cloudplay.mobileapi.CloudAsyncClient;
import com.ixraren.cloudplay.mobileapi.CloudSyncClient;
import com.ixraren.cloudplay.mobileapi.param.BaseAuthParam;
import com.ixraren.cloudplay.util.BipUtil;
import com.ixraren.cloudplay.util.CLog;
import com.ixraren.cloudplay.util.UploadUtil;
import com.ixraren.common.StringUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadThread extends Thread {

	private final static String TAG = UploadThread.class.getName();

	/**
	 * Volatile because UploadTaskManager.cancelTask reads the id and sets cancelled from another
	 * thread.
	 */
	private volatile long currentTaskId;
	private volatile boolean cancelled;

	public long getCurrentTaskId() {
		return currentTaskId;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public void run() {
		UploadTaskManager taskManager = UploadTaskManager.getInstance();
		SyncHttpClient httpClient = new SyncHttpClient() {
			@Override
			public String onRequestFailed(Throwable ex, String responseBody) {
				return "Http-Error";
			}
		};
		httpClient.setTimeout(20 * 1000);
		Context context = CloudplayApplication.instance.getApplicationContext();
		CloudplayDatabaseHelper databaseHelper = CloudplayApplication.instance.getDatabaseHelper();

		while (true) {
			UploadHistoryInfo info = taskManager.takeTask();
			// Reset for each task so a cancel aimed at the previous task does not stop this one.
			cancelled = false;
			currentTaskId = info.id;
			while (!cancelled) {
				long startTime = 0;
				long endTime = 0;
				StringBuilder sb = new StringBuilder();
				StringBuilder sbErr = new StringBuilder();
				int success = 0;
				int status = -1;

				startTime = System.currentTimeMillis();
				try {
					// 更新feature
					if (!cancelled && StringUtil.isEmpty(info.ppfeature)) {
						UploadUtil.updateFeature(databaseHelper, info);
					}

					if (!cancelled && StringUtil.isEmpty(info.fid)) {

						CloudAsyncClient.requestAuth(new BaseAuthParam(), null);
					}
					// cancelled is checked again before each step, so a cancel between steps skips
					// the remaining network work.
					if (!cancelled) {
						status = UploadUtil.uploadFile(context, info,
								httpClient, sb, sbErr);
						// Example: 150 finishes the task and -1 fails it, while 40 sets success to
						// 1 and the loop uploads again.
						if (status < 0 || status > 99) {
							if (status >= 100) {
								// 上传成功
								CLog.info(TAG, "Upload Finish");
								// 转义单引号，避免拼接的查询条件被破坏
								List<UploadHisotry_Temp> tempInfos = CloudplayApplication.instance
										.getFinalDb().findAllByWhere(
												UploadHisotry_Temp.class,
												"ppfeature = '" + String.valueOf(info.ppfeature).replace("'", "''")
														+ "'");
								// Uses the first temp row with the same feature; an empty result
								// throws here and goes to the catch block, which pauses the task.
								UploadHisotry_Temp tempInfo = tempInfos.get(0);

								CLog.debug(TAG, "tempInfo : " + tempInfo.toString());

								JSONObject tempobj = new JSONObject();
								tempobj.put("pid", tempInfo.getPid());
								tempobj.put("id", tempInfo.getFileId());
								JSONArray array = new JSONArray();
								array.put(tempobj);
								// A failed report is only logged; the record is still marked
								// finished below.
								if (!CloudSyncClient.uploadSuccessReport2PC(array.toString())) {
									CLog.debug(TAG, "uploadSuccessReport2PC Failed");
								}
								CLog.debug(TAG, "uploadSuccessReport2PC Success");
								
								databaseHelper.updateUploadState(info.id, 4);
								// 删除匹配的上传记录

								int historyId = databaseHelper
										.findUploadHistoryId(info.localPath,
												info.parentPath, info.ppfeature,
												info.id + "");
								// A returned id of 0 skips the delete.
								if (historyId != 0) {
									databaseHelper
											.deleteUploadHistory(historyId);
								}
								UploadManager.dispatchUpload(info);
								break;
							} else {
								if (status == -1) {
									// 上传失败
									databaseHelper.updateUploadState(info.id, 0);
									UploadManager.dispatchUpload(info);
									break;
								} else {
									// 上传断开，等待重传
									if (status == -2) {
										databaseHelper.updateUploadState(info.id,
												1);
										UploadManager.dispatchUpload(info);
										// Only -2 waits; negative statuses other than -1 and -2
										// loop again at once, with no state change.
										Thread.sleep(6 * 1000);
									}
								}
							}
						} else {
							success = 1;
						}
					}

				} catch (Exception e) {
					// Any exception, including an interrupted sleep above, waits two seconds,
					// stores state 0 if a network is connected or 2 if not, dispatches, and drops
					// the task.
					try {
						Thread.sleep(2000);
					} catch (InterruptedException ie) {
					}
					// 出现异常（上传暂停或异常退出），上传暂停
					if (CloudplayApplication.instance.isNetworkConnected()) {
						databaseHelper.updateUploadState(info.id, 0);
					} else {
						databaseHelper.updateUploadState(info.id, 2);
					}

					UploadManager.dispatchUpload(info);
					break;
				} finally {
					// Also runs on the break paths, but the log call after this block is then
					// skipped.
					endTime = System.currentTimeMillis();
				}

				if (cancelled) {
					// Only the in-memory record is changed; the outer loop then ends this task
					// after logging.
					info.state = 0;
				}
				// success is 1 only for a status from 0 to 99, and the elapsed time is in
				// milliseconds.
				BipUtil.logUpload(context, info, success, endTime - startTime,
						status, sb.toString(), sbErr.toString());
			}
		}
	}
}
