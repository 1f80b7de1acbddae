/*
 * Stand-in for the vendor media player SDK (not served): MeetSDK. The stand-in player
 * (MeetVideoView) plays through the platform's decoders, so there is no software decoder to
 * report (level 0), nothing to initialise and no log of its own.
 */
package android.pplive.media;

import android.content.Context;

import java.io.File;

public final class MeetSDK {
	/** Directory for video thumbnails, set by the app. */
	public static File ThumbCacheDir;

	private MeetSDK() {
	}

	public static int checkSoftwareDecodeLevel() {
		return 0;
	}

	public static boolean initSDK(Context context, String param) {
		return true;
	}

	public static void setLogPath(String logFile, String tempPath) {
	}
}
