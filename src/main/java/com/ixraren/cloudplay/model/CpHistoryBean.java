/*
 * Holds one playable record and maps it to and from JSON through fastjson, whose @JSONField names
 * bind server keys such as create_time, fid and file_name to these fields. Some getters adjust
 * values for callers: getName and getDefaultImage turn null or empty into "", and the createTime
 * millisecond count comes back as a Date. The name, localPath and localImagePath setters pass
 * their input through UTF_8Decode.decode instead of storing it as given. parseFromFileBean builds
 * a record by copying a CpFileBean field by field, and CpRecentVideoBean extends this class and
 * overrides several of its getters.
 */
package com.ixraren.cloudplay.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.ixraren.cloudplay.utils.CLog;
import com.ixraren.common.util.UTF_8Decode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

/**
 * 播放历史-收藏基类
 *
 */
public class CpHistoryBean implements AbstractPlayable {

    /**
     * Log tag passed to CLog.debug when decoding in setName or encoding in parseFromFileBean
     * throws.
     */
    private final static String TAG = CpHistoryBean.class.getSimpleName();

    @JSONField(name = "channelID")
    private long channelId;
    /**
     * Kept as a millisecond count: getCreateTime wraps it with new Date(long), and
     * parseFromFileBean fills it from Date.getTime().
     */
    @JSONField(name = "create_time")
    private long createTime;
    private String defaultImage;
    @JSONField(name = "images")
    private String defaultImages;
    @JSONField(name = "fid")
    private long fileId;
    @JSONField(name = "file_name")
    private String name;
    @JSONField(name = "file_size")
    private long size;
    private String guid;
    private String localPath;// 本地播放
    private String localImagePath;// 本地图片路径
    private String md5;
    @JSONField(name = "meta_pid")
    private long pid;
    @JSONField(name = "metaid")
    private long metaId;
    private String path;
    private String playStr;
    @JSONField(name = "zalnera_feature")
    private String featurePp;
    @JSONField(name = "star")
    private boolean isStar;
    private int status;
    private int type;
    private long uid;
    /**
     * Starts false, so JSON without an isDir key leaves it false.
     */
    @JSONField(name = "isDir")
    private boolean isDir = false;

    private String machineType;

    @Override
    public long getChannelId() {
        return channelId;
    }

    public void setChannelID(long channelId) {
        this.channelId = channelId;
    }

    /**
     * A new Date is built on every call, so changing the returned object does not alter
     * createTime; a createTime of 0 gives the Date for epoch millisecond 0.
     */
    public Date getCreateTime() {
        return new Date(createTime);
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Both null and empty give "", so callers never receive null from this getter.
     */
    public String getDefaultImage() {
        return TextUtils.isEmpty(defaultImage)?"":defaultImage;
    }

    public void setDefaultImage(String defaultImage) {
        this.defaultImage = defaultImage;
    }

    public String getDefaultImages() {
        return defaultImages;
    }

    public void setDefaultImages(String defaultImages) {
        this.defaultImages = defaultImages;
    }

    @Override
    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    @Override
    public String getName() {
        // Same null-to-"" rule as getDefaultImage; if setName's decode fails, name keeps its
        // earlier value, null if never set, which reads here as "".
        return TextUtils.isEmpty(name)?"":name;
    }

    public void setName(String name) {
        // The value is run through UTF_8Decode.decode before it is stored; if that throws
        // UnsupportedEncodingException, the exception is only logged and name keeps its earlier
        // value.
        try {
            this.name =UTF_8Decode.decode(name);
        } catch (UnsupportedEncodingException e) {
            CLog.debug(TAG, e.toString());
        }
    }

    public boolean isStar() {
        return isStar;
    }

    public void setStar(boolean star) {
        isStar = star;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    @Override
    public String getPlayStr() {
        return playStr;
    }

    public void setPlayStr(String playStr) {
        this.playStr = playStr;
    }

    @Override
    public String getFeaturePp() {
        return featurePp;
    }

    public void setFeaturePp(String featurePp) {
        this.featurePp = featurePp;
    }

    @Override
    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    @Override
    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String value) {
        // Same decode-then-store step as setName, but a failure prints the stack trace instead of
        // logging through CLog, and localPath keeps its earlier value.
        try {
            this.localPath = UTF_8Decode.decode(value);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getMetaId() {
        return metaId;
    }

    public void setMetaId(long metaId) {
        this.metaId = metaId;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isDir() {
        return isDir;
    }

    public void setIsDir(boolean isDir) {
        this.isDir = isDir;
    }

    public String getMachineType() {
        return machineType;
    }

    public void setMachineType(String machineType) {
        this.machineType = machineType;
    }


    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String value) {
        try {
            // Decoded the same way as localPath, with the same keep-the-old-value result when
            // decoding throws.
            this.localImagePath =UTF_8Decode.decode(value);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * parseFromFileBean writes this value, and within this class it is read back only through
     * toString.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Prints every field except isDir, under the label RecordBean.
        return "RecordBean{" +
               "channelID=" + channelId +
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

    /**
     * A null argument returns null; otherwise a new record gets the source's values. uid and guid
     * are not copied, so they stay 0 and null. The local paths go through setLocalPath and
     * setLocalImagePath, so they pass UTF_8Decode.decode on the way in.
     */
    public static CpHistoryBean parseFromFileBean(CpFileBean bean){
        CpHistoryBean histroyBean = null;
        if (bean != null){
            histroyBean = new CpHistoryBean();
            histroyBean.setChannelID(bean.getChannelId());
            // The source exposes a Date, which getTime() turns back into the millisecond count
            // this class stores.
            histroyBean.setCreateTime(bean.getCreateTime().getTime());
            histroyBean.setDefaultImage(bean.getDefaultImage());
            histroyBean.setDefaultImages(bean.getDefaultImages());
            histroyBean.setFeaturePp(bean.getFeaturePp());
            histroyBean.setFileId(bean.getFileId());
            histroyBean.setIsDir(bean.isDir());
            histroyBean.setLocalImagePath(bean.getLocalImagePath());
            histroyBean.setLocalPath(bean.getLocalPath());
            histroyBean.setMachineType(bean.getMachineType());
            histroyBean.setMd5(bean.getMd5());
            // The source's fileType becomes type here.
            histroyBean.setType(bean.getFileType());
            histroyBean.setStatus(bean.getStatus());
            histroyBean.setStar(bean.isStar());
            histroyBean.setSize(bean.getSize());
            histroyBean.setPlayStr(bean.getPlayStr());
            histroyBean.setPid(bean.getPid());
            histroyBean.setPath(bean.getPath());
            try {
                // The name is URL-encoded as UTF-8 first and then handed to setName, which runs it
                // through UTF_8Decode.decode; for example "a b" becomes "a+b" before that decode.
                // If encoding throws, the exception is logged, name stays null, and getName
                // returns "".
                histroyBean.setName(URLEncoder.encode(bean.getName(),"UTF-8"));
            } catch (UnsupportedEncodingException e) {
                CLog.debug(TAG, e.toString());
            }
            histroyBean.setMetaId(bean.getMetaId());
        }

        return histroyBean;
    }
}
