package com.ixraren.cloudplay.bean;

import com.ixraren.cloudplay.R;

import java.util.Date;

/**
 * 上传历史记录
 *
 */
public class UploadHistoryInfo {
    /**
     * The upload states run from 0 to 4; getUploadStatusImageRes maps the first four.
     */
    public static final int PAUSE_STATE = 0;
    public static final int UPLOADING_STATE = 1;
    public static final int WAIT_STATE = 2;
    public static final int UPLOAD_FAIL = 3;
    public static final int UPLOAD_SUCCESS = 4;
    public long id;
    public long metaId;
    public long pid;
    public String name;
    public String fid;
    public String localPath;
    public String parentPath;
    /**
     * Size is held as text, not as a number.
     */
    public String size;
    /**
     * 上传状态,{@link UploadHistoryInfo#WAIT_STATE},{@link UploadHistoryInfo#UPLOAD_FAIL},{@link UploadHistoryInfo#PAUSE_STATE}
     */
    public int state;
    public Date start_time;
    public Date update_time;
    public String ppfeature;
    public int progress;
    public int order;

    /**
     * UPLOAD_SUCCESS and any unknown state fall through to the folder icon.
     */
    public static int getUploadStatusImageRes(int state) {
        int imgRes;
        switch (state) {
            case PAUSE_STATE:
                imgRes = R.drawable.icon_pause;
                break;
            case UPLOADING_STATE:
                imgRes = R.drawable.icon_uploading;
                break;
            case WAIT_STATE:
                imgRes = R.drawable.icon_upload_wait;
                break;
            case UPLOAD_FAIL:
                imgRes = R.drawable.icon_error;
                break;
            default:
                imgRes = R.drawable.ic_binding_folder;
                break;
        }
        return imgRes;
    }

    /**
     * Equality depends on id alone. Another type throws ClassCastException and null throws
     * NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        UploadHistoryInfo temp = (UploadHistoryInfo) o;
        return temp.id == id;
    }
}
