/*
 * Runs an upgrade check off the UI thread and, if it returns an UpgradeInfo, asks the user on the
 * UI thread whether to download it. AsyncTask passes the result from doInBackground to
 * onPostExecute, which hands it to handleUpgradeInfo. The dialog's OK button builds a
 * DownloadManager request for the info's URL and enqueues it through a system service that is
 * fetched only when first needed. The same context is used for the check, the dialog and the
 * service lookup.
 */
package com.ixraren.cloudplay.tasks;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.mobileapi.CloudSyncClient;
import com.ixraren.cloudplay.model.UpgradeInfo;

/**
 * Checks for an upgrade on a background thread; a newer version is offered in a dialog whose OK
 * hands the APK URL to the system download manager.
 */
public class DetectUpgradeTask extends AsyncTask<Void, Void, UpgradeInfo> {

	/**
	 * Declares no methods; it is used only as the parameter type of the two-argument constructor.
	 */
	public interface UpdateListener {
	}

	private Context context;
	/**
	 * Stays null until getDownloadManager first runs, then holds the system service for later
	 * taps.
	 */
	private DownloadManager downloadManager;

	public DetectUpgradeTask(Context context) {
		this.context = context;
	}

	public DetectUpgradeTask(Context context, UpdateListener listener) {
		this.context = context;
	}

	/**
	 * Uri.parse does not validate the URL. The request is listed in the system downloads UI, and
	 * its notification stays visible after the download completes.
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
		// Runs on a worker thread. A null result means the dialog step does nothing.
		return CloudSyncClient.checkUpgrade(getContext());
	}

	@Override
	protected void onPostExecute(UpgradeInfo upgradeInfo) {
		// Runs on the UI thread, which the dialog needs.
		handleUpgradeInfo(upgradeInfo);
	}

	/**
	 * Offers a newer version; a mandatory one can only be taken. Nothing is shown without one.
	 */
	protected void handleUpgradeInfo(final UpgradeInfo upgradeInfo) {
		if (upgradeInfo == null) {
			return;
		}
		// Only the MANDATORY_UPGRADE value counts as mandatory; any other value gives the optional
		// dialog.
		boolean mandatory = upgradeInfo.getIsMandatory() == UpgradeInfo.MANDATORY_UPGRADE;
		// Turning off cancelable for a mandatory upgrade means back or an outside tap cannot
		// dismiss the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(R.string.upgrade_title)
				.setMessage(upgradeInfo.getDescription())
				.setCancelable(!mandatory)
				.setPositiveButton(R.string.hd_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Each OK tap enqueues a new download. The standard dialog button also
						// dismisses the dialog.
						getDownloadManager().enqueue(buildRequest(upgradeInfo.getDownloadUrl()));
					}
				});
		// A mandatory upgrade gets no cancel button, so OK is its only way out.
		if (!mandatory) {
			builder.setNegativeButton(R.string.cancel, null);
		}
		builder.show();
	}

	public DownloadManager getDownloadManager() {
		if (downloadManager == null) {
			downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		}
		return downloadManager;
	}
}
