package com.ixraren.cloudplay.v3;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.ixraren.cloudplay.bean.UpgradeInfo;
import com.ixraren.cloudplay.mobileapi.CloudSyncClient;

/**
 * Checks for an upgrade on a background thread and can build a system download request.
 */
public class DetectUpgradeTask extends AsyncTask<Void, Void, UpgradeInfo> {

	private Context context;
	private DownloadManager downloadManager;

	public DetectUpgradeTask(Context context) {
		this.context = context;
	}

	/**
	 * The download shows in the downloads UI, and its notification stays after it completes.
	 */
	public DownloadManager.Request buildRequest(String downloadURL) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadURL));
		request.setVisibleInDownloadsUi(true);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		return request;
	}

	public Context getContext() {
		return context;
	}

	@Override
	protected UpgradeInfo doInBackground(Void... params) {
		return CloudSyncClient.checkUpgrade(getContext());
	}

	/**
	 * The system service is fetched once, on first use.
	 */
	public DownloadManager getDownloadManager() {
		if (downloadManager == null) {
			downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		}
		return downloadManager;
	}
}
