/*
 * Stand-in for the maker's streaming SDK (not served): PPStreamingSDK. openStreaming reads the play
 * code the app builds ("<scheme>://player/?cp=..&vid=..&ft=..&playProtocol=..&port=..&playStr=..")
 * and answers the local play URL on the given port, the way the SDK hands its local stream to the
 * player: http://127.0.0.1:<port>/<vid>.<m3u8|mp4>?ft=<ft>&playStr=<playStr>. It has no streaming
 * backend, so nothing serves that URL and playInfo is an <error> document ("no play info").
 * Returns a handle > 0, or -1 (with detailInfo) when the play code lacks vid or port.
 */
package com.zalnera.streamingsdk;

import android.net.Uri;

import java.util.concurrent.atomic.AtomicLong;

public final class PPStreamingSDK {
	public static String cpuArch;
	public static String libPath;
	public static String logPath;
	public static boolean logOn;

	private static volatile String config;
	private static final AtomicLong HANDLES = new AtomicLong();

	public static class ResponseInfo {
		public String playUrl;
		public String playInfo;
		public String detailInfo;
	}

	public static class CloseInfo {
		public int closeType;
		public String param;
	}

	private PPStreamingSDK() {
	}

	public static void setConfig(String configString) {
		config = configString;
	}

	public static long openStreaming(String playCode, ResponseInfo info) {
		Uri code = Uri.parse(playCode);
		String vid = code.getQueryParameter("vid");
		String port = code.getQueryParameter("port");
		if (vid == null || port == null) {
			info.detailInfo = "play code has no vid or port";
			return -1;
		}
		String protocol = code.getQueryParameter("playProtocol");
		String ft = code.getQueryParameter("ft");
		String playStr = code.getQueryParameter("playStr");
		Uri.Builder url = Uri.parse("http://127.0.0.1:" + port).buildUpon()
				.appendPath(vid + (protocol != null && protocol.contains("m3u8") ? ".m3u8" : ".mp4"));
		if (ft != null) {
			url.appendQueryParameter("ft", ft);
		}
		if (playStr != null) {
			url.appendQueryParameter("playStr", playStr);
		}
		info.playUrl = url.build().toString();
		info.playInfo = "<root><error>no play info</error></root>";
		info.detailInfo = "local stream for vid " + vid + (config == null ? " (not configured)" : "");
		return HANDLES.incrementAndGet();
	}

	public static void closeStreaming(long handle, CloseInfo info) {
	}

	public static void freeMemory() {
	}
}
