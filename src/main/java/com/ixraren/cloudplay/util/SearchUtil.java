package com.ixraren.cloudplay.util;

import com.ixraren.cloudplay.old.bean.BaseFileInfo;
import com.ixraren.cloudplay.model.FileInfo;

import java.util.ArrayList;

public class SearchUtil {

	/**
	 * Every element is cast to FileInfo, so another BaseFileInfo subtype throws
	 * ClassCastException. Input order is kept.
	 */
	public static ArrayList<BaseFileInfo> filterDirs(ArrayList<BaseFileInfo> list) {
		ArrayList<BaseFileInfo> dirList = new ArrayList<BaseFileInfo>(list.size());
		int len = list.size();
		for (int i = 0; i < len; i++) {
			FileInfo info = (FileInfo) list.get(i);
			if (info.isDir()) {
				dirList.add(info);
			}
		}
		return dirList;
	}

	/**
	 * Case-sensitive substring match. An empty nodeName matches everything, while a null one
	 * throws NullPointerException.
	 */
	public static ArrayList<BaseFileInfo> filterByName(ArrayList<BaseFileInfo> list,
			String nodeName) {
		ArrayList<BaseFileInfo> searchList = new ArrayList<BaseFileInfo>(list.size());
		int len = list.size();
		for (int i = 0; i < len; i++) {
			BaseFileInfo info = (BaseFileInfo) list.get(i);
			if (info.getName().contains(nodeName)) {
				searchList.add(info);
			}

		}
		return searchList;
	}
}
