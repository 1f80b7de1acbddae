/*
 * Per-stream record that PlayInfo.parsePlayInfo fills from one file item, holding its resource id,
 * bitrate, ft, VIP flag and dimensions. It also takes host, bwt and user_host from the dt element
 * at the same index when that dt's ft matches. assemblePlayCode puts its ft into the play code,
 * getPlayUrlByFt searches streams by ft, and assemblePlayUrl uses its rid.
 */
package com.zalnera.newdownload.entity;

import java.io.Serializable;

public class PlayFileInfo implements Serializable {

    private static final long serialVersionUID = -5091015228761636361L;
    private String rid;
    private int bitrate;
    /**
     * 0 when the item has no vip attribute or an empty one.
     */
    private int isVip;
    private int ft;
    /**
     * sh, bwt and user_host stay null or 0 when no matching dt element supplies them.
     */
    private String sh;
    private int bwt;
    private int width;
    private int height;
    private String user_host;

    public PlayFileInfo() {
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getRid() {
        return rid;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getIsVip() {
        return isVip;
    }

    public int getFt() {
        return ft;
    }

    public String getSh() {
        return sh;
    }

    public int getBwt() {
        return bwt;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getUser_host() {
        return user_host;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setFt(int ft) {
        this.ft = ft;
    }

    public void setSh(String sh) {
        this.sh = sh;
    }

    public void setBwt(int bwt) {
        this.bwt = bwt;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setUser_host(String user_host) {
        this.user_host = user_host;
    }
}
