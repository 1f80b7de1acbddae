/*
 * File or folder entry read from JSON and used as an AbstractPlayable. JSONField annotations map
 * wire names onto fields, such as "id" onto metaId and "imgs" onto defaultImages. setName, setPath
 * and setPlayStr pass their input through UTF_8Decode.decode before storing it. createTime and
 * updateTime are kept as text and read back as Date through the shared format, and createTime also
 * as a number. Status ranges tell uploading from playable.
 */
package com.ixraren.cloudplay.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.ixraren.common.util.UTF_8Decode;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CpFileBean implements AbstractPlayable {
    /**
     * Shared static pattern for year-month-day with 24-hour time and seconds, used by
     * getCreateTime and getUpdateTime; it is public, so code outside this class can use it too.
     */
    public static SimpleDateFormat _yyyyMMdd_HHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private int status;
    @JSONField(name = "channelID")
    private long channelId;
    private long fileId;
    /**
     * The JSON "id" is stored here, and getMetaId returns it for AbstractPlayable; fileId is a
     * separate field with no JSON name override.
     */
    @JSONField(name="id")
    private long metaId;
    private long pid;
    private String name;
    private String path;
    private long size;
    @JSONField(name="playStr")//播放串
    private String playStr;
    /**
     * Filled from the JSON "feature_zalnera" and returned by getFeaturePp.
     */
    @JSONField(name="feature_zalnera")
    private String featurePp;
    /**
     * Two similar fields: "imgs" fills defaultImages, while "default_img" below fills
     * defaultImage.
     */
    @JSONField(name="imgs")//海报图
    private String defaultImages;
    @JSONField(name="default_img")//默认封面图
    private String defaultImage;
    @JSONField(name="isDir")//是否文件夹
    private boolean isDir;
    @JSONField(name="isStar")
    private boolean isStar;
    @JSONField(name="total_file_num")
    private int totalFileNum;
    @JSONField(name="machine_type")
    private String machineType;
    private int fileType;
    /**
     * Kept as raw text; getCreateTime reads it as a formatted date, and getCreateTimeLong reads it
     * as a decimal number.
     */
    private String createTime;
    private String updateTime;
    private String localImagePath;
    private String md5;
    private String localPath;
    private long finish;
    private boolean hasUploaded;
    private long localSize;
    private String content;
    private String guid;
    @JSONField(name="play_file_num")
    private int playFileNum;
    @JSONField(name="local_file_num")
    private int localFileNum;

    /**
     * Same range as BaseFileInfo.playable: status 200 through 299, so 250 can play while 99 or 300
     * cannot.
     */
    public boolean canPlay(){
        return status >= 200 && status < 300;
    }

    public long getChannelId() {
        return channelId;
    }

    public String getContent() {
        return content;
    }

    /**
     * A null createTime and text that fails to parse both give the current time, so such entries
     * look newest when dates are compared; a parse failure also prints its stack trace.
     */
    public Date getCreateTime() {
        Date date;
        try {
            date = createTime == null ? new Date() : _yyyyMMdd_HHmmss.parse(createTime);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }

    /**
     * Reads the same text as a decimal long, giving 0 when it is null or not a plain number. So
     * "12345" gives 12345, while a value in the date format gives 0.
     */
    public long getCreateTimeLong() {
        long time;
        try {
            time = Long.parseLong(createTime);
        } catch (NumberFormatException e) {
            time = 0;
        }
        return time;
    }

    public String getDefaultImage() {
        return defaultImage;
    }

    public String getDefaultImages() {
        return defaultImages;
    }

    public String getFeaturePp() {
        return featurePp;
    }

    public long getFileId() {
        return fileId;
    }

    public int getFileType() {
        return fileType;
    }

    public long getFinish() {
        return finish;
    }

    public String getGuid() {
        return guid;
    }

    public int getLocalFileNum() {
        return localFileNum;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public long getLocalSize() {
        return localSize;
    }

    public String getMachineType() {
        return machineType;
    }

    public String getMd5() {
        return md5;
    }

    public long getMetaId() {
        return metaId;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getPid() {
        return pid;
    }

    public int getPlayFileNum() {
        return playFileNum;
    }

    public String getPlayStr() {
        return playStr;
    }

    public long getSize() {
        return size;
    }

    public int getStatus() {
        return status;
    }

    public int getTotalFileNum() {
        return totalFileNum;
    }

    /**
     * Falls back to the current time in the same cases as getCreateTime.
     */
    public Date getUpdateTime() {
        Date date;
        try {
            date = updateTime == null ? new Date() : _yyyyMMdd_HHmmss.parse(updateTime);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }

    public boolean isDir() {
        return isDir;
    }

    public boolean isHasUploaded() {
        return hasUploaded;
    }

    public boolean isStar() {
        return isStar;
    }

    /**
     * Status 0 through 99, the same range as BaseFileInfo.isUploading; it never overlaps canPlay.
     */
    public boolean isUploading() {
        return status >= 0 && status < 100;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDefaultImage(String defaultImage) {
        this.defaultImage = defaultImage;
    }

    public void setDefaultImages(String defaultImages) {
        this.defaultImages = defaultImages;
    }

    public void setDir(boolean isDir) {
        this.isDir = isDir;
    }

    public void setFeaturePp(String featurePp) {
        this.featurePp = featurePp;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setFinish(long finish) {
        this.finish = finish;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setHasUploaded(boolean hasUploaded) {
        this.hasUploaded = hasUploaded;
    }

    public void setLocalFileNum(int localFileNum) {
        this.localFileNum = localFileNum;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setLocalSize(long localSize) {
        this.localSize = localSize;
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
     * Stores the result of UTF_8Decode.decode. If that throws UnsupportedEncodingException, the
     * old name is kept, which is null on a new object. setPath and setPlayStr follow the same
     * rule.
     */
    public void setName(String encodedName) {
        try {
            this.name = UTF_8Decode.decode(encodedName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void setPath(String encodePath) {
        try {
            this.path = UTF_8Decode.decode(encodePath);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public void setPlayFileNum(int playFileNum) {
        this.playFileNum = playFileNum;
    }

    public void setPlayStr(String encodePlayStr) {
        try {
            this.playStr = UTF_8Decode.decode(encodePlayStr);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike BaseFileInfo.setSize, no size label is derived here.
     */
    public void setSize(long size) {
        this.size = size;
    }

    public void setStar(boolean isStar) {
        this.isStar = isStar;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalFileNum(int totalFileNum) {
        this.totalFileNum = totalFileNum;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
