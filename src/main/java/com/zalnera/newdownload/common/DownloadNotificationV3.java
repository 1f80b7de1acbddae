/*
 * Builds and posts status-bar notifications for downloads, one per task, keyed by the task's int
 * id. updateNotification keeps one cached Notification per id in notificationMap and refreshes its
 * text on each progress call. updateCompletedNotification posts a new auto-cancel notification
 * under the same id and drops the cached one, so a later progress update starts over. Both attach
 * a broadcast to DownloadReceiverV3 that carries the id, and the receiver cancels the notification
 * when it is tapped. init should run before either update so the icon and finished title are set,
 * and the singleton keeps the first Context passed to getInstance.
 */
package com.zalnera.newdownload.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.Formatter;
import android.util.Log;

import com.zalnera.newdownload.entity.NewDownloadInfo;

import java.util.HashMap;
import java.util.Map;

public class DownloadNotificationV3 {
    private NotificationManager mNotificationMgr;
    /**
     * Cache of in-progress notifications by task id; an entry is removed when the id is cancelled
     * and when the task completes.
     */
    private Map<Integer, Notification> notificationMap;
    
    private Context mContext;
    
    private static DownloadNotificationV3 instance;
    
    private static final String TAG = DownloadNotificationV3.class.getName();
    
    /**
     * Stays 0 until init is called, and both update methods skip setting an icon while it is 0.
     */
    private static int ICON;
    private static String FINISHED_TITLE;
    
    private DownloadNotificationV3(Context context) {
        this.mContext = context;
        this.mNotificationMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notificationMap = new HashMap<Integer, Notification>();
    }
    
    private String getDownloadingText(long totalBytes, long currentBytes) {
        // A zero or negative total would make the percentage below divide by zero, so no progress
        // text is shown instead.
        if (totalBytes <= 0) {
            return "";
        }

        String text;

        // Integer percentage with truncation: 1,500 of 4,000 bytes gives 150000 / 4000 = 37, not
        // 37.5.
        long progress = currentBytes * 100 / totalBytes;

        StringBuilder sb = new StringBuilder();
        sb.append(Formatter.formatFileSize(mContext, currentBytes)).append('/')
                .append(Formatter.formatFileSize(mContext, totalBytes));
        sb.append("  ").append(progress).append('%');

        text = sb.toString();

        return text;
    }
    
    public static DownloadNotificationV3 getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadNotificationV3(context);
        }
        return instance;
    }
    
    public static void init(int icon, String finishedTitle) {
        ICON = icon;
        FINISHED_TITLE = finishedTitle;
    }
    
    public void cancelNotification(int id) {
        if (mNotificationMgr != null) {
            mNotificationMgr.cancel(id);
            notificationMap.remove(id);
        }
    }
    
    public void clearAll(){
       mNotificationMgr.cancelAll();
    }
    
    public void updateCompletedNotification(NewDownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        
        try {
			Notification notification = new Notification();

			if (ICON != 0) {
			    notification.icon = ICON;
			}

			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			notification.tickerText = String.format("离线下载任务 \"%s\"已完成", downloadInfo.getName());

			Intent intent = new Intent("android.intent.action.DOWNLOAD_LIST_PPTV_CLOUDPLAY");
			intent.setClassName(mContext, DownloadReceiverV3.class.getName());
			intent.putExtra("_id", downloadInfo.getmId());

			// The task id is also the PendingIntent request code, because intents that differ only
			// in extras would otherwise share one PendingIntent across tasks.
			notification.setLatestEventInfo(mContext, FINISHED_TITLE, String.format("离线下载任务 \"%s\"已完成", downloadInfo.getName()), PendingIntent.getBroadcast(mContext, downloadInfo.getmId(), intent, 0));

			mNotificationMgr.notify(downloadInfo.getmId(), notification);
			// Dropping the cached ongoing notification means the next updateNotification for this
			// id builds a new one instead of reusing it.
			notificationMap.remove(downloadInfo.getmId());
		} catch (Exception e) {
			Log.e(TAG, "notification error " + e.getMessage());
		}
        
    }
    
    public void updateNotification(NewDownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        try {
			Notification notification = notificationMap.get(downloadInfo.getmId());

			if (notification == null) {
			    notification = new Notification();

			    if (ICON != 0) {
			        notification.icon = ICON;
			    }

			    notification.flags |= Notification.FLAG_ONGOING_EVENT;
			    notification.flags |= Notification.FLAG_AUTO_CANCEL;

			    notificationMap.put(downloadInfo.getmId(), notification);
			}
			
			Intent intent = new Intent("android.intent.action.DOWNLOAD_LIST_PPTV_CLOUDPLAY");
			intent.setClassName(mContext, DownloadReceiverV3.class.getName());
			intent.putExtra("_id", downloadInfo.getmId());

			notification.setLatestEventInfo(mContext, downloadInfo.getName(), getDownloadingText(downloadInfo.getmTotalBytes(), downloadInfo.getmCurrentBytes()), PendingIntent.getBroadcast(mContext, downloadInfo.getmId(), intent, 0));

			mNotificationMgr.notify(downloadInfo.getmId(), notification);
		} catch (Exception e) {
			Log.e(TAG, "notification error " + e.getMessage());
		}
        
    }
    
}
