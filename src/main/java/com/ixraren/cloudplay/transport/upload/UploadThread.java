/*
 * Worker thread that runs queued uploads one at a time. It takes a task from UploadTaskManager,
 * then keeps calling UploadUtil.uploadFileRange until the upload finishes, fails or is cancelled.
 * A finished upload is reported to the server, recorded in the database and announced through
 * UploadManager. The cancelled and taskId fields are shared with UploadTaskManager.cancelUpload,
 * which reads taskId and sets cancelled from another thread.
 */
package com.ixraren.cloudplay.transport.upload;

import android.content.Context;

import com.loopj.android.http.SyncHttpClient;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.mobileapi.CloudAsyncClient;
import com.ixraren.cloudplay.mobileapi.CloudSyncClient;
import com.ixraren.cloudplay.mobileapi.params.BaseAuthParam;
import com.ixraren.cloudplay.utils.CLog;
import com.ixraren.cloudplay.utils.CloudplayDatabaseHelper;
import com.ixraren.common.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class UploadThread extends Thread
{
	private static final String TAG = UploadThread.class.getName();

    /**
     * Both fields are volatile because cancelUpload writes cancelled and reads taskId on a
     * different thread from this loop.
     */
    private volatile boolean cancelled;
    private volatile long taskId;

    public long getTaskId()
    {
        return this.taskId;
    }

    public void setCancelled(boolean cancelled)
    {
        this.cancelled = cancelled;
    }

    @Override
    public void run()
    {
        UploadTaskManager manager = UploadTaskManager.getInstance();
		// On a failed request, the override hands the raw response content back to the caller. The
		// 20000 ms timeout equals 20 seconds.
		SyncHttpClient client = new SyncHttpClient()
		{
			@Override
			public String onRequestFailed(Throwable error, String content)
			{
				return content;
			}
		};
		client.setTimeout(20000);

        while (true) {
            UploadHistoryInfo info = manager.takeNext();
            // Read for each task, from the application that queued it.
            Context context = CloudplayApplication.instance.getApplicationContext();
            CloudplayDatabaseHelper helper = CloudplayApplication.instance.getDatabaseHelper();
            StringBuilder builder1;
            StringBuilder builder2;
            // Clears any cancel flag left by the previous task, then publishes the new id so
            // cancelUpload can match it.
            this.cancelled = false;
            this.taskId = info.id;
            // Each pass tries one range upload. Only a finish, an exception or a cancel leaves the
            // loop. A result outside 100+, -1 and -2 just starts another pass right away.
            while (true) {
                if (cancelled) {
                    break;
                }

                builder1 = new StringBuilder();
                builder2 = new StringBuilder();
                long l = System.currentTimeMillis();
                try {
                    // The feature string is computed and saved first if missing, because the
                    // completion lookup below depends on it.
                    if ((!cancelled) && (StringUtil.isEmpty(info.feature))) {
                        UploadUtil.saveFeature(helper, info);
                    }
                    if ((!cancelled) && (StringUtil.isEmpty(info.authToken))) {
                        CloudAsyncClient.getAccountInfo(new BaseAuthParam(), null);
                    }
                    if (!cancelled) {
                        int i = UploadUtil.uploadFileRange(context, info, client, builder1, builder2);

                        // Upload finish
                        if (i >= 100) {
                            CLog.verbose(TAG, "Upload Finish");
                            // Single quotes are doubled so the value stays one SQL literal: for
                            // example, a'b becomes 'a''b'. A null feature turns into the text
                            // null.
                            List<UploadHisotry_Temp> uploadHisotryTemp = CloudplayApplication.instance.getFinalDb().findAllByWhere(UploadHisotry_Temp.class, "ppfeature = '" + String.valueOf(info.feature).replace("'", "''") + "'");
                            // Assumes at least one matching row. If the list is empty, get(0)
                            // throws and the task goes to the catch branch.
                            UploadHisotry_Temp tempInfo = uploadHisotryTemp.get(0);
                            CLog.debug(TAG, "tempInfo : " + tempInfo.toString());

                            JSONObject object = new JSONObject();
                            object.put("pid", tempInfo.getPid());
                            object.put("id", tempInfo.getFileId());

                            JSONArray photoArray = new JSONArray();
                            photoArray.put(object);

                            // A failed report is only logged; the task is still marked as state 4
                            // below.
                            if (!CloudSyncClient.reportUpload(photoArray.toString())) {
                                CLog.debug(TAG, "uploadSuccessReport2PC Failed");
                            } else {
                                CLog.debug(TAG, "uploadSuccessReport2PC Success");
                            }

                            helper.updateUploadStateById(info.id, 4);
                            // A returned id of 0 means no history row was found, so nothing is
                            // deleted.
                            int id = helper.findUploadHistoryId(info.localPath, info.serverPath, info.feature, "" + info.id);
                            if (id != 0) {
                                helper.deleteUploadHistory(id);
                            }
                            UploadManager.dispatchUpload(info);
                            break;
                        } else if (i == -1) {
                            CLog.error(TAG, "Upload timeout, retry");
                            continue;
                        } else if (i == -2) {
                            helper.updateUploadStateById(info.id, 1);
                            UploadManager.dispatchUpload(info);
                            Thread.sleep(6000L);
                        }
                    }
                } catch (Exception e) {
                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException e2) {
                    }
                    if (CloudplayApplication.instance.isNetworkConnected()) {
                        helper.updateUploadStateById(info.id, 0);
                    } else {
                        helper.updateUploadStateById(info.id, 2);
                    }
                    UploadManager.dispatchUpload(info);
                    break;
                }

                // Resets the progress of a cancelled task; the check at the top of the loop then
                // exits.
                if (cancelled) {
                    info.progress = 0;
                }
            }
        }
    }
}
