package com.ixraren.cloudplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixraren.cloudplay.transport.upload.UploadHistoryInfo;
import com.ixraren.cloudplay.util.CreateIndexUtil;
import com.ixraren.cloudplay.util.UploadUtil;
import com.ixraren.cloudplay.util.UserConfig;

public class CloudplayModel extends BroadcastReceiver {
	private final static String TAG = CloudplayModel.class.getName();

	@Override
	public void onReceive(Context context, Intent intent) {
		CloudplayApplication app = CloudplayApplication.instance;
		String userName = UserConfig.getUserName();
		// Only a logged-in user on Wi-Fi with auto-upload enabled resumes pending uploads. This
		// runs on a new thread, since onReceive runs on the main thread.
		if (!TextUtils.isEmpty(userName) && app.isWifiConnected()) {
			if (UploadUtil.isAutoUploadInWifi(CloudplayApplication.instance
					.getApplicationContext())) {
				// wifi下自动上传已开启
				new Thread(new Runnable() {

					@Override
					public void run() {
						CreateIndexUtil.processPendingUploads();
					}
				}).start();
			}
		}
		// On mobile data with the prompt setting on, the record in state 1 is reset to 0. Its
		// queued upload is cancelled, the row is saved, and listeners are told to refresh.
		if (app.isNetworkConnected() && !app.isWifiConnected() && !TextUtils.isEmpty(userName)) {
			if (UserConfig.isPromptWithoutWifi(context)) {
				CloudplayDatabaseHelper dbHelper = CloudplayApplication.instance.getDatabaseHelper();
				// 退出wifi，切换到移动网络
				UploadHistoryInfo task = dbHelper
						.getUploadHistoryByState(1);
				if (null != task) {
					// 停止当前上传任务
					task.state = 0;
					UploadTaskManager.getInstance().cancelTask(task);
					dbHelper.writeUploadHistory(task);

					ChooseVideoManager.notifyListeners();
					Toast.makeText(context, R.string.toast_switch_offwifi_upload,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
