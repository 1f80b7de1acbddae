/*
 * Fetches the signed-in user's play records in the background and scans them for the record whose
 * Fid matches the id given to execute. The listener gets that record's position on the UI thread.
 * A missing user name or token, no match, or a reply that fails to parse all give 0.
 */
package com.ixraren.cloudplay.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.mobileapi.ApiConfig;
import com.ixraren.cloudplay.mobileapi.ApiConfig.Domain;
import com.ixraren.cloudplay.mobileapi.CloudSyncClient;
import com.ixraren.cloudplay.utils.CLog;
import com.ixraren.cloudplay.utils.UserConfig;
import com.loopj.android.http.SyncHttpClient;

/**
 * Reads the last play position of a file (by fid) from the user's play records on the history
 * server. The listener gets milliseconds, or 0 when there is no record.
 */
public class StartPosTask extends AsyncTask<Long, Void, Integer> {
    private static final String TAG = StartPosTask.class.getSimpleName();

    private OnGetPlayPosListener listener;

    public StartPosTask(OnGetPlayPosListener listener) {
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Long... params) {
        UserConfig config = UserConfig.getInstance(CloudplayApplication.instance);
        String username = config.getUserName();
        String token = config.getToken();
        // Both values are needed, one for the URL and one for the Authorization header, so without
        // either no request is made.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(token)) {
            return 0;
        }
        // The domain URL has one placeholder, which the user name fills.
        String url = String.format(ApiConfig.getDomainUrl(Domain.SYNC_HISTORY_CLOUD), username);
        SyncHttpClient client = CloudSyncClient.newSyncClient();
        client.addHeader("Authorization", String.format("tk=%s", token));
        String json = client.get(url);
        // The long id is compared as text, so 1234L only matches a Fid of "1234".
        String fid = String.valueOf(params[0]);
        try {
            // The reply is a bare array of records; Pos is in seconds.
            JSONArray records = JSONArray.parseArray(json);
            for (int i = 0; null != records && i < records.size(); i++) {
                JSONObject record = records.getJSONObject(i);
                if (fid.equals(record.getString("Fid"))) {
                    // The first matching record wins; a Pos of 95 seconds becomes 95000 ms.
                    return record.getIntValue("Pos") * 1000;
                }
            }
        } catch (Exception e) {
            // Any parse or record error is only logged, and the method falls through to 0.
            CLog.error(TAG, "play records: " + e);
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer position) {
        listener.onPlayPosLoaded(position);
    }

    public interface OnGetPlayPosListener {
        void onPlayPosLoaded(int position);
    }
}
