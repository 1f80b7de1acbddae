package com.ixraren.common.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tells media files apart by their file name extension.
 */
public class MediaFile {

	private static final Set<String> VIDEO_EXTENSIONS = new HashSet<String>(Arrays.asList(
			"mp4", "m4v", "3gp", "3gpp", "3g2", "3gpp2", "mkv", "webm", "ts", "avi", "wmv",
			"asf", "flv", "f4v", "mov", "mpg", "mpeg", "rm", "rmvb", "vob"));

	/**
	 * True when the path ends in a video extension, in any letter case: "/sdcard/a.MP4" is a
	 * video, "/sdcard/a.jpg" and a name without a dot are not.
	 */
	public static boolean isVideoFile(String path) {
		if (path == null) {
			return false;
		}
		int dot = path.lastIndexOf('.');
		if (dot < 0 || dot < path.lastIndexOf('/')) {
			return false;
		}
		return VIDEO_EXTENSIONS.contains(path.substring(dot + 1).toLowerCase(Locale.US));
	}
}
