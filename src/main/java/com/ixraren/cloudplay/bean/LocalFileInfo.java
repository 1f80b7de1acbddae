package com.ixraren.cloudplay.bean;

/**
 * Plain holder for a local file. Date and size are kept as Strings.
 */
public class LocalFileInfo {
	public String displayName;
	/**
	 * 文件名
	 */
	public String title;
	/**
	 * 文件路径
	 */
	public String path;
	/**
	 * 最后修改时间
	 */
	public String modified_date;
	/**
	 * 文件大小
	 */
	public String size;
	/**
	 * 文件类型
	 */
	public String mimeType;
}
