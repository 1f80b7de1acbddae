package com.zalnera.newdownload.util;

import android.text.TextUtils;
import android.util.Log;

import com.ixraren.cloudplay.mobileapi.ApiConfig;
import com.zalnera.newdownload.entity.PlayInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Play information requests of the download library: a GET of /usercloud/v1/play/auth, which
 * answers the play XML for a play string.
 */
public class DownloadHttpUtilV3 {

	private static final String TAG = DownloadHttpUtilV3.class.getName();

	private static final String PLAY_AUTH_PATH = "/usercloud/v1/play/auth";

	private static final int TIMEOUT = 20000;

	/**
	 * Returns the play XML, or null when the request fails or the status is not 200.
	 */
	public static String getPlayInfoStr(String userName, String token, String playStr) {
		HttpURLConnection conn = null;
		try {
			String url = ApiConfig.getUrl(PLAY_AUTH_PATH);
			url += (url.indexOf('?') < 0 ? "?" : "&") + "username=" + encode(userName) + "&token=" + encode(token)
					+ "&playStr=" + encode(playStr) + "&type=phone.android.cloudplay";
			Log.i(TAG, "play info request:" + PLAY_AUTH_PATH);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "play info status " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				return new String(out.toByteArray(), "UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "play info error " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The media URL of the first play file, or null when there is no usable play information.
	 */
	public static String getPlayUrlByPlayStr(String userName, String token, String playStr) {
		String str = getPlayInfoStr(userName, token, playStr);
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		try {
			PlayInfo playInfo = PlayInfo.parsePlayInfo(str);
			if (playInfo == null || playInfo.getPlayFiles() == null || playInfo.getPlayFiles().isEmpty()) {
				return null;
			}
			return PlayInfo.getPlayUrl(playInfo, 0);
		} catch (RuntimeException e) {
			Log.e(TAG, "play info parse error " + e);
			return null;
		}
	}

	private static String encode(String value) throws UnsupportedEncodingException {
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}

}
