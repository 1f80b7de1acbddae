/*
 * Runs one file operation on a background thread through HttpUtil.performFileOperation, using the
 * given type, path and folder name. Before it starts, a ProgressHUD is shown with a message picked
 * from the type. After it finishes, the HUD is dismissed and the listener gets the same type with
 * the result. Because the type is passed back, one listener can serve several kinds of operation.
 */
package com.ixraren.cloudplay.asynctask;

import android.app.Activity;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.bean.HttpResultInfo;
import com.ixraren.cloudplay.widget.ProgressHUD;
import com.ixraren.cloudplay.util.HttpUtil;

public class FolderNavigateTask extends AsyncTask<Void, HttpResultInfo, HttpResultInfo> {
    private static final String TAG = FolderNavigateTask.class.getSimpleName();
    private Activity activity;
    private ProgressHUD progressHud;
    private String folderName;
    private int type;
    private String path;
    private NavigateCompleteListener listener;

    public FolderNavigateTask(Activity activity, int type, String path, String folderName,
            NavigateCompleteListener listener) {
        super();
        this.activity = activity;
        this.type = type;
        this.path = path;
        this.folderName = folderName;
        this.listener = listener;
    }

    /**
     * Runs on the background thread and is kept separate from doInBackground so a subclass can
     * replace the request.
     */
    protected HttpResultInfo navigate(Void... param) {
        return HttpUtil.performFileOperation(activity, type, path, folderName);
    }

    /**
     * Runs on the UI thread; the HUD is dismissed first so it is gone before the listener reacts
     * to the result.
     */
    protected void finishNavigate(HttpResultInfo result) {
        if (progressHud != null) {
            progressHud.dismiss();
        }
        if (listener != null) {
            listener.onNavigateComplete(type, result);
        }
    }

    protected void onProgress(HttpResultInfo... pros) {

    }

    @Override
    protected HttpResultInfo doInBackground(Void... params) {
        return navigate(params);
    }

    @Override
    protected void onPostExecute(HttpResultInfo result) {
        finishNavigate(result);
    }

    @Override
    protected void onPreExecute() {
        if (progressHud == null) {
            Resources r = activity.getResources();
            String msg = "";
            // Several types share one message, for example 2 and 12 both show the searching text.
            // Any type not listed, such as 9, falls to the default loading text.
            switch (type) {
                case 0:
                    msg = r.getString(R.string.creating_folder);
                    break;

                case 1:
                    msg = r.getString(R.string.handling);
                    break;

                case 2:
                case 12:
                    msg = r.getString(R.string.searching);
                    break;

                case 3:
                case 13:
                    msg = r.getString(R.string.common_loading);
                    break;

                case 4:
                case 7:
                case 8:
                case 14:
                    msg = r.getString(R.string.renaming);
                    break;

                case 5:
                    msg = r.getString(R.string.status_publishing);
                    break;

                case 6:
                    msg = r.getString(R.string.status_del);
                    break;

                default:
                    msg = r.getString(R.string.common_loading);
                    break;
            }
            progressHud = ProgressHUD.showHud(activity, msg, true, true, null);
        } else {
            progressHud.show();
        }
    }

    @Override
    protected void onProgressUpdate(HttpResultInfo... values) {
        onProgress(values);
    }

    /**
     * The callback receives the operation type given to the constructor, not a value derived from
     * the response.
     */
    public static interface NavigateCompleteListener {
        public void onNavigateComplete(int navType, HttpResultInfo result);
    }
}
