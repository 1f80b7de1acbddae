package com.ixraren.cloudplay.mobileapi.params;

public class FileOpParam extends BaseAuthParam {
	/**
	 * 新建文件夹
	 */

	public FileOpParam(String path, String name) {
		// Folder creation, so isDir is always true here.
		super();
		a("isDir", String.valueOf(true));
		a("path", path);
		a("name", name);

	}

}
