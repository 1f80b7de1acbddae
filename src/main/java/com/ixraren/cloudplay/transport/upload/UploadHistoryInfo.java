package com.ixraren.cloudplay.transport.upload;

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
    /**
     * Remote ids from fileops/create: metaId (the index id), pid (its folder) and fileId (the
     * upload id in the fsvc and progress URLs).
     */
    public long metaId;
    public long pid;
    public String fileId;
    public String name;
    public String localPath;
    /**
     * The remote folder the file is uploaded into.
     */
    public String serverPath;
    /**
     * Size is held as text, not as a number.
     */
    public String fileSize;
    /**
     * 上传状态,{@link UploadHistoryInfo#WAIT_STATE},{@link UploadHistoryInfo#UPLOAD_FAIL},{@link UploadHistoryInfo#PAUSE_STATE}
     */
    public int status;
    public Date startTime;
    public Date updateTime;
    /**
     * The content feature ("size_sha1") sent as zalneraFeature and feature_zalnera.
     */
    public String feature;
    public int progress;
    public int showOrder;
    public String authToken;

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
