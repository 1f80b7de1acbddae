/*
 * Completes play history entries on a background thread through HttpUtil.fillHistoryInfo, then
 * calls the listener on the UI thread. No value is returned, so the caller learns the outcome only
 * from the list it passed in.
 */
package com.ixraren.cloudplay.asynctask;

import android.os.AsyncTask;

import com.ixraren.cloudplay.model.PublicCloudPlayHistoriesInfo;
import com.ixraren.cloudplay.util.HttpUtil;

import java.util.List;

public class UpdatePlayFileListTask extends
        AsyncTask<Void, Void, Void> {
    private String userId;
    private UpdatePlayFileListListener listener;
    /**
     * Held by reference, so fillHistoryInfo receives the caller's own list and not a copy made
     * here.
     */
    private List<PublicCloudPlayHistoriesInfo> histories;

    public UpdatePlayFileListTask(String userId,
            List<PublicCloudPlayHistoriesInfo> histories,
            UpdatePlayFileListListener listener) {
        super();
        this.userId = userId;
        this.histories = histories;
        this.listener = listener;
    }

    protected Void syncPlayHistories(Void... param) {
        HttpUtil.fillHistoryInfo(userId, histories);
        return null;
    }

    protected void onSyncComplete(Void v) {
        if (null != listener) {
            listener.onSyncComplete();
        }
        // AsyncTask's default onPostExecute does nothing, so this call has no effect after the
        // listener has run.
        super.onPostExecute(v);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return syncPlayHistories(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onSyncComplete(result);
    }

    public static interface UpdatePlayFileListListener {
        public void onSyncComplete();
    }
}
