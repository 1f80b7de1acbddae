/*
 * Stand-in for the maker's data-log client (not served): DataLog. buildUrl makes the GET URL of one
 * log: the base URL from the System property "cloudplay.log.url" (default http://log.example/dac)
 * with the log's entries, then the extra entries, as URL-encoded query parameters.
 */
package com.zalnera.dac.logclient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class DataLog {
	private static final String DEFAULT_BASE_URL = "http://log.example/dac";

	public DataLog(DataLogSource source) {
	}

	public String buildUrl(Map.Entry<String, String>[] entries, Map.Entry<String, String>[] extraEntries) {
		StringBuilder url = new StringBuilder(System.getProperty("cloudplay.log.url", DEFAULT_BASE_URL));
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
