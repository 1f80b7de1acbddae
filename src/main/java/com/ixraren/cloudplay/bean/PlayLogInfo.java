/*
 * Mutable record of one playback session. It holds the chosen stream (channel, ft, size, bitrate),
 * the addresses used (urlOrPath, sh, userHost), buffering and dragging counters, stop data,
 * start-up timings, SDK state and outcome codes. Each field has a plain getter and setter with no
 * validation, so negative or out-of-order values are kept as given. Unlike PlayInfo, this class
 * does not implement Serializable.
 */
package com.ixraren.cloudplay.bean;

public class PlayLogInfo {

    private long channelId;

    /**
     * Declared long here, while PlayInfo keeps its duration as an int, so copying it from PlayInfo
     * widens without loss.
     */
    private long duration;

    /**
     * Uses the same ft field name as PlayFileInfo, whose ft PlayInfo uses to choose a stream.
     */
    private int ft;

    private int width;

    private int height;

    private int bitrate;

    private int headMethod;

    private int headCost;

    private String urlOrPath;

    private String sh;

    private String userHost;

    /**
     * Kept as a String rather than a number, so any formatting of positions is up to whoever calls
     * the setter.
     */
    private String bufferPosition;

    /**
     * The dragging and playing buffer fields come in count/time pairs, and each is set on its own;
     * no setter updates its partner.
     */
    private int draggingCount;

    private int draggingBufferTime;

    private int playingBufferCount;

    private int playingBufferTime;

    private int playStopTime;

    private int sdkRunning;

    /**
     * The four start-up timings mix widths: ...PlayVideo and ...UIFinish are long, while ...Return
     * and ...Play are int, so a long passed to the int setters needs an explicit cast.
     */
    private long timeBetweenStartAndPlayVideo;

    private long timeBetweenStartAndUIFinish;

    private int timeBetweenStartAndReturn;

    private int sdkVersion;

    private int timeBetweenStartAndPlay;

    private int source;

    private int bwType;

    public int getBitrate() {
        return bitrate;
    }

    public String getBufferPosition() {
        return bufferPosition;
    }

    public int getBwType() {
        return bwType;
    }

    public long getChannelId() {
        return channelId;
    }

    public int getDraggingBufferTime() {
        return draggingBufferTime;
    }

    public int getDraggingCount() {
        return draggingCount;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Declared between the getters rather than with the other fields; like the other numeric
     * fields it stays 0 until set.
     */
    private int errorCode;

    private long watchTime;

    public int getErrorCode() {
        return errorCode;
    }

    public int getFt() {
        return ft;
    }

    public int getHeadCost() {
        return headCost;
    }

    public int getHeadMethod() {
        return headMethod;
    }

    public int getHeight() {
        return height;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    /**
     * isSuccess and playSuccess are separate int fields with separate setters; nothing here keeps
     * them in agreement.
     */
    private int isSuccess;

    public long getPlayCost() {
        return playCost;
    }

    public int getPlayStopReason() {
        return playStopReason;
    }

    public int getPlayStopTime() {
        return playStopTime;
    }

    public int getPlaySuccess() {
        return playSuccess;
    }

    public int getPlayingBufferCount() {
        return playingBufferCount;
    }

    public int getPlayingBufferTime() {
        return playingBufferTime;
    }

    private int playStopReason;

    /**
     * A long, unlike most of the other counters, which are int.
     */
    private long playCost;

    public int getRemoveDragPlayingBufferCount() {
        return removeDragPlayingBufferCount;
    }

    public int getSdkRunning() {
        return sdkRunning;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public String getSh() {
        return sh;
    }

    public int getSource() {
        return source;
    }

    public int getTimeBetweenStartAndPlay() {
        return timeBetweenStartAndPlay;
    }

    public long getTimeBetweenStartAndPlayVideo() {
        return timeBetweenStartAndPlayVideo;
    }

    public int getTimeBetweenStartAndReturn() {
        return timeBetweenStartAndReturn;
    }

    public long getTimeBetweenStartAndUIFinish() {
        return timeBetweenStartAndUIFinish;
    }

    public String getUrlOrPath() {
        return urlOrPath;
    }

    public String getUserHost() {
        return userHost;
    }

    /**
     * The explicit 0 matches the default that every other int field already has.
     */
    private int playSuccess = 0;

    /**
     * Tracked separately from playingBufferCount and never derived from it or from draggingCount
     * here.
     */
    private int removeDragPlayingBufferCount;

    public long getWatchTime() {
        return watchTime;
    }

    public int getWidth() {
        return width;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setBufferPosition(String bufferPosition) {
        this.bufferPosition = bufferPosition;
    }

    public void setBwType(int bwType) {
        this.bwType = bwType;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public void setDraggingBufferTime(int draggingBufferTime) {
        this.draggingBufferTime = draggingBufferTime;
    }

    public void setDraggingCount(int draggingCount) {
        this.draggingCount = draggingCount;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setFt(int ft) {
        this.ft = ft;
    }

    public void setHeadCost(int headCost) {
        this.headCost = headCost;
    }

    public void setHeadMethod(int headMethod) {
        this.headMethod = headMethod;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setPlayCost(long playCost) {
        this.playCost = playCost;
    }

    public void setPlayStopReason(int playStopReason) {
        this.playStopReason = playStopReason;
    }

    public void setPlayStopTime(int playStopTime) {
        this.playStopTime = playStopTime;
    }

    public void setPlaySuccess(int playSuccess) {
        this.playSuccess = playSuccess;
    }

    public void setPlayingBufferCount(int playingBufferCount) {
        this.playingBufferCount = playingBufferCount;
    }

    public void setPlayingBufferTime(int playingBufferTime) {
        this.playingBufferTime = playingBufferTime;
    }

    public void setRemoveDragPlayingBufferCount(int removeDragPlayingBufferCount) {
        this.removeDragPlayingBufferCount = removeDragPlayingBufferCount;
    }

    public void setSdkRunning(int sdkRunning) {
        this.sdkRunning = sdkRunning;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSh(String sh) {
        this.sh = sh;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setTimeBetweenStartAndPlay(int timeBetweenStartAndPlay) {
        this.timeBetweenStartAndPlay = timeBetweenStartAndPlay;
    }

    public void setTimeBetweenStartAndPlayVideo(long timeBetweenStartAndPlayVideo) {
        this.timeBetweenStartAndPlayVideo = timeBetweenStartAndPlayVideo;
    }

    public void setTimeBetweenStartAndReturn(int timeBetweenStartAndReturn) {
        this.timeBetweenStartAndReturn = timeBetweenStartAndReturn;
    }

    public void setTimeBetweenStartAndUIFinish(long timeBetweenStartAndUIFinish) {
        this.timeBetweenStartAndUIFinish = timeBetweenStartAndUIFinish;
    }

    public void setUrlOrPath(String urlOrPath) {
        this.urlOrPath = urlOrPath;
    }

    public void setUserHost(String userHost) {
        this.userHost = userHost;
    }

    public void setWatchTime(long watchTime) {
        this.watchTime = watchTime;
    }

    public void setWidth(int width) {
        this.width = width;
    }

}
