/*
 * Carries one saved playback position together with the identifiers that go with it, as plain
 * fields with getters and setters. It implements Serializable but declares no serialVersionUID.
 * The JVM therefore computes one from the class shape, and adding or removing a field changes it,
 * so instances stored before such a change no longer deserialize.
 */
package com.ixraren.cloudplay.model;

import java.io.Serializable;

/**
 * 播放记录位置封装
 * 
 */
public class PlayPosBean implements Serializable {
	
	private long channelId;
	private String name;

	/**
	 * Latitude and longitude default to 0.0 when never set, which is indistinguishable from a real
	 * position at that point.
	 */
	private double latitude;// 纬度
	private double longitude;// 经度

	private String userName;
	private long duration;
	private String token;

	private long pid;
	/**
	 * stopPos is int while duration is long; no setter checks that stopPos lies within duration.
	 */
	private int stopPos;

	private long metaId;
	private long fileId;

	public long getChannelId() {
		return channelId;
	}

	public long getDuration() {
		return duration;
	}

	public long getFileId() {
		return fileId;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public long getMetaId() {
		return metaId;
	}

	public String getName() {
		return name;
	}

	public long getPid() {
		return pid;
	}

	public int getStopPos() {
		return stopPos;
	}

	public String getToken() {
		return token;
	}

	public String getUserName() {
		return userName;
	}

	public void setChannelId(long channelId) {
		this.channelId = channelId;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setFileId(long fileId) {
		this.fileId = fileId;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setMetaId(long metaId) {
		this.metaId = metaId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public void setStopPos(int stopPos) {
		this.stopPos = stopPos;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
