/*
 * Holds one entry read from JSON and exposes it through the AbstractMetadata interface; fastjson's
 * @JSONField maps short keys such as cid, dist, fid and startTime onto the fields. Interface
 * getters with no backing field report fixed values (0, null, false, or true for isHasUploaded).
 * The other getters return stored values or convert them: fileId is parsed to a long and the
 * startTime millisecond count becomes a Date. Setters fill the fields, and setPlayStr decodes its
 * argument before storing it.
 */
package com.ixraren.cloudplay.v3;

import com.alibaba.fastjson.annotation.JSONField;
import com.ixraren.cloudplay.bean.AbstractMetadata;
import com.ixraren.common.util.UTF_8Decode;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Date;

public class SonarInfo implements AbstractMetadata,Serializable {

    /**
     * channelID is kept as the raw JSON string. The interface getter getChannelID does not read it
     * and reports 0; only toString shows it.
     */
    @JSONField(name = "cid")
    private String channelID;

    @JSONField(name = "defaultImg")
    private String defaultImage;

    @JSONField(name = "dist")
    private double distance;

    /**
     * Stored as text; getFileId parses it again on every call.
     */
    @JSONField(name = "fid")
    private String fileId;

    @JSONField(name = "inCloud")
    private boolean isInMyCloud;

    @JSONField(name = "imgs")
    private String defaultImages;

    private String md5;

    private String playStr;

    /**
     * Filled from the JSON key zalneRaFeature and returned unchanged by getFeaturePp.
     */
    @JSONField(name = "zalneRaFeature")
    private String featurePp;

    private long size;

    private int src;

    /**
     * Milliseconds since the epoch, read from the JSON key startTime. getUpdateTime and
     * getCreateTime both wrap this same value.
     */
    @JSONField(name = "startTime")
    private long updateTime;

    @JSONField(name = "title")
    private String name;

    @JSONField(name = "views")
    private long viewTimes;

    @Override
    public long getChannelID() {
        return 0;
    }

    @Override
    public String getContent() {
        return null;
    }

    /**
     * Creation and update time are the same instant here, both built from the startTime value.
     */
    @Override
    public Date getCreateTime() {
        return getUpdateTime();
    }

    @Override
    public String getDefaultImage() {
        return defaultImage;
    }

    @Override
    public String getDefaultImages() {
        return defaultImages;
    }

    public double getDistance() {
        return distance;
    }

    @Override
    public String getFeaturePp() {
        return featurePp;
    }

    /**
     * Throws NumberFormatException when fileId is null, empty or not a decimal long; for example
     * "12345" yields 12345L.
     */
    @Override
    public long getFileId() {
        return Long.parseLong(fileId);
    }

    @Override
    public int getFileType() {
        return 0;
    }

    @Override
    public long getFinish() {
        return 0;
    }

    @Override
    public String getGuid() {
        return null;
    }

    @Override
    public int getLocalFileNum() {
        return 0;
    }

    @Override
    public String getLocalImagePath() {
        return null;
    }

    @Override
    public String getLocalPath() {
        return null;
    }

    @Override
    public long getLocalSize() {
        return 0;
    }

    @Override
    public String getMachineType() {
        return null;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    @Override
    public long getMetaId() {
        return 0;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public long getPid() {
        return 0;
    }

    @Override
    public int getPlayFileNum() {
        return 0;
    }

    @Override
    public String getPlayStr() {
        return playStr;
    }

    @Override
    public long getSize() {
        return size;
    }

    public int getSrc() {
        return src;
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public int getTotalFileNum() {
        return 0;
    }

    /**
     * Builds a new Date on every call, so callers cannot change the stored millisecond value
     * through it. An absent startTime leaves 0, which becomes the epoch start.
     */
    @Override
    public Date getUpdateTime() {
        return new Date(updateTime);
    }

    public long getViewTimes() {
        return viewTimes;
    }

    @Override
    public boolean isDir() {
        return false;
    }

    /**
     * Every entry reports itself as already uploaded.
     */
    @Override
    public boolean isHasUploaded() {
        return true;
    }

    public boolean isInMyCloud() {
        return isInMyCloud;
    }

    @Override
    public boolean isStar() {
        return false;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setDefaultImage(String defaultImage) {
        this.defaultImage = defaultImage;
    }

    public void setDefaultImages(String defaultImages) {
        this.defaultImages = defaultImages;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setFeaturePp(String featurePp) {
        this.featurePp = featurePp;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setInMyCloud(boolean isInMyCloud) {
        this.isInMyCloud = isInMyCloud;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayStr(String url) {
        // The incoming URL is decoded before it is stored. If decoding throws
        // UnsupportedEncodingException, the stack trace is printed and playStr keeps its previous
        // value, which is null on a fresh instance.
        try {
            this.playStr = UTF_8Decode.decode(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setViewTimes(long viewTimes) {
        this.viewTimes = viewTimes;
    }

    /**
     * Prints the raw stored values, so fileId and channelID appear as strings and updateTime as
     * the millisecond number rather than a Date.
     */
    @Override
    public String toString() {
        return "SonarInfo{" +
                "channelID='" + channelID + '\'' +
                ", defaultImage='" + defaultImage + '\'' +
                ", distance=" + distance +
                ", fileId='" + fileId + '\'' +
                ", isInMyCloud=" + isInMyCloud +
                ", defaultImages='" + defaultImages + '\'' +
                ", md5='" + md5 + '\'' +
                ", playStr='" + playStr + '\'' +
                ", featurePp='" + featurePp + '\'' +
                ", size=" + size +
                ", src=" + src +
                ", updateTime=" + updateTime +
                ", name='" + name + '\'' +
                ", viewTimes=" + viewTimes +
                '}';
    }
}
