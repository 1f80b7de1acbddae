/*
 * Maps one play-history record onto AbstractMetadata. fastjson JSONField names bind the JSON keys
 * create_time, fid, file_name, file_size, images, meta_pid, metaid, zalnera_feature and star to
 * differently named fields. Many interface getters return constants instead of stored data, and
 * getUpdateTime simply repeats the create time. The name and both local paths go through
 * UTF_8Decode.decode when they are set, so their getters return decoded text.
 */
package com.ixraren.cloudplay.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.ixraren.common.util.UTF_8Decode;

import java.io.UnsupportedEncodingException;
import java.util.Date;

/**
 * 播放记录相关操作的实体类，支持Json解析方式，方便阅读的java bean格式
 */
public class RecordBean implements AbstractMetadata {

    private long channelID;

    /**
     * Read as milliseconds since the epoch by getCreateTime. A value of 1000 becomes a Date one
     * second after the epoch, so a seconds-based value would land in early 1970.
     */
    @JSONField(name = "create_time")
    private long createTime;

    private String defaultImage;

    @JSONField(name = "fid")
    private long fileId;

    @JSONField(name = "file_name")
    private String name;

    @JSONField(name = "file_size")
    private long size;

    private String guid;

    @JSONField(name = "images")
    private String defaultImages;

    private String localImagePath;

    private String localPath;

    private String machineType;

    private String md5;

    @JSONField(name = "meta_pid")
    private long pid;

    @JSONField(name = "metaid")
    private long metaId;

    private String path;

    private String playStr;

    @JSONField(name = "zalnera_feature")
    private String featurePp;

    /**
     * The JSON key is star; the matching setter is setStar, not setIsStar.
     */
    @JSONField(name = "star")
    private boolean isStar;

    private int status;

    private int type;

    private long uid;

    @Override
    public long getChannelID() {
        return channelID;
    }

    /**
     * Always null: this class stores no content.
     */
    @Override
    public String getContent() {
        return null;
    }

    /**
     * Builds a new Date on each call, so changing the returned object does not alter createTime.
     */
    @Override
    public Date getCreateTime() {
        return new Date(createTime);
    }

    @Override
    public String getDefaultImage() {
        return defaultImage;
    }

    @Override
    public String getDefaultImages() {
        return defaultImages;
    }

    @Override
    public String getFeaturePp() {
        return featurePp;
    }

    @Override
    public long getFileId() {
        return fileId;
    }

    /**
     * The file-related counters and sizes here are fixed: file type, finish, local size and total
     * file count are 0, while local and play file counts are 1.
     */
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
        return guid;
    }

    @Override
    public int getLocalFileNum() {
        return 1;
    }

    @Override
    public String getLocalImagePath() {
        return localImagePath;
    }

    @Override
    public String getLocalPath() {
        return localPath;
    }

    @Override
    public long getLocalSize() {
        return 0;
    }

    @Override
    public String getMachineType() {
        return machineType;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    @Override
    public long getMetaId() {
        return metaId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public long getPid() {
        return pid;
    }

    @Override
    public int getPlayFileNum() {
        return 1;
    }

    @Override
    public String getPlayStr() {
        return playStr;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public int getTotalFileNum() {
        return 0;
    }

    public int getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }

    /**
     * No separate update time is stored, so this always equals getCreateTime.
     */
    @Override
    public Date getUpdateTime() {
        return getCreateTime();
    }

    /**
     * A record is never reported as a directory or as uploaded.
     */
    @Override
    public boolean isDir() {
        return false;
    }

    @Override
    public boolean isHasUploaded() {
        return false;
    }

    @Override
    public boolean isStar() {
        return isStar;
    }

    public void setChannelID(long channelID) {
        this.channelID = channelID;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDefaultImage(String defaultImage) {
        this.defaultImage = defaultImage;
    }

    public void setDefaultImages(String defaultImages) {
        this.defaultImages = defaultImages;
    }

    public void setFeaturePp(String featurePp) {
        this.featurePp = featurePp;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }


    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Stores the decoded path. If UnsupportedEncodingException is thrown, the stack trace is
     * printed and localImagePath keeps its previous value, which is null if it was never set.
     */
    public void setLocalImagePath(String imagePath) {

        try {
            localImagePath = UTF_8Decode.decode(imagePath);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as setLocalImagePath: on an encoding failure localPath stays unchanged.
     */
    public void setLocalPath(String filePath) {
        try {
            localPath = UTF_8Decode.decode(filePath);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    public void setMachineType(String machineType) {
        this.machineType = machineType;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMetaId(long metaId) {
        this.metaId = metaId;
    }

    /**
     * The file_name value is decoded before it is stored; on an encoding failure the old name is
     * kept.
     */
    public void setName(String fileName) {
        try {
            name = UTF_8Decode.decode(fileName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public void setPlayStr(String playStr) {
        this.playStr = playStr;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStar(boolean isStar) {
        this.isStar = isStar;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Prints all 21 stored fields, with createTime as its raw long rather than a Date. Getters
     * that return constants are not included.
     */
    @Override
    public String toString() {
        return "RecordBean{" +
                "channelID=" + channelID +
                ", createTime=" + createTime +
                ", defaultImage='" + defaultImage + '\'' +
                ", fileId=" + fileId +
                ", name='" + name + '\'' +
                ", size=" + size +
                ", guid='" + guid + '\'' +
                ", defaultImages='" + defaultImages + '\'' +
                ", localImagePath='" + localImagePath + '\'' +
                ", localPath='" + localPath + '\'' +
                ", machineType='" + machineType + '\'' +
                ", md5='" + md5 + '\'' +
                ", pid=" + pid +
                ", metaId=" + metaId +
                ", path='" + path + '\'' +
                ", playStr='" + playStr + '\'' +
                ", featurePp='" + featurePp + '\'' +
                ", isStar=" + isStar +
                ", status=" + status +
                ", type=" + type +
                ", uid=" + uid +
                '}';
    }
}
