package com.ixraren.cloudplay.mobileapi;

/**
 * Base URLs of the servers the app talks to. All of them come from one setting, the Java system
 * property "cloudplay.server" (for example "http://127.0.0.1:8080"), read at each use. When it is set,
 * every domain, host and serverPath point at it; otherwise each domain keeps its own default host.
 */
public class ApiConfig {

	public enum Domain {
		PUBLIC_CLOUD, PASSPORT, SYNC_HISTORY_CLOUD, UPGRADE_SERVER
	}

	/** Cloud API base, e.g. "http://cloud.example". */
	public final String host;

	/** Upload ("fsvc") server base; callers append "/fsvc/...". */
	public final String serverPath;

	private ApiConfig() {
		host = base("http://cloud.example");
		serverPath = base("http://fsvc.example");
	}

	private static String base(String defaultHost) {
		String server = System.getProperty("cloudplay.server");
		return server == null || server.length() == 0 ? defaultHost : server;
	}

	public static ApiConfig getInstance() {
		return new ApiConfig();
	}

	public static ApiConfig current() {
		return getInstance();
	}

	/**
	 * SYNC_HISTORY_CLOUD gives a format string whose one %s is the user name.
	 */
	public static String getDomainUrl(Domain domain) {
		switch (domain) {
		case PASSPORT:
			return base("http://passport.example");
		case SYNC_HISTORY_CLOUD:
			return base("http://history.example") + "/v6/%s/CpRecent";
		case UPGRADE_SERVER:
			return base("http://upgrade.example");
		default:
			return current().host;
		}
	}

	public static String getUrl(Domain domain, String path) {
		return getDomainUrl(domain) + path;
	}

	public static String getUrl(String path) {
		return current().host + path;
	}

	public static String buildUrl(String path) {
		return getUrl(path);
	}
}
