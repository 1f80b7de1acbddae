/*
 * Auth parameters for creating a folder: isDir is "true", and the parent path and new folder name
 * are added.
 */
package com.ixraren.cloudplay.mobileapi.params;

public class FileOpParam extends BaseAuthParam {
	/**
	 * 新建文件夹
	 */

	public FileOpParam(String path, String name) {
		super();
		put("isDir", String.valueOf(true));
		put("path", path);
		put("name", name);

	}

}
