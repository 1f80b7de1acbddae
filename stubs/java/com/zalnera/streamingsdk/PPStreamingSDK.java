/*
 * Stand-in for the maker's streaming SDK (not served): PPStreamingSDK. openStreaming does the SDK's
 * work for a play request: it reads the play code the app builds
 * ("<scheme>://player/?...&ft=..&username=..&token=..&ppType=..&playStr=.."), asks the app's
 * configured cloud server for the play information of that playStr (GET
 * /usercloud/v1/play/auth?playStr&type&username&token, an XML document), and hands back that
 * document as playInfo and, as playUrl, the server's URL of the play file for the asked definition
 * (ft): the one of that ft, else the highest below it, else the first. There is no local stream:
 * the player plays the server's URL. With no play file (an error document, no answer) playUrl
 * stays null and -1 is returned with detailInfo; otherwise a handle > 0.
 */
package com.zalnera.streamingsdk;

import android.net.Uri;

import com.ixraren.cloudplay.mobileapi.ApiConfig;
import com.zalnera.newdownload.entity.PlayFileInfo;
import com.zalnera.newdownload.entity.PlayInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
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
		final String url = Uri.parse(ApiConfig.getUrl("/usercloud/v1/play/auth")).buildUpon()
				.appendQueryParameter("playStr", code.getQueryParameter("playStr"))
				.appendQueryParameter("type", code.getQueryParameter("ppType"))
				.appendQueryParameter("username", code.getQueryParameter("username"))
				.appendQueryParameter("token", code.getQueryParameter("token")).build().toString();
		// The call is synchronous like the SDK's, and callers make it on the main thread, where
		// Android refuses network I/O: the request runs on a thread of its own.
		final String[] xml = new String[1];
		Thread request = new Thread(new Runnable() {
			@Override
			public void run() {
				xml[0] = get(url);
			}
		});
		request.start();
		try {
			request.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		info.playInfo = xml[0];
		PlayInfo playInfo = xml[0] == null ? null : PlayInfo.parsePlayInfo(xml[0]);
		if (playInfo == null || playInfo.getPlayFiles() == null || playInfo.getPlayFiles().isEmpty()) {
			info.detailInfo = "no play info" + (config == null ? " (not configured)" : "");
			return -1;
		}
		String ft = code.getQueryParameter("ft");
		int index = fileIndex(playInfo.getPlayFiles(), ft == null ? 0 : Integer.parseInt(ft));
		info.playUrl = PlayInfo.getPlayUrl(playInfo, index);
		info.detailInfo = "ft " + playInfo.getPlayFiles().get(index).getFt() + " of channel " + playInfo.getChannelId();
		return HANDLES.incrementAndGet();
	}

	private static int fileIndex(List<PlayFileInfo> files, int ft) {
		int index = -1;
		for (int i = 0; i < files.size(); i++) {
			int f = files.get(i).getFt();
			if (f == ft) {
				return i;
			}
			if (f < ft && (index < 0 || f > files.get(index).getFt())) {
				index = i;
			}
		}
		return index < 0 ? 0 : index;
	}

	private static String get(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(20000);
			c.setReadTimeout(20000);
			try {
				if (c.getResponseCode() != 200) {
					return null;
				}
				InputStream in = c.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				c.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public static void closeStreaming(long handle, CloseInfo info) {
	}

	public static void freeMemory() {
	}
}
