/*
 * Serializable record of one file, with plain accessors and static helpers that work on it.
 * SORT_BY_CREATETIME orders records newest first, and getSizeStr turns a byte count into a whole
 * KB, MB or GB label. generateImageUrl builds a thumbnail address from md5 and name, and isLocal
 * compares the file's guid with this device's id. isUploading and playable split status codes into
 * ranges, and setSize keeps sizeStr in step with size.
 */
package com.ixraren.cloudplay.model;

import android.content.Context;

import com.ixraren.cloudplay.R;
import com.ixraren.common.DeviceInfo;
import com.ixraren.common.StringUtil;

import java.io.Serializable;
import java.util.Comparator;

public class BaseFileInfo implements Serializable {
    public static final String FID = "fid";
    public static final String LOCALPATH = "localPath";
    public static final String CHANNELID = "channelID";
    public static final String GUID = "guid";
    public static final String LOCALIMAGEPATH = "localImagePath";
    public static final String CREATETIME = "create_time";
    public static final String STATUS = "status";
    public static final String MD5 = "md5";
    public static final String IMAGES = "images";
    public static final String UID = "uid";
    /**
     * Fixed, so objects serialized before a compatible change to the class can still be read;
     * changing it makes older serialized data unreadable.
     */
    private static final long serialVersionUID = 8061768991760810691L;
    /**
     * Status code; 0 to 99 counts as uploading and 200 to 299 as playable. It is protected, so
     * subclasses read and write it directly.
     */
    protected int status;
    protected long channelID;
    private long uid;
    private String guid;
    private long createTime;
    private String path;
    private long fid;
    private long id;
    private long pid;
    private String name;
    private long size;
    private String sizeStr;
    private String images;
    private String md5;
    private String defaultImages;
    private String localPath;
    private boolean isStar;
    private String localImagePath;
    private String playStr;
    private String zalneraFeatrue;

    /**
     * Sorts by createTime, largest first: for createTime 200 and 100, compare returns -1, so the
     * 200 record comes first; equal times return 0 and keep their order in a stable sort. Explicit
     * comparisons avoid subtracting the longs, whose difference could overflow when cast to int.
     */
    public static final Comparator<BaseFileInfo> SORT_BY_CREATETIME = new Comparator<BaseFileInfo>() {
        @Override
        public int compare(BaseFileInfo first, BaseFileInfo second) {
            if (first.getCreateTime() > second.getCreateTime()) {
                return -1;
            } else if (first.getCreateTime() < second.getCreateTime()) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Each larger unit overwrites the label once size reaches it, and integer division drops
     * fractions. So 500 bytes gives "0KB", 1,572,864 bytes (1.5 MB) gives "1MB", and 3,221,225,472
     * bytes gives "3GB". The GB divisor, 1,073,741,824, still fits in an int.
     */
    public static String getSizeStr(long size) {
        String sizeStr = (size / 1024) + "KB";
        if (size >= 1024 * 1024) {
            sizeStr = (size / (1024 * 1024)) + "MB";
        }
        if (size >= 1024 * 1024 * 1024) {
            sizeStr = (size / (1024 * 1024 * 1024)) + "GB";
        }
        return sizeStr;
    }

    /**
     * The thumbnail URL of a file from its md5 and name, or null when either is empty. md5 needs
     * at least 4 chars, because its first two pairs become directories: md5 "abcd..." gives
     * .../sp240/ab/cd/abcd.../name.
     */
    public static String generateImageUrl(Context context, String md5, String name) {
        if (StringUtil.isEmpty(md5) || StringUtil.isEmpty(name)) {
            return null;
        }
        // The base from the FILE_IMAGE_URL string resource is joined into the format pattern
        // itself, so it must hold no '%' characters; only the four path parts fill the %s slots.
        return String.format(context.getResources().getString(R.string.FILE_IMAGE_URL) + "/sp240/%s/%s/%s/%s",
                md5.substring(0, 2), md5.substring(2, 4), md5, name);
    }

    /**
     * The file counts as local when its guid equals this device's id in any letter case; a null
     * guid gives false.
     */
    public static boolean isLocal(Context context, BaseFileInfo baseFileInfo) {
        String uid = DeviceInfo.getDeviceId(context);
        return uid.equalsIgnoreCase(baseFileInfo.getGuid());
    }

    /**
     * Status 0 through 99 inclusive counts as uploading; negative values and 100 or more do not,
     * so 150 is neither uploading nor playable.
     */
    public static boolean isUploading(int status) {
        return status >= 0 && status < 100;
    }

    /**
     * Playable only for status 200 through 299, read from the record itself rather than passed in.
     */
    public static boolean playable(BaseFileInfo baseFileInfo) {
        int status = baseFileInfo.getStatus();
        return (status >= 200 && status < 300);
    }

    public long getChannelID() {
        return channelID;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDefaultImages() {
        return defaultImages;
    }

    public long getFid() {
        return fid;
    }

    public String getGuid() {
        return guid;
    }

    public long getId() {
        return id;
    }

    public String getImages() {
        return images;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getMd5() {
        return md5;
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

    public String getPlayStr() {
        return playStr;
    }

    public String getZalneraFeatrue() {
        return zalneraFeatrue;
    }

    public long getSize() {
        return size;
    }

    public String getSizeStr() {
        return sizeStr;
    }

    public int getStatus() {
        return status;
    }

    public long getUid() {
        return uid;
    }

    public boolean isStar() {
        return isStar;
    }

    public void setChannelID(long channelID) {
        this.channelID = channelID;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDefaultImages(String defaultImages) {
        this.defaultImages = defaultImages;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setZalneraFeatrue(String zalneraFeatrue) {
        this.zalneraFeatrue = zalneraFeatrue;
    }

    /**
     * Also recomputes sizeStr through FileInfo.getSizeStr, so call order matters: setSizeStr after
     * setSize keeps a custom label, while a later setSize replaces it with the computed one.
     */
    public void setSize(long size) {
        this.size = size;
        setSizeStr(FileInfo.getSizeStr(size));
    }

    public void setSizeStr(String sizeStr) {
        this.sizeStr = sizeStr;
    }

    public void setStar(boolean isStar) {
        this.isStar = isStar;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Lists every field except path.
        return "BaseFileInfo{" +
                "uid=" + uid +
                ", guid='" + guid + '\'' +
                ", createTime=" + createTime +
                ", status=" + status +
                ", zalneraFeatrue='" + zalneraFeatrue + '\'' +
                ", fid=" + fid +
                ", id=" + id +
                ", pid=" + pid +
                ", name='" + name + '\'' +
                ", size=" + size +
                ", sizeStr='" + sizeStr + '\'' +
                ", images='" + images + '\'' +
                ", md5='" + md5 + '\'' +
                ", defaultImages='" + defaultImages + '\'' +
                ", channelID=" + channelID +
                ", localPath='" + localPath + '\'' +
                ", isStar=" + isStar +
                ", localImagePath='" + localImagePath + '\'' +
                ", playStr='" + playStr + '\'' +
                '}';
    }
}
