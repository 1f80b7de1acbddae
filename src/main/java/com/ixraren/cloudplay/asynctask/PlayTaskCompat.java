/*
 * Does the same fetch, filter and launch flow as PlayTask, but starts from an AbstractMetadata.
 * The metadata is converted once into a BaseFileInfo in the constructor, and that object drives
 * the request and the player extras. The metadata itself is kept only for its status. When the
 * response is empty or cannot be parsed, that status picks the message of the failure dialog.
 * Sources 21 and 22 with a listener hand the raw string to the listener. Every other case opens
 * VideoPlayerActivity with request code 10.
 */
package com.ixraren.cloudplay.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.bean.AbstractMetadata;
import com.ixraren.cloudplay.model.FileStatus;
import com.zalnera.newdownload.entity.PlayFileInfo;
import com.zalnera.newdownload.entity.PlayInfo;
import com.ixraren.cloudplay.model.BaseFileInfo;
import com.ixraren.cloudplay.ui.player.VideoPlayerActivity;
import com.ixraren.cloudplay.widget.CustomRemindDialog;
import com.ixraren.cloudplay.util.HttpUtil;
import com.ixraren.cloudplay.utils.UserConfig;
import com.ixraren.common.StringUtil;

import java.util.Iterator;

public class PlayTaskCompat extends AsyncTask<Void, Integer, String> {
    
    private Context context;
    private BaseFileInfo fileInfo;
    /**
     * Read only in the failure dialogs, to pick a message from the file's status.
     */
    private AbstractMetadata metadata;
    
    private int source;
    private long clickTime = 0;
    private PlayTaskListener listener;

    public PlayTaskCompat(Context context, AbstractMetadata metadata, int source,
            PlayTaskListener listener) {
        super();
        this.context = context;
        this.metadata = metadata;
        // Converted once here; fetchPlayInfo reads the play string from fileInfo, so a play string
        // set on metadata after construction is not used.
        this.fileInfo = convertToFileInfo(metadata);
        this.source = source;
        this.listener = listener;
        this.clickTime = System.currentTimeMillis();
    }
    
    /**
     * getMetaId becomes id, getFeaturePp becomes zalneraFeatrue, getDefaultImage feeds
     * setDefaultImages and getDefaultImages feeds setImages.
     */
    private BaseFileInfo convertToFileInfo(AbstractMetadata metadata) {
        BaseFileInfo fileInfo = new BaseFileInfo();
        fileInfo.setChannelID(metadata.getChannelID());
        fileInfo.setDefaultImages(metadata.getDefaultImage());
        fileInfo.setGuid(metadata.getGuid());
        fileInfo.setId(metadata.getMetaId());
        fileInfo.setImages(metadata.getDefaultImages());
        fileInfo.setLocalPath(metadata.getLocalPath());
        fileInfo.setMd5(metadata.getMd5());
        fileInfo.setName(metadata.getName());
        fileInfo.setPid(metadata.getPid());
        fileInfo.setPlayStr(metadata.getPlayStr());
        fileInfo.setZalneraFeatrue(metadata.getFeaturePp());
        fileInfo.setSize(metadata.getSize());
        fileInfo.setStatus(metadata.getStatus());
        
        return fileInfo;
    }

    protected String fetchPlayInfo(Void... param) {
        return HttpUtil.requestPlayString(fileInfo.getPlayStr());
    }

    protected void onPlayInfoLoaded(String result) {
        if (StringUtil.isEmpty(result)) {
            // The message shown comes from FileStatus for the metadata's status, not from the
            // response.
            CustomRemindDialog.show(context, R.string.str_error_play_video_failed,
                    FileStatus.getStringId(context, metadata.getStatus()));
        } else {
            PlayInfo playInfo = PlayInfo.parsePlayInfo(result);
            
            /// 过滤无用文件类型
            if (null != playInfo && null != playInfo.getPlayFiles()
                    && 0 != playInfo.getPlayFiles().size()) {
            	Iterator<PlayFileInfo> ir=playInfo.getPlayFiles().iterator();
            	while(ir.hasNext()) {
            		PlayFileInfo file = ir.next();
                    // Only types from 0 up to one less than the number of names in
                    // getMultipleFtNames() are kept; for example, with 4 names, 0 to 3 stay and 4
                    // is removed.
                    if (file.getFt() < 0 || file.getFt() >= CloudplayApplication.instance.getMultipleFtNames().length) {
                        ir.remove();
                    } else if (!UserConfig.getInstance(context).isVip() && file.getFt() == 3) {
                        // file type 3 is kept for VIP users only
                        ir.remove();
                    }
            	}
                if (0 == playInfo.getPlayFiles().size()) {
                    CustomRemindDialog.showTitledMessage(context, R.string.dialog_title_play,
                            R.string.play_no_playable_stream);
                } else {
                    // The early return skips the player only when a listener exists; source 21 or
                    // 22 with a null listener falls through and opens the player.
                    if (source == 22 || source == 21) {
                        if (null != listener) {
                            listener.onPlayReady(fileInfo, result);
                            return;
                        }
                    }
                    Intent intent = new Intent(context, VideoPlayerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("play_info_str", result);
                    bundle.putSerializable("play_info", playInfo);
                    bundle.putSerializable("play_fileInfo", fileInfo);
                    bundle.putLong("playButtonClickTime", clickTime);
                    // Elapsed milliseconds since construction, so it includes the background fetch
                    // and the filtering.
                    bundle.putLong("playCost", System.currentTimeMillis() - clickTime);
                    intent.putExtras(bundle);
                    intent.setAction(Intent.ACTION_VIEW);
                    ((Activity) context).startActivityForResult(intent,
                            10);
                }
            } else {
                // A parse failure or empty stream list shows the same status-based dialog as an
                // empty response.
                CustomRemindDialog.show(context, R.string.str_error_play_video_failed,
                        FileStatus.getStringId(context, metadata.getStatus()));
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
