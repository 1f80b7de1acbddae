/*
 * Describes an available client upgrade as read through fastjson. Several fields are bound by
 * @JSONField to differently named JSON keys: version to versionCode, remote_file to downloadUrl,
 * release_tag to description, is_full to isEntire and must_upgrade to isMandatory. The remaining
 * fields use their own names.
 */
package com.ixraren.cloudplay.model;

import com.alibaba.fastjson.annotation.JSONField;

public class UpgradeInfo {

	private String channel;
	/**
	 * Held as a String despite the name, so it is compared as text, not as a number.
	 */
	@JSONField(name="version")
	private String versionCode;
	private String package_name;
	@JSONField(name="remote_file")
	private String downloadUrl;
	@JSONField(name="release_tag")
	private String description;
	private long build_number;
	@JSONField(name="is_full")
	private boolean isEntire;
	private String md5;
	private long createTime;
	/**
	 * 版本是否是强制更新,不更新不能使用客户端
	 */
	@JSONField(name="must_upgrade")
	private int isMandatory;
    public static final int MANDATORY_UPGRADE = 1;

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

	/**
	 * The accessors drop the is prefix of the field, as isEntire and setEntire.
	 */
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

	public void setEntire(boolean isEntire) {
		this.isEntire = isEntire;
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
		// Includes every field, including md5 and downloadUrl.
		return "UpgradeInfo{" + "channel='" + channel + '\'' + ", versionCode='" + versionCode + '\'' + ", package_name='" + package_name
				+ '\'' + ", downloadUrl='" + downloadUrl + '\'' + ", description='" + description + '\'' + ", build_number=" + build_number
				+ ", isEntire=" + isEntire + ", md5='" + md5 + '\'' + ", createTime=" + createTime + ", isMandatory=" + isMandatory + '}';
	}
}
