/*
 * Receives broadcasts and acts only for a logged-in user. On Wi-Fi with auto-upload turned on, it
 * builds upload indexes on a new thread. On a non-Wi-Fi network, if the user config asks for it,
 * it stops the upload record found in state 1, saves it with status 0, notifies ChooseVideoManager
 * listeners and shows a toast.
 */
package com.ixraren.cloudplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixraren.cloudplay.transport.upload.UploadHistoryInfo;
import com.ixraren.cloudplay.transport.CreateIndexUtil;
import com.ixraren.cloudplay.transport.upload.UploadUtil;
import com.ixraren.cloudplay.transport.upload.UploadTaskManager;
import com.ixraren.cloudplay.utils.CloudplayDatabaseHelper;
import com.ixraren.cloudplay.utils.UserConfig;

public class CloudplayModel extends BroadcastReceiver {
	private final static String TAG = CloudplayModel.class.getName();

	@Override
	public void onReceive(Context context, Intent intent) {
		CloudplayApplication app = CloudplayApplication.instance;
		String userName = UserConfig.getInstance(context).getUserName();
		// An empty user name skips both branches, so nothing happens for a logged-out user.
		if (!TextUtils.isEmpty(userName) && app.isWifiConnected()) {
			if (UploadUtil.isAutoUploadInWifi(CloudplayApplication.instance
					.getApplicationContext())) {
				// wifi下自动上传已开启
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Runs on its own thread so index creation does not block onReceive, which
						// the platform runs on the main thread.
						CreateIndexUtil.createIndexes();
					}
				}).start();
			}
		}
		if (app.isNetworkConnected() && !app.isWifiConnected() && !TextUtils.isEmpty(userName)) {
			if (UserConfig.getInstance(context).isPromptWithoutWifi()) {
				CloudplayDatabaseHelper dbHelper = CloudplayApplication.instance.getDatabaseHelper();
				// 退出wifi，切换到移动网络
				UploadHistoryInfo task = dbHelper
						.getUploadHistoryByState(1);
				// Only a record found in state 1 is stopped; if none is found, no listener is
				// notified and no toast appears.
				if (null != task) {
					// 停止当前上传任务
					task.status = 0;
					UploadTaskManager.getInstance().cancelUpload(task);
					// Saved after the cancel so the database keeps status 0 for this record.
					dbHelper.saveOrUpdateUploadHistory(task);

					ChooseVideoManager.notifyListeners();
					Toast.makeText(context, R.string.toast_switch_offwifi_upload,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
