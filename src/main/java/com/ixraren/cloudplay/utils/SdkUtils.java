package com.ixraren.cloudplay.utils;

import android.content.Context;

import com.zalnera.sdk.MediaSDK;

/**
 * Starts the vendor media (P2P) engine once per process. The streaming SDK then asks it for its
 * local port (MediaSDK.getPort) and reports its version as k_ver.
 */
public class SdkUtils {
	private static boolean engineStarted = false;

	/**
	 * A start that fails is tried again on the next call.
	 */
	public static synchronized void initP2PEngine(Context context) {
		if (!engineStarted) {
			engineStarted = MediaSDK.startP2PEngine(context.getApplicationContext());
		}
	}

	public static String initAndGetVersion(Context context) {
		initP2PEngine(context);
		return MediaSDK.getVersion();
	}
}
