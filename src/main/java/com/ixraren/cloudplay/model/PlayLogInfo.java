/*
 * Holds one playback report as plain mutable fields, each with a getter and a setter that store
 * and return the value unchanged. Every numeric field starts at 0. The strings userHost,
 * bufferPosition and urlOrPath start at null, and sh has no initializer, so it is also null until
 * set. Nothing checks codes such as ft, headMethod or isSuccess against the documented values.
 * isSuccess and playSuccess are stored separately and never reconciled here, so any correction of
 * one by the other must be done by the code that reads them.
 */
package com.ixraren.cloudplay.model;

public class PlayLogInfo {

	/** 播放字串 */
	private String sh;
	/**
	 * Unlike its neighbours this field has no documented code list; like every other numeric field
	 * it defaults to 0.
	 */
	private int source = 0;
	/** 播放类型：点播17，云播19，短视频21 */
	private int ft = 0;
	/** 从请求到播放开始的总耗时，包括网络时间与切片时间，单位：ms  */
	private long playCost = 0;
	/** 码率 */
	private int bitrate = 0;
	/** 视频时长 */
	private long duration = 0;
	/** 视频宽 */
	private int width = 0;
	/** 视频高 */
	private int height = 0;
	/**
	 * Kept as long, while most counters and durations here are int; setChannelId applies no range
	 * check.
	 */
	private long channelId = 0;
	/** 头请求方式  0GET，1POST，2ACCS*/
	private int headMethod = 0;
	/** 头请求切片成功耗时（包含POST请求时间）*/
	private int headCost = 0;
	/** 播放是否成功  0失败，1播放流畅，3播放卡顿*/
	private int isSuccess = 0;
	/** 播放失败错误码 */
	private int errorCode = 0;
	/** 本地loadlib版本，没用到，传0 */
	private int sdkVersion = 0;
	/**
	 * sdk 是否在线，0为离线，1为在线
	 */
	private int sdkRunning = 0;
	/**
	 *  首次播放卡顿次数
	 */
	private int playingBufferCount = 0;
	/**
	 *首次播放卡顿时长
	 */
	private int playingBufferTime = 0;
	/**
	 * 开始与播放再返回耗时
	 */
	private int timeBetweenStartAndReturn = 0;
	/**
	 * 开始与播放耗时
	 */
	private int timeBetweenStartAndPlay = 0;
	/**
	 * 观看总时长
	 */
	private long watchTime = 0;
	/**
	 *  用户的地址
	 */
	private String userHost = null;
	/**
	 * 播放失败时已缓存的片段
	 */
	private String bufferPosition = null;
	/**
	 *  用户失败播放地址
	 */
	private String urlOrPath = null;
	/**
	 * 拖动次数
	 */
	private int draggingCount = 0;
	/***
	 * 拖动后卡顿时长
	 */
	private int draggingBufferTime = 0;
	/***
	 * 拖动后去除首卡的卡顿次数
	 */
	private int removeDragPlayingBufferCount = 0;
	/***
	 * CP设定的网络环境，bwType 1表示WIFI,2表示3G，4表示4G，5表示所有，6表示在线播放
	 */
	private int bwType = 0;
	/***
	 * 距离关闭时长
	 */
	private int playStopTime = 0;
	//播放关闭的情况
	private int playStopReason = 0;
	//头请求切片时间
	private long timeBetweenStartAndPlayVideo = 0;
	/**
	 * 返回到无UI时间
	 */
	private long timeBetweenStartAndUIFinish = 0;

	/**
	 * 播放是否成功，停止播放时，是否暂停/在缓存过程中，返回，应该上报成功
	 * playSuccess作用，是为了纠正isSuccess的值
	 */
	private int playSuccess = 0;
	/**
	 * Returns the stored value as set, not a value derived from isSuccess; it reads 0 until
	 * setPlaySuccess is called.
	 */
	public int getPlaySuccess() {
		return playSuccess;
	}

	public void setPlaySuccess(int playSuccess) {
		this.playSuccess = playSuccess;
	}

	public String getSh() {
		return sh;
	}

	public int getSource() {
		return source;
	}

	public int getFt() {
		return ft;
	}

	public long getPlayCost() {
		return playCost;
	}

	public int getBitrate() {
		return bitrate;
	}

