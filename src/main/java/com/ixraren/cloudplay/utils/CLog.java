package com.ixraren.cloudplay.utils;

import android.util.Log;

// Only warnings and errors are written to the log.
public class CLog {

	public static void verbose(String tag, String msg) {
	}

	public static void debug(String tag, String msg) {
	}

	public static void info(String tag, String msg) {
	}

	/**
	 * Null messages are dropped instead of being passed to Log.w.
	 */
	public static void warn(String tag, String msg) {
		if (msg != null)
			Log.w(tag, msg);
	}

	/**
	 * Null messages are dropped instead of being passed to Log.e.
	 */
	public static void error(String tag, String msg) {
		if (msg != null)
			Log.e(tag, msg);
	}
}
