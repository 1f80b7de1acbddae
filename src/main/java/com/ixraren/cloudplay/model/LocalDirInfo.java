/*
 * Public-field record of one local folder; the file count is stored as text.
 */
package com.ixraren.cloudplay.model;

public class LocalDirInfo {
	/**
	 * 文件夹名称
	 */
	public String dirName;
	/**
	 * 文件夹路径(全路径)
	 */
	public String path;
	/**
	 * 文件夹图标路径
	 */
	public String iconUrl;
	/**
	 * 文件夹下文件个数
	 */
	public String fileNum;
}
