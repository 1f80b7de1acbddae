/*
 * Filters and orders lists of BaseFileInfo. Each filter returns a new list that keeps the input
 * order, while sortFileList reorders the given list itself.
 */
package com.ixraren.cloudplay.util;

import com.ixraren.cloudplay.model.BaseFileInfo;
import com.ixraren.cloudplay.model.FileInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SearchUtil {

	/**
	 * Casts every element to FileInfo, so a list holding any other BaseFileInfo subtype throws
	 * ClassCastException.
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

	public static ArrayList<BaseFileInfo> filterByName(ArrayList<BaseFileInfo> list,
			String nodeName) {
		ArrayList<BaseFileInfo> searchList = new ArrayList<BaseFileInfo>(list.size());
		int len = list.size();
		for (int i = 0; i < len; i++) {
			BaseFileInfo info = list.get(i);
			// The match is a case-sensitive substring test, and an empty nodeName matches every
			// entry.
			if (info.getName().contains(nodeName)) {
				searchList.add(info);
			}

		}
		return searchList;
	}

	/**
	 * The list sorted in place and returned: folders before files, each newest first
	 * (BaseFileInfo.SORT_BY_CREATETIME).
	 */
	public static ArrayList<BaseFileInfo> sortFileList(ArrayList<BaseFileInfo> list) {
		Collections.sort(list, new Comparator<BaseFileInfo>() {
			@Override
			public int compare(BaseFileInfo first, BaseFileInfo second) {
				// Entries that are not FileInfo are treated as files, so they sort after the
				// folders.
				boolean firstDir = first instanceof FileInfo && ((FileInfo) first).isDir();
				boolean secondDir = second instanceof FileInfo && ((FileInfo) second).isDir();
				if (firstDir != secondDir) {
					return firstDir ? -1 : 1;
				}
				return BaseFileInfo.SORT_BY_CREATETIME.compare(first, second);
			}
		});
		return list;
	}
}
