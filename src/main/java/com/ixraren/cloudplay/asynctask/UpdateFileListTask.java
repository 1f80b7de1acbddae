/*
 * Loads a file list on a background thread, either for a folder by id or as a history list by
 * path. The listener is told three times. onFileListStart runs on the UI thread before the load.
 * onFileListReady runs on the background thread right after the fetch. onFolderFileListReady runs
 * on the UI thread with the same list and the folder id.
 */
package com.ixraren.cloudplay.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

import com.ixraren.cloudplay.model.BaseFileInfo;
import com.ixraren.cloudplay.util.HttpUtil;

import java.util.ArrayList;

public class UpdateFileListTask extends
        AsyncTask<Void, Integer, ArrayList<BaseFileInfo>> {
    private static final String TAG = UpdateFileListTask.class.getSimpleName();
    private Activity activity;
    private String path;
    private String folderId;
    private UpdateFileListListener listener;

    public UpdateFileListTask(Activity activity, String folderId, String path,
            UpdateFileListListener listener) {
        super();
        this.activity = activity;
        this.folderId = folderId;
        this.path = path;
        this.listener = listener;
    }

    private ArrayList<BaseFileInfo> fetchFileList() {
        ArrayList<BaseFileInfo> list = null;
        // The folder query runs only when folderId is set and path is null; a set path always
        // wins, and with both null the history query runs with a null path.
        if (null != folderId && null == path) {
            list = HttpUtil.queryMetadata(activity, folderId);
        } else {
            list = HttpUtil.queryHistoryList(activity, path);
        }
        if (null != listener) {
            // This runs on the background thread, so the listener must not touch views here; UI
            // work belongs in onFolderFileListReady.
            listener.onFileListReady(list);
        }
        return list;
    }

    protected ArrayList<BaseFileInfo> fetchInBackground(Void... param) {
        return fetchFileList();
    }

    protected void onFileListLoaded(ArrayList<BaseFileInfo> result) {
        if (null != listener) {
            // Passes the folder id back so the receiver can tell which folder the list belongs to.
            listener.onFolderFileListReady(result, folderId);
        }
    }

    protected void onProgress(Integer... pros) {

    }

    @Override
    protected ArrayList<BaseFileInfo> doInBackground(Void... params) {
        return fetchInBackground(params);
    }

    @Override
    protected void onPostExecute(ArrayList<BaseFileInfo> result) {
        onFileListLoaded(result);
    }

    @Override
    protected void onPreExecute() {
        if (null != listener) {
            listener.onFileListStart();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        onProgress(values);
    }

    public static interface UpdateFileListListener {
        public void onFileListStart();

        public void onFileListReady(ArrayList<BaseFileInfo> fileInfoList);

        public void onFolderFileListReady(
                ArrayList<BaseFileInfo> fileInfoList, String folderId);
    }
}
