/*
 * Stand-in for the maker's data-log client (not served): DataLog. buildUrl makes the GET URL of one
 * log: "<server>/dac/log", the server being the app's one setting, the System property
 * "cloudplay.server" (default http://log.example), with the log's entries, then the extra entries,
 * as URL-encoded query parameters.
 */
package com.zalnera.dac.logclient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class DataLog {
	private static final String DEFAULT_SERVER = "http://log.example";

	public DataLog(DataLogSource source) {
	}

	public String buildUrl(Map.Entry<String, String>[] entries, Map.Entry<String, String>[] extraEntries) {
		String server = System.getProperty("cloudplay.server");
		StringBuilder url = new StringBuilder(server == null || server.length() == 0 ? DEFAULT_SERVER : server).append("/dac/log");
		append(url, entries);
		append(url, extraEntries);
		return url.toString();
	}

	private static void append(StringBuilder url, Map.Entry<String, String>[] entries) {
		if (entries == null) {
			return;
		}
		for (Map.Entry<String, String> e : entries) {
			url.append(url.indexOf("?") < 0 ? '?' : '&').append(encode(e.getKey())).append('=')
					.append(encode(e.getValue()));
		}
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
