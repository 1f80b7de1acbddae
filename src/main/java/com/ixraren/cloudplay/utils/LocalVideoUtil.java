/*
 * Gathers local video files and upload history for display. getLocalVideos merges media-store rows
 * from the external and internal volumes, keeping only files that still exist on disk.
 * getLocalDirs groups those videos by parent folder into LocalDirInfo entries, each with a count
 * and an icon path. listVideosInDir builds the same LocalFileInfo records by scanning a single
 * directory. filterUploadHistory removes records by status from the database list.
 */
package com.ixraren.cloudplay.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixraren.cloudplay.model.LocalDirInfo;
import com.ixraren.cloudplay.transport.upload.UploadHistoryInfo;
import com.ixraren.cloudplay.utils.LVideoThumbnailLoad.LocalFileInfo;
import com.ixraren.common.util.MediaFile;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalVideoUtil {

	private static final String logTag = LocalVideoUtil.class.getName();

	/**
	 * Never returns null: a volume whose query yields no cursor is skipped. External-volume rows
	 * come before internal ones.
	 */
	public static List<LocalFileInfo> getLocalVideos(Context context) {
		final List<LocalFileInfo> videos = new ArrayList<LocalFileInfo>();
		List<LocalFileInfo> vs = queryVideos(context,
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		if (vs != null)
			videos.addAll(vs);
		vs = queryVideos(context, MediaStore.Video.Media.INTERNAL_CONTENT_URI);
		if (vs != null)
			videos.addAll(vs);
		return videos;
	}

	/**
	 * Returns null when the resolver returns no cursor; otherwise it returns a list, possibly
	 * empty. Size and date are kept as the column strings, and media-store DATE_MODIFIED is in
	 * seconds.
	 */
	private static List<LocalFileInfo> queryVideos(Context context, Uri uri) {
		List<LocalFileInfo> localFileInfos = null;
		String[] STORE_VIDEOS_IMAGES = new String[] { MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
				MediaStore.Video.Media.MIME_TYPE,
				MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE,
				MediaStore.Video.Media.DATE_MODIFIED };
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(uri, STORE_VIDEOS_IMAGES, null, null, null);
		if (cursor != null) {
			localFileInfos = new ArrayList<LocalFileInfo>();
			try {
				if (cursor.moveToFirst()) {
					do {
						LocalFileInfo info = new LocalFileInfo();
						info.path = cursor.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
						info.title = cursor.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
						info.displayName = cursor.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
						info.mimeType = cursor.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
						info.size = cursor.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
						info.date = cursor
								.getString(cursor
										.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
						// A row whose DATA column is null makes the File constructor throw
						// NullPointerException.
						if(new File(info.path).exists())
							localFileInfos.add(info);
					} while (cursor.moveToNext());
				}
			} finally {
				// The cursor is closed in finally, even when getColumnIndexOrThrow throws for a
				// missing column.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return localFileInfos;
	}

	/**
	 * 从本地数据库中获取上传历史记录
	 */
	public static List<UploadHistoryInfo> filterUploadHistory(
			CloudplayDatabaseHelper databaseHelper) {
		// Keeps records whose status is not 4. If the database returns an empty list, that same
		// list is returned, and the database list must not be null.
		List<UploadHistoryInfo> tempUploadHistoryList = new ArrayList<UploadHistoryInfo>();
		List<UploadHistoryInfo> uploadHistoryList = databaseHelper
				.getAllUploadHistory();
		if (uploadHistoryList.size() > 0) {
			for (UploadHistoryInfo info : uploadHistoryList) {
				if (info.status != 4)
					tempUploadHistoryList.add(info);
			}
			uploadHistoryList = tempUploadHistoryList;
		}
		return uploadHistoryList;
	}

	/**
	 * 扫描目录下的所有视频文件
	 */
	public static List<LocalFileInfo> listVideosInDir(String path) {
		File directory = new File(path);
		List<LocalFileInfo> localFileInfoList = new ArrayList<LocalFileInfo>();
		// listFiles returns null when the path is not a readable directory; matching uses
		// MediaFile.isVideoFile on the absolute path.
		File[] videoFiles = directory.listFiles(new FileFilter() {
			@Override
			public boolean accept(File f) {
				return MediaFile.isVideoFile(f
						.getAbsolutePath());
			}
		});
		LocalFileInfo info = null;
		if (videoFiles != null && videoFiles.length > 0) {
			for (File file : videoFiles) {
				info = new LocalFileInfo();
				info.displayName = file.getName();
				info.path = file.getPath();
				info.title = file.getName();
				// Unlike queryVideos, mimeType is the fixed "video" and date is in
				// milliseconds.
				info.mimeType = "video";
				// Size is in bytes, and the date is File.lastModified in epoch milliseconds, both
				// as strings.
				info.size = "" + file.length();
				info.date = "" + file.lastModified();
				localFileInfoList.add(info);
			}
		} else
			localFileInfoList = null;
		return localFileInfoList;
	}

	/**
	 * 获得本地视频文件目录列表
	 */
	public static List<LocalDirInfo> getLocalDirs(Context context) {
		// Returns null when no videos are found at all.
		List<LocalFileInfo> localFileInfos = LocalVideoUtil
				.getLocalVideos(context);
		List<LocalDirInfo> localDirInfos = null;
		if (localFileInfos != null && localFileInfos.size() > 0) {
			Map<String, List<LocalFileInfo>> localFileInfoGroup = new HashMap<String, List<LocalFileInfo>>();
			String path = null;
			List<LocalFileInfo> localFileInfoList = null;
			for (LocalFileInfo fileInfo : localFileInfos) {
				// The folder key is the path before the last slash: "/sdcard/DCIM/a.mp4" gives
				// "/sdcard/DCIM", whose dirName becomes "DCIM". A path with no slash makes
				// substring throw StringIndexOutOfBoundsException.
				path = fileInfo.path.substring(0, fileInfo.path.lastIndexOf("/"));
				localFileInfoList = null;
				if (localFileInfoGroup.containsKey(path))
					localFileInfoList = localFileInfoGroup.get(path);
				else
					localFileInfoList = new ArrayList<LocalFileInfo>();
				localFileInfoList.add(fileInfo);
				localFileInfoGroup.put(path, localFileInfoList);
			}
			if (localFileInfoGroup.size() > 0) {
				localDirInfos = new ArrayList<LocalDirInfo>();
				LocalDirInfo localDirInfo = null;
				// HashMap key order is unspecified, so the folder order in the result can change
				// between calls.
				Set<String> dirPaths = localFileInfoGroup.keySet();
				for (String dirPath : dirPaths) {
					List<LocalFileInfo> videos = localFileInfoGroup.get(dirPath);
					localDirInfo = new LocalDirInfo();
					localDirInfo.path = dirPath;
					localDirInfo.dirName = dirPath.substring(dirPath
							.lastIndexOf("/") + 1);
					localDirInfo.fileNum = "" + videos.size();
					// The folder icon is the first video grouped there, in media-store order.
					localDirInfo.iconUrl = videos.get(0).path;
					localDirInfos.add(localDirInfo);
				}
			}
		}
		return localDirInfos;
	}
}
