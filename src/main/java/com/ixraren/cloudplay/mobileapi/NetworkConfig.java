/*
 * Answers connectivity questions from the system services. Each query returns false, null or
 * "none" rather than throwing when a service or the active network is missing.
 */
package com.ixraren.cloudplay.mobileapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Local network state helpers.
 */
public class NetworkConfig {

	/**
	 * Shared by the three status queries. Gives null when there is no ConnectivityManager or no
	 * active network.
	 */
	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// A Wi-Fi network that is active but not yet connected counts as false.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * The MAC address of the Wi-Fi interface, or null if it cannot be read.
	 */
	public static String getDeviceMac(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		return info == null ? null : info.getMacAddress();
	}

	/**
	 * "wifi", "mobile" or another connected network's type name; "none" without a connection.
	 */
	public static String getNetworkStatus(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return "none";
		}
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return "wifi";
		case ConnectivityManager.TYPE_MOBILE:
			return "mobile";
		default:
			// Any other connected type, such as ethernet, gives the platform's type name as it
			// stands.
			return info.getTypeName();
		}
	}
}
