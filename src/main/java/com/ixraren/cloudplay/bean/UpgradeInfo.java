/*
 * Carries one upgrade description parsed from JSON by fastjson, where annotations rename wire keys
 * such as version, remote_file, release_tag, is_full and must_upgrade onto the fields. It stores
 * values only, and toString prints every field for logging.
 */
package com.ixraren.cloudplay.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 升级信息
 *
 */
public class UpgradeInfo {
    /**
     * Names the value 1 of isMandatory; an equality check against this constant treats every other
     * number, for example 0 or 2, as not mandatory.
     */
    public static final int MANDATORY_UPGRADE = 1;
    /**
     * 最新版本号
     */
    @JSONField(name = "version")
    private String versionCode;
    private String channel;
    /**
     * 包名
     */
    private String package_name;
    /**
     * 下载链接地址
     */
    @JSONField(name = "remote_file")
    private String downloadUrl;
    /**
     * 功能描述
     */
    @JSONField(name = "release_tag")
    private String description;
    /**
     * 下载包的序号
     */
    private long build_number;
    /**
     * The boolean getter is isEntire() and the setter setEntire, while the JSON key is_full is
     * bound through this field annotation.
     */
    @JSONField(name = "is_full")
    private boolean isEntire;
    private String md5;
    private long createTime;
    /**
     * Held as the raw int from must_upgrade rather than a boolean, so it can carry values other
     * than 0 and 1.
     */
    @JSONField(name = "must_upgrade")
    private int isMandatory;

    public long getBuild_number() {
        return build_number;
    }

    public String getChannel() {
        return channel;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getIsMandatory() {
        return isMandatory;
    }

    public String getMd5() {
        return md5;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public boolean isEntire() {
        return isEntire;
    }

    public void setBuild_number(long build_number) {
        this.build_number = build_number;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setEntire(boolean entire) {
        isEntire = entire;
    }

    public void setIsMandatory(int isMandatory) {
        this.isMandatory = isMandatory;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String toString() {
        // Includes downloadUrl and md5, so logged output carries the full download location and
        // checksum.
        return "UpgradeInfo{" +
                "channel='" + channel + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", package_name='" + package_name + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", description='" + description + '\'' +
                ", build_number=" + build_number +
                ", isEntire=" + isEntire +
                ", md5='" + md5 + '\'' +
                ", createTime=" + createTime +
                ", isMandatory=" + isMandatory +
                '}';
    }
}
