/*
 * Download task record that extends the base file entry with the runtime state of one transfer. It
 * holds an int task id, URI and MIME type, total, current and speed byte counts, and a control
 * value with the last control value. It also carries playback details such as ft, bitrate and play
 * code. DownloadNotificationV3 uses getmId as the notification id and reads the byte counts to
 * build progress text, while getmProgress derives progress from those counts each time it is read.
 */
package com.zalnera.newdownload.entity;

import android.util.Log;

import java.io.Serializable;

public class NewDownloadInfo extends NewDownLoadBaseFileInfo implements Serializable {
	
    private static final long serialVersionUID = 3511688327875248959L;
    /**
     * Int task id; it also serves as the notification id and PendingIntent request code in
     * DownloadNotificationV3.
     */
    private int mId;
    private int ft;
    private String bitrate;
    private int channelDuration;
    private float mProgress;
    /**
     * -1 marks that no earlier control value has been recorded; the constructor assigns the same
     * value again.
     */
    private int lastControl = -1;
    private String playCode;
    private String videoSolturl;
    private String playInfoStr;
    
    public String getPlayCode() {
        return playCode;
    }

    public void setPlayCode(String playCode) {
        this.playCode = playCode;
    }

    public int getFt() {
        return ft;
    }

    public void setFt(int ft) {
        this.ft = ft;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public int getChannelDuration() {
        return channelDuration;
    }

    public void setChannelDuration(int channelDuration) {
        this.channelDuration = channelDuration;
    }

    public String getPlayInfoStr() {
        return playInfoStr;
    }

    public void setPlayInfoStr(String playInfoStr) {
        this.playInfoStr = playInfoStr;
    }

    public String getVideoSolturl() {
        return videoSolturl;
    }

    public void setVideoSolturl(String videoSolturl) {
        this.videoSolturl = videoSolturl;
    }

    public float getmProgress() {
        // The long product is cast to float before dividing, so fractions survive: 250 of 1,000
        // bytes gives 25.0 and 1 of 3 gives about 33.33. A zero total returns 0 instead of
        // dividing by zero.
        return getmTotalBytes() == 0 ? 0 : (float) (getmCurrentBytes() * 100) / getmTotalBytes();
    }

    public void setmProgress(float mProgress) {
        this.mProgress = mProgress;
    }


    
    public int getmId() {
		return mId;
	}
    
	public void setmId(int mId) {
		this.mId = mId;
	}
    private long mTotalTime;
    private long mTotalBytes;

    public long getmTotalTime() {
        return mTotalTime;
    }

    public void setmTotalTime(long mTotalTime) {
        this.mTotalTime = mTotalTime;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    private String mUri;

    private String mMimeType;
    private long dateModified;
    private int mControl;
    private long mCurrentBytes;
    private long mSpeedBytes;

    public NewDownloadInfo() {
        this.lastControl = -1;
    }

    public long getmTotalBytes() {
        return mTotalBytes;
    }

    public void setmTotalBytes(long mTotalBytes) {
        this.mTotalBytes = mTotalBytes;
    }

    public String getmUri() {
        return mUri;
    }

    public void setmUri(String mUri) {
        this.mUri = mUri;
    }

    public String getmMimeType() {
        return mMimeType;
    }

    public void setmMimeType(String mMimeType) {
        this.mMimeType = mMimeType;
    }

    public int getmControl() {
        return mControl;
    }

    public void setmControl(int mControl) {
        // Only the value 2 is logged, under the DownloadManagerServiceV3 tag; every value, 2
        // included, is still stored.
        if (mControl == 2) {
            Log.i("DownloadManagerServiceV3", "mControl change: " + mControl);
        }
        this.mControl = mControl;
    }

    public long getmCurrentBytes() {
        return mCurrentBytes;
    }

    public void setmCurrentBytes(long mCurrentBytes) {
        this.mCurrentBytes = mCurrentBytes;
    }

    public long getmSpeedBytes() {
        return mSpeedBytes;
    }

    public void setmSpeedBytes(long mSpeedBytes) {
        this.mSpeedBytes = mSpeedBytes;
    }

	public int getLastControl() {
		return lastControl;
	}

	public void setLastControl(int lastControl) {
		this.lastControl = lastControl;
	}


}
