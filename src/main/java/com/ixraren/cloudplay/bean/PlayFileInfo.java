/*
 * Serializable record of play-file attributes such as bitrate, width and height, with one getter
 * and setter per field and no logic.
 */
package com.ixraren.cloudplay.bean;

import java.io.Serializable;

public class PlayFileInfo implements Serializable{
	/**
	 * A fixed serialVersionUID lets Java serialization read earlier written instances after
	 * compatible field changes; altering the number makes such streams fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -5091015228761636361L;
	private int bitrate;

	private int bwt;

	private int ft;

	private int height;

	private int isVip;

	private String rid;

	private String sh;

	private String user_host;

	private int width;

	public PlayFileInfo( ) {
	}

	/**
	 * Static accessor for the serialization id; it only exposes the constant and has no effect on
	 * serialization itself.
	 */
	public static long getSerialVersionUID( ) {
		return serialVersionUID;
	}

	public int getBitrate( ) {
		return bitrate;
	}

	public int getBwt( ) {
		return bwt;
	}

	public int getFt( ) {
		return ft;
	}

	public int getHeight( ) {
		return height;
	}

	public int getIsVip( ) {
		return isVip;
	}

	public String getRid( ) {
		return rid;
	}

	public String getSh( ) {
		return sh;
	}

	public String getUser_host( ) {
		return user_host;
	}

	public int getWidth( ) {
		return width;
	}

	public void setBitrate( int bitrate ) {
		this.bitrate = bitrate;
	}

	public void setBwt( int bwt ) {
		this.bwt = bwt;
	}

	public void setFt( int ft ) {
		this.ft = ft;
	}

	public void setHeight( int height ) {
		this.height = height;
	}

	public void setIsVip( int isVip ) {
		this.isVip = isVip;
	}

	public void setRid( String rid ) {
		this.rid = rid;
	}

	public void setSh( String sh ) {
		this.sh = sh;
	}

	public void setUser_host( String user_host ) {
		this.user_host = user_host;
	}

	public void setWidth( int width ) {
		this.width = width;
	}

}
