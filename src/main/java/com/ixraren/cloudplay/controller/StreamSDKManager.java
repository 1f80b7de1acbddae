/*
 * Opens and closes video streams through the streaming SDK for a playable item. startStreaming
 * builds a parameter map from the item, the device's decode ability, the network and the user
 * account. openStream applies the one-time SDK configuration, joins the map into a player URL,
 * opens the stream and keeps its handle. The play info and URL are then handed to the listener on
 * the caller's thread. stopStreaming closes the kept handle on a separate thread, and opening,
 * configuring and stopping share the handle and config flag under the instance lock.
 */
package com.ixraren.cloudplay.controller;

import android.content.Context;
import android.os.Build;
import android.pplive.media.MeetSDK;

import com.zalnera.sdk.MediaSDK;
import com.zalnera.streamingsdk.PPStreamingSDK;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.mobileapi.NetworkConfig;
import com.ixraren.cloudplay.model.AbstractPlayable;
import com.ixraren.cloudplay.utils.CLog;
import com.ixraren.cloudplay.utils.DeviceInfo;
import com.ixraren.cloudplay.utils.SdkUtils;
import com.ixraren.cloudplay.utils.UserConfig;
import com.ixraren.common.StringUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class StreamSDKManager {
	private static final String TAG = StreamSDKManager.class.getSimpleName();
	private static StreamSDKManager instance = new StreamSDKManager();
	/**
	 * Set only after setConfig succeeds, so a failed configuration is tried again on the next
	 * open.
	 */
	private boolean mConfiged = false;
	/**
	 * Handle of the last opened stream; 0 means there is none to close.
	 */
	long streamHandle = 0;

	private synchronized PPStreamingSDK.ResponseInfo openStream(Context context, HashMap<String, String> params) {
		initConfig(context);
		// no parameters could be built (no local port), nothing to open
		if (params == null) {
			return null;
		}
		PPStreamingSDK.ResponseInfo info = new PPStreamingSDK.ResponseInfo();
		StringBuilder url = new StringBuilder();
		url.append("pptv://player/?");
		// Each pair gets a leading '&', and values are appended as given; HashMap order leaves the
		// parameter order unspecified.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			url.append("&" + entry.getKey() + "=" + entry.getValue());
		}
		url.deleteCharAt("pptv://player/?".length());
		streamHandle = PPStreamingSDK.openStreaming(url.toString(), info);

		CLog.error(TAG, "~~stream open result detailInfo=== "+info.detailInfo);
		CLog.error(TAG, "~~stream open result playInfo  === "+info.playInfo);
		CLog.error(TAG, "~~stream open result playUrl   === "+info.playUrl);

		PPStreamingSDK.freeMemory();
		return info;
	}

	public static StreamSDKManager getInstance() {
		return instance;
	}

	private HashMap<String, String> buildOpenParams(Context context, AbstractPlayable playable, int ft) {
		HashMap<String, String> map = new HashMap<>();

		map.put("cp", "2");
		map.put("vid", "" + playable.getChannelId());
		map.put("ft", ft + "");
		map.put("playMode", "0");

		boolean isConnectedStr = CloudplayApplication.instance.isWifiConnected();
		map.put("accessType", isConnectedStr ? "wifi" : "3g");

		map.put("limitDuration", "3");
		map.put("type", "ppvod2");

		SdkUtils.initP2PEngine(CloudplayApplication.instance);
		map.put("isstartedp2psdk", "0");
		// The decode level picks the formats offered for m3u8: 5 or more gives "3|2|1|0", 4 gives
		// "2|1|0" and 3 gives "0". Below 3 the list stays empty and the protocol is limited to
		// mp4.
		int softCodeLevel = MeetSDK.checkSoftwareDecodeLevel();
		String ftList = "";
		boolean supportM3U8 = false;
		if (softCodeLevel >= 5) {
			ftList = "3|2|1|0";
			supportM3U8 = true;
		} else if (softCodeLevel >= 4) {
			ftList = "2|1|0";
			supportM3U8 = true;
		} else if (softCodeLevel >= 3) {
			ftList = "0";
			supportM3U8 = true;

		} else {
			supportM3U8 = false;
		}
		String playProtocol = "mp4";
		if (supportM3U8) {
			playProtocol = "m3u8|mp4";
		}
		map.put("playProtocol", playProtocol);
		map.put("curp2pnetmode", "" + (NetworkConfig.isWifi(context) ? 1 : 0));
		short port = 0;
		// With the protocol values set above, the http port is the one requested.
		if (playProtocol.contains("rtsp")) {
			port = MediaSDK.getPort("rtsp");
		} else {
			port = MediaSDK.getPort("http");
		}
		// A negative port yields a null map, which openStream returns as null and startStreaming
		// only logs.
		if (port < 0) {
			CLog.debug(TAG, "The port is < 0...");
			map = null;
		} else {
			map.put("port", port + "");
			map.put("m3u8Softfts", ftList);
			map.put("isaudio", "0");
			map.put("virtualmode", "1");
			// A fresh random id is generated for each open.
			map.put("vvid", UUID.randomUUID().toString());
			map.put("viewfrom", "1");

			UserConfig userConfig = UserConfig.getInstance(CloudplayApplication.instance);
			map.put("username", userConfig.getUserName());
			map.put("token", userConfig.getToken());
			// Either VIP kind counts as the VIP user type.
			boolean isVip = userConfig.isVip() || userConfig.isAnnualVip();
			map.put("userType", isVip ? "1" : "0");
			map.put("sv", DeviceInfo.getVersionName(context));
			map.put("isUnicomChannel", "0");
			map.put("cdncataIds", "210660");
			map.put("ppType", "phone.android.cloudplay");
			map.put("playStr", playable.getPlayStr());
		}
		return map;
	}

	/**
	 * Builds the SDK config URL from URL-encoded device fields plus fixed settings. If encoding
	 * fails, the device fields after the failing one are left out and the rest is still sent.
	 */
	private synchronized void initConfig(Context context) {
		if (!mConfiged) {
			StringBuilder info = new StringBuilder();
			info.append("pptv://config/?");
			info.append("appplt=aph&");
			try {
				info.append("appver=").append(URLEncoder.encode(StringUtil.nullToEmpty(DeviceInfo.getVersionName(context)), "UTF-8"))
				.append("&");
				info.append("osv=").append(URLEncoder.encode(StringUtil.nullToEmpty(Build.VERSION.RELEASE), "UTF-8")).append("&");
				info.append("deviceType=").append(URLEncoder.encode(StringUtil.nullToEmpty(Build.MODEL), "UTF-8")).append("&");
				info.append("mac=").append(URLEncoder.encode(StringUtil.nullToEmpty(NetworkConfig.getDeviceMac(context)), "UTF-8"))
				.append("&");
				info.append("imei=").append(URLEncoder.encode(StringUtil.nullToEmpty(DeviceInfo.getDeviceId2(context)), "UTF-8")).append("&");
				info.append("appid=").append(URLEncoder.encode(context.getPackageName(), "UTF-8")).append("&");
			} catch (UnsupportedEncodingException e) {
				CLog.error(TAG, e.toString());
			}
			info.append("platform=android3&");
			info.append("tunnel=dev&");
			info.append("version=2&");
			info.append("k_ver=").append(SdkUtils.initAndGetVersion(context)).append("&");
			info.append("gslbversion=2&");
			info.append("auth=YOUR_AUTH_KEY&");
			info.append("issupportvirtual=1&");
			info.append("systemNumber=0");
			try {
				File cacheDir = context.getCacheDir();
				String logPath = cacheDir.getAbsolutePath();
				// The library path is the cache directory's sibling lib folder; for example, <app
				// dir>/cache gives <app dir>/lib.
				String libPath = cacheDir.getParentFile().getAbsolutePath() + "/lib";
				PPStreamingSDK.cpuArch = DeviceInfo.getCpuArch();
				PPStreamingSDK.libPath = libPath;
				PPStreamingSDK.logPath = logPath;
				PPStreamingSDK.logOn = false;
				PPStreamingSDK.setConfig(info.toString());
				mConfiged = true;
			} catch (Exception e) {
				CLog.debug(TAG, e.getMessage());
			}
		}
	}

	/**
	 * Runs on the caller's thread. The listener must be non-null whenever a response comes back,
	 * and it gets onPlayInfo before onPlayUrl.
	 */
	public void startStreaming(Context context, AbstractPlayable playable, int ft, IOnPlayUpdateListener listener) {
		PPStreamingSDK.ResponseInfo info = openStream(context, buildOpenParams(context, playable, ft));
		if (info == null) {
			CLog.debug(TAG, "get boxplay error");
		} else {
			listener.onPlayInfo(info.playInfo);
			listener.onPlayUrl(info.playUrl);
		}

	}
	public synchronized void stopStreaming() {
		if (streamHandle > 0) {
			// The handle is cleared under the lock before the close runs, so a repeated stop call
			// cannot close the same stream twice.
			final long handle = streamHandle;
			streamHandle = 0;
			new Thread(new Runnable() {

				@Override
				public void run() {
					PPStreamingSDK.CloseInfo closeInfo = new PPStreamingSDK.CloseInfo();
					closeInfo.closeType = 1;
					closeInfo.param = "0";
					PPStreamingSDK.closeStreaming(handle, closeInfo);
				}
			}).start();
		}
	}
	/**
	 * Receives the opened stream's play info and play URL strings, in that order.
	 */
	public interface IOnPlayUpdateListener {

		void onPlayInfo(String url);

		void onPlayUrl(String url);
	}
}
