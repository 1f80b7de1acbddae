package com.ixraren.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ixraren.common.DeviceInfo;

/**
 * Package and client facts read from the package manager.
 */
public class Misc {

	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The application info with its manifest meta-data.
	 */
	public static ApplicationInfo getApplicationInfo(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The distribution channel named by the manifest meta-data UMENG_CHANNEL, or "" without one.
	 */
	public static String getChannel(Context context) {
		android.os.Bundle metaData = getApplicationInfo(context).metaData;
		Object channel = metaData == null ? null : metaData.get("UMENG_CHANNEL");
		return channel == null ? "" : String.valueOf(channel);
	}

	public static String getClientId(Context context) {
		return DeviceInfo.getDeviceId(context);
	}
}
