/*
 * Extends FileInfo with the fields of one play-history entry: last position, last device, duration
 * and modification time. It also holds string constants naming the entry's keys and a comparator
 * that orders entries newest first.
 */
package com.ixraren.cloudplay.model;

import android.text.TextUtils;

import com.ixraren.cloudplay.utils.CLog;

import java.util.Comparator;

public class PublicCloudPlayHistoriesInfo extends FileInfo {

    public static final String ID_PU = "MetaId";
    public static final String NAME_PU = "Name";
    public static final String CHANNEL_ID_PU = "Id";
    public static final String PID_PU = "Pid";
    public static final String POS_PU = "Pos";
    public static final String FID_PU = "Fid";
    public static final String DEVICE_PU = "Device";
    /**
     * Key paired with modifyTime, the value that SORT_BY_MODIFY_TIME orders by.
     */
    public static final String MODIFYTIME_PU = "_mt";
    public static final String DURATION_PU = "Duration";
    private long modifyTime;
    private int lastPos;
    private int lastPlayDevice;
    private int duration;

    public int getDuration() {
        return duration;
    }

    public int getLastPlayDevice() {
        return lastPlayDevice;
    }

    public int getLastPos() {
        return lastPos;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setLastPlayDevice(int lastPlayDevice) {
        this.lastPlayDevice = lastPlayDevice;
    }

    public void setLastPos(int lastPos) {
        this.lastPos = lastPos;
    }

    /**
     * Parses decimal text into lastPos. Null or empty input leaves the previous lastPos untouched.
     * Unparsable text such as "12s" also leaves it untouched and only logs the
     * NumberFormatException.
     */
    public void setLastPos(String lastPosStr) {
        if (!TextUtils.isEmpty(lastPosStr)) {
            try {
                setLastPos(Integer.parseInt(lastPosStr));
            } catch (NumberFormatException e) {
                CLog.debug("", "NumberFormatException");
            }
        }
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * Sorts by modifyTime descending: entries at 200 and 100 compare as -1, so 200 comes first,
     * and equal times give 0. Comparing with > and < avoids the overflow that subtracting two
     * longs and casting to int could cause.
     */
    public static final Comparator<PublicCloudPlayHistoriesInfo> SORT_BY_MODIFY_TIME = new Comparator<PublicCloudPlayHistoriesInfo>() {
        @Override
        public int compare(PublicCloudPlayHistoriesInfo lhs, PublicCloudPlayHistoriesInfo rhs) {
            return lhs.getModifyTime() > rhs.getModifyTime() ? -1 : (lhs.getModifyTime() < rhs.getModifyTime() ? 1 : 0);
        }
    };
}
