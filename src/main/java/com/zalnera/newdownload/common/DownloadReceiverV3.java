/*
 * Reacts to system and app broadcasts by steering the shared download manager. Shutdown pauses
 * every task. A connectivity change resumes or pauses all tasks, depending on the helper's check
 * with 2G/3G disallowed. A finished media scan triggers a local scan, and the download-list action
 * cancels the notification whose id it carries. Boot completion is only logged, and each manager
 * branch does nothing when DownloadManagerV3.getInstance() returns null.
 */
package com.zalnera.newdownload.common;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class DownloadReceiverV3 extends BroadcastReceiver {
    
    private DownloadHelperV3 help;
    
    private static final String TAG=DownloadReceiverV3.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            help = DownloadHelperV3.getInstance();

            Log.d(TAG, "action:" + intent.getAction());
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                Log.d(TAG, "Receiver onBoot");
            } else if ("android.intent.action.ACTION_SHUTDOWN".equals(intent.getAction())) {
                Log.d(TAG, "Receiver shut down");
                DownloadManagerV3 manager = DownloadManagerV3.getInstance();
                    if(manager != null){
                    	manager.pauseAllTasks();
                    }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                Log.d(TAG, "Receiver onConnectivity");
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    Log.i(TAG, info.toString());
                }
                // Passing false makes the check run with mobile data disallowed, so only a
                // connection that passes it resumes downloads, and any other connectivity change
                // pauses them.
                boolean allow2G3G = false;
                if (help.check(context, allow2G3G)) {
                	Log.i(TAG," wifi connect");
                	DownloadManagerV3 manager = DownloadManagerV3.getInstance();
                	if(manager != null){
                		manager.resumeAllTask();
                	}
                } else {
                	DownloadManagerV3 manager = DownloadManagerV3.getInstance();
                	if(manager != null){
                		manager.pauseAllTasks();
                	}
                }
            } else if ("android.intent.action.DOWNLOAD_LIST_PPTV_CLOUDPLAY".equals(intent.getAction())) {
                Log.d(TAG, "Receiver list for " + intent.getIntExtra("_id", -1));
               
                NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                if (notificationMgr != null) {
                    // -1 is the default when the _id extra is missing, and nothing is cancelled
                    // then. This cancels through the system service directly, so
                    // DownloadNotificationV3 keeps its cached entry for the id and reuses it on
                    // the next progress update.
                    int id = intent.getIntExtra("_id", -1);
                    if (id != -1) {
                    	notificationMgr.cancel(id);
                    }
                }
            } else if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(intent.getAction())) {
                DownloadManagerV3 manager = DownloadManagerV3.getInstance();
                if(manager != null){
                	manager.scanLocal();
                }
            }
        }
    }
}