	public long getDuration() {
		return duration;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public long getChannelId() {
		return channelId;
	}

	public int getHeadMethod() {
		return headMethod;
	}

	public int getHeadCost() {
		return headCost;
	}

	/**
	 * Returns the raw code, for example 3 for stalled playback, without consulting playSuccess.
	 */
	public int getIsSuccess() {
		return isSuccess;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getSdkVersion() {
		return sdkVersion;
	}

	public int getSdkRunning() {
		return sdkRunning;
	}

	public int getPlayingBufferCount() {
		return playingBufferCount;
	}

	public int getPlayingBufferTime() {
		return playingBufferTime;
	}

	public int getTimeBetweenStartAndReturn() {
		return timeBetweenStartAndReturn;
	}

	public int getTimeBetweenStartAndPlay() {
		return timeBetweenStartAndPlay;
	}

	public long getWatchTime() {
		return watchTime;
	}

	public String getUserHost() {
		return userHost;
	}

	public String getBufferPosition() {
		return bufferPosition;
	}

	public String getUrlOrPath() {
		return urlOrPath;
	}

	public int getDraggingCount() {
		return draggingCount;
	}

	public int getDraggingBufferTime() {
		return draggingBufferTime;
	}

	public int getRemoveDragPlayingBufferCount() {
		return removeDragPlayingBufferCount;
	}

	public int getBwType() {
		return bwType;
	}
	public int getPlayStopTime() {
		return playStopTime;
	}

	public int getPlayStopReason() {
		return playStopReason;
	}

	public long getTimeBetweenStartAndPlayVideo() {
		return timeBetweenStartAndPlayVideo;
	}
	public long getTimeBetweenStartAndUIFinish() {
		return timeBetweenStartAndUIFinish;
	}

	public void setSh(String sh) {
		this.sh = sh;
	}

	public void setSource(int source) {
		this.source = source;
	}

	/**
	 * No mapping is applied: passing 19 stores 19, and an undocumented value such as 18 is stored
	 * just the same.
	 */
	public void setFt(int ft) {
		this.ft =ft;
	}

	/**
	 * playCost is long while headCost is int, so the two timings are set with different widths.
	 */
	public void setPlayCost(long playCost) {
		this.playCost = playCost;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate ;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setChannelId(long channelId) {
		this.channelId = channelId;
	}

	public void setHeadMethod(int headMethod) {
		this.headMethod = headMethod;
	}

	/**
	 * Takes an int, so a caller holding a long millisecond value must narrow it before calling.
	 */
	public void setHeadCost(int headCost) {
		this.headCost = headCost;
	}

	/**
	 * Accepts any int; the documented 0, 1 and 3 are not enforced, so a stray 2 is stored as is.
	 */
	public void setIsSuccess(int isSuccess) {
		this.isSuccess = isSuccess;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setSdkVersion(int sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public void setSdkRunning(int sdkRunning) {
		this.sdkRunning = sdkRunning;
	}

	public void setPlayingBufferCount(int playingBufferCount) {
		this.playingBufferCount = playingBufferCount;
	}

	public void setPlayingBufferTime(int playingBufferTime) {
		this.playingBufferTime = playingBufferTime;
	}

	public void setTimeBetweenStartAndReturn(int timeBetweenStartAndReturn) {
		this.timeBetweenStartAndReturn = timeBetweenStartAndReturn;
	}

	/**
	 * Stored as int, while the similarly named timeBetweenStartAndPlayVideo is long, so the two
	 * setters are not interchangeable.
	 */
	public void setTimeBetweenStartAndPlay(int timeBetweenStartAndPlay) {
		this.timeBetweenStartAndPlay =timeBetweenStartAndPlay;
	}

	public void setWatchTime(long watchTime) {
		this.watchTime = watchTime;
	}

	public void setUserHost(String userHost) {
		this.userHost = userHost;
	}

	/**
	 * null is accepted and is also the initial value, so readers must expect null when no failure
	 * was recorded.
	 */
	public void setBufferPosition(String bufferPosition) {
		this.bufferPosition =bufferPosition;
	}

	public void setUrlOrPath(String urlOrPath) {
		this.urlOrPath =urlOrPath;
	}

	public void setDraggingCount(int draggingCount) {
		this.draggingCount =draggingCount;
	}

	public void setDraggingBufferTime(int draggingBufferTime) {
		this.draggingBufferTime =draggingBufferTime;
	}

	public void setRemoveDragPlayingBufferCount(int removeDragPlayingBufferCount) {
		this.removeDragPlayingBufferCount =removeDragPlayingBufferCount;
	}

	public void setBwType(int bwType) {
		this.bwType = bwType;
	}

	public void setPlayStopTime(int playStopTime) {
		this.playStopTime = playStopTime;
	}

	/**
	 * No code list is documented for this field; the value is stored unchanged.
	 */
	public void setPlayStopReason(int playStopReason) {
		this.playStopReason = playStopReason;
	}

	/**
	 * Takes a long, unlike setTimeBetweenStartAndPlay, which takes an int.
	 */
	public void setTimeBetweenStartAndPlayVideo(long timeBetweenStartAndPlayVideo) {
		this.timeBetweenStartAndPlayVideo = timeBetweenStartAndPlayVideo;
	}
	public void setTimeBetweenStartAndUIFinish(long timeBetweenStartAndUIFinish) {
		this.timeBetweenStartAndUIFinish = timeBetweenStartAndUIFinish;
	}

}
