package com.ixraren.cloudplay.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.model.AbstractPlayable;
import com.ixraren.cloudplay.model.BaseFileInfo;
import com.ixraren.cloudplay.model.CpFileBean;
import com.ixraren.cloudplay.model.FileStatus;
import com.ixraren.cloudplay.ui.player.VideoPlayerActivity;
import com.ixraren.cloudplay.widget.CustomRemindDialog;

/**
 * Opens the player for a playable bean. The play address is not fetched here: the player asks the
 * streaming SDK for it. Only file beans carry a status, so only they can be refused here.
 */
public class PlayTaskCompat {

    private Context context;
    private AbstractPlayable playable;
    private int source;
    private PlayTaskListener listener;
    private long clickTime = 0;

    public PlayTaskCompat(Context context, AbstractPlayable playable, int source, PlayTaskListener listener) {
        this.context = context;
        this.playable = playable;
        this.source = source;
        this.listener = listener;
        this.clickTime = System.currentTimeMillis();
    }

    /**
     * Copies the fields the player, the download and the report code read from its file info.
     */
    public static BaseFileInfo buildFileInfo(AbstractPlayable playable) {
        BaseFileInfo fileInfo = new BaseFileInfo();
        fileInfo.setChannelID(playable.getChannelId());
        fileInfo.setFid(playable.getFileId());
        fileInfo.setId(playable.getMetaId());
        fileInfo.setPid(playable.getPid());
        fileInfo.setName(playable.getName());
        fileInfo.setPlayStr(playable.getPlayStr());
        fileInfo.setMd5(playable.getMd5());
        fileInfo.setZalneraFeatrue(playable.getFeaturePp());
        return fileInfo;
    }

    public void play() {
        if (playable instanceof CpFileBean) {
            int status = ((CpFileBean) playable).getStatus();
            if (!FileStatus.canPlay(status)) {
                CustomRemindDialog.show(context, R.string.str_error_play_video_failed, FileStatus.getStringId(context, status));
                return;
            }
        }
        // Sources 21 and 22 hand the file to the listener instead of opening the player.
        if ((source == 21 || source == 22) && null != listener) {
            listener.onPlayReady(buildFileInfo(playable));
            return;
        }
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("video_bean", playable);
        intent.putExtra("playButtonClickTime", clickTime);
        intent.putExtra("playCost", System.currentTimeMillis() - clickTime);
        // As in the file list, files of type 4 cannot be reported.
        intent.putExtra("can_report", !(playable instanceof CpFileBean) || ((CpFileBean) playable).getFileType() != 4);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static interface PlayTaskListener {
        public void onPlayReady(BaseFileInfo fileInfo);
    }
}
