/*
 * Fetches a play string for one file on a background thread and opens the player with it on the UI
 * thread. The request uses the file's own play string. The response is parsed into a PlayInfo, and
 * streams whose type is out of range, or type 3 for non-VIP users, are dropped. What is left goes
 * either to VideoPlayerActivity as extras, or to the listener when the source is 21 or 22. Empty,
 * unparsable or fully filtered responses each show their own titled dialog instead.
 */
package com.ixraren.cloudplay.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.zalnera.newdownload.entity.PlayFileInfo;
import com.zalnera.newdownload.entity.PlayInfo;
import com.ixraren.cloudplay.model.BaseFileInfo;
import com.ixraren.cloudplay.ui.player.VideoPlayerActivity;
import com.ixraren.cloudplay.widget.CustomRemindDialog;
import com.ixraren.cloudplay.util.HttpUtil;
import com.ixraren.cloudplay.utils.UserConfig;
import com.ixraren.common.StringUtil;

import java.util.Iterator;

public class PlayTask extends AsyncTask<Void, Integer, String> {
    private Context context;
    private BaseFileInfo fileInfo;
    private int source;
    /**
     * Set in the constructor, so playCost measures construction through fetch, parse and filtering
     * up to the moment the intent is built.
     */
    private long clickTime = 0;
    private PlayTaskListener listener;

    public PlayTask(Context context, BaseFileInfo fileInfo, int source,
            PlayTaskListener listener) {
        super();
        this.context = context;
        this.fileInfo = fileInfo;
        this.source = source;
        this.listener = listener;
        this.clickTime = System.currentTimeMillis();
    }

    public BaseFileInfo getFileInfo() {
        return fileInfo;
    }

    /**
     * Runs on the background thread; ResPlayTask overrides it to look up a missing play string
     * first.
     */
    protected String fetchPlayInfo(Void... param) {
        return HttpUtil.requestPlayString(fileInfo.getPlayStr());
    }

    protected void onPlayInfoLoaded(String result) {
        if (StringUtil.isEmpty(result)) {
            CustomRemindDialog.showTitledMessage(context, R.string.dialog_title_play,
                    R.string.play_no_data_warn);
        } else {
            PlayInfo playInfo = PlayInfo.parsePlayInfo(result);

            // / 过滤无用文件类型
            if (null != playInfo && null != playInfo.getPlayFiles()
                    && 0 != playInfo.getPlayFiles().size()) {
                Iterator<PlayFileInfo> ir = playInfo.getPlayFiles().iterator();
                while (ir.hasNext()) {
                    PlayFileInfo file = ir.next();
                    // Only types from 0 up to one less than the number of names in
                    // getMultipleFtNames() survive; with 4 names, 0 to 3 stay, while -1 and 4 are
                    // removed.
                    if (file.getFt() < 0
                            || file.getFt() >= CloudplayApplication.instance.getMultipleFtNames().length) {
                        ir.remove();
                    } else if (!UserConfig.getInstance(context).isVip()
                            && file.getFt() == 3) {
                        // file type 3 is kept for VIP users only
                        ir.remove();
                    }
                }
                // The list had streams before filtering, so this message means nothing was
                // playable for this user rather than that no data came back.
                if (0 == playInfo.getPlayFiles().size()) {
                    CustomRemindDialog.showTitledMessage(context,
                            R.string.dialog_title_play, R.string.play_no_playable_stream);
                } else if (source != 22
                        && source != 21
                        || listener == null) {
                    Intent intent = new Intent(context,
                            VideoPlayerActivity.class);
                    Bundle bundle = new Bundle();
                    // Both the raw response and its parsed form are passed, so the player can use
                    // either.
                    bundle.putSerializable("play_info_str",
                            result);
                    bundle.putSerializable("play_info",
                            playInfo);
                    bundle.putSerializable("play_fileInfo",
                            fileInfo);
                    bundle.putLong("playButtonClickTime",
                            clickTime);
                    bundle.putLong("playCost",
                            System.currentTimeMillis() - clickTime);
                    intent.putExtras(bundle);
                    intent.setAction(Intent.ACTION_VIEW);
                    ((Activity) context).startActivityForResult(intent,
                            10);
                } else {
                    // sources 21 and 22 hand the play string to the listener
                    listener.onPlayReady(fileInfo, result);
                }
            } else {
                CustomRemindDialog.showTitledMessage(context,
                        R.string.dialog_title_play, R.string.play_info_error);
            }
        }
    }

    protected void onProgress(Integer... pros) {

    }

    @Override
    protected String doInBackground(Void... params) {
        return fetchPlayInfo(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onPlayInfoLoaded(result);
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        onProgress(values);
    }

    public static interface PlayTaskListener {
        public void onPlayReady(BaseFileInfo fileInfo, String result);
    }
}
