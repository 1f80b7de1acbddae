/*
 * Part of the stand-in for the app's cloud API server (replaced here by a local in-memory server).
 * The "more" tab's services: the upgrade server (a release is published, a check compares the
 * caller's version code with it), the deletes of the play-history service (one recent play, or
 * all; listing and recording plays stay with PlayApi, which this wraps) and the lookups the
 * recent-play list resolves its entries with (metaidpid for files still in the cloud, fid for
 * files deleted since). The upgrade check and the play-history service do not answer with the
 * envelope, so CloudServer hands their exchanges to handle(). Registered after PlayApi.
 */
package cloudserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProfileApi implements HttpHandler {

	/** The check's answer when the caller has the newest version. */
	static final String NO_UPGRADE = "No-Upgrade-Info";

	private static final Pattern RECENT = Pattern.compile("^/v6/([^/]+)/CpRecent(?:/(\\d+))?/?$");

	private final Store store;
	/** The play-history service registered before: it lists and records plays. */
	private final PlayApi history;
	/** package_name to its latest release, with the keys the client's UpgradeInfo reads. */
	private final Map<String, JSONObject> releases = new HashMap<String, JSONObject>();
	/** fileId to its file info as the fid lookup answers it; kept when a played file is deleted. */
	private final Map<Long, JSONObject> files = new HashMap<Long, JSONObject>();

	ProfileApi(Store store, CloudApi api) {
		this.store = store;
		this.history = (PlayApi) api.owner("/v6/");
		Envelope envelope = new Envelope();
		api.on("/cloud/api/upgrade/publish", envelope, "publish");
		api.on("/usercloud/v1/data/metaidpid", envelope, "metaidpid");
		api.on("/usercloud/v1/data/fid", envelope, "fid");
		api.on("/cloud/api/upgrade/check", this, "envelope");
		api.on("/v6/", this, "envelope");
	}

	/** The endpoints answered with the envelope. */
	private class Envelope {
		/**
		 * package_name, version (name), build_number (version code), remote_file (APK URL),
		 * release_tag (what is new), must_upgrade (1 = mandatory); channel and md5 optional.
		 */
		Object publish(Call c) {
			JSONObject r = new JSONObject(true);
			r.put("version", c.need("version"));
			r.put("channel", c.param("channel") == null ? "" : c.param("channel"));
			r.put("package_name", c.need("package_name"));
			r.put("remote_file", c.need("remote_file"));
			r.put("release_tag", c.param("release_tag") == null ? "" : c.param("release_tag"));
			r.put("build_number", c.needLong("build_number"));
			r.put("is_full", true);
			r.put("md5", c.param("md5") == null ? "" : c.param("md5"));
			r.put("createTime", System.currentTimeMillis());
			r.put("must_upgrade", "1".equals(c.param("must_upgrade")) ? 1 : 0);
			releases.put(c.need("package_name"), r);
			return "";
		}

		/**
		 * idPidArray = [{"id":metaId,"pid":parentId},...]: the user's files among them, by metaId;
		 * ids no longer in the cloud are left out.
		 */
		Object metaidpid(Call c) {
			JSONObject out = new JSONObject(true);
			for (Object item : array(c.need("idPidArray"))) {
				if (!(item instanceof JSONObject) || !((JSONObject) item).containsKey("id")) {
					throw new ApiError(ApiError.BAD_PARAM, "idPidArray items need an id");
				}
				long id = ((JSONObject) item).getLongValue("id");
				try {
					out.put(String.valueOf(id), store.byId(c.user, id).toJson(false));
				} catch (ApiError gone) {
					// not in the cloud any more
				}
			}
			return out;
		}

		/** fidArray = [fileId,...]: the info of those files, deleted ones included; unknown ids are left out. */
		Object fid(Call c) {
			JSONArray out = new JSONArray();
			for (Object item : array(c.need("fidArray"))) {
				JSONObject info;
				try {
					info = files.get(Long.parseLong(String.valueOf(item)));
				} catch (NumberFormatException e) {
					throw new ApiError(ApiError.BAD_PARAM, "fidArray holds a non-number");
				}
				if (info != null) {
					out.add(info);
				}
			}
			return out;
		}
	}

	Object envelope(Call c) {
		throw new ApiError(ApiError.NOT_FOUND, "no such path");
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> params = (Map<String, String>) ex.getAttribute("params");
		synchronized (store) {
			if (path.equals("/cloud/api/upgrade/check")) {
				check(ex, params);
				return;
			}
			Matcher m = RECENT.matcher(path);
			String method = ex.getRequestMethod();
			Store.User user = null;
			if (m.matches()) {
				String auth = ex.getRequestHeaders().getFirst("Authorization");
				try {
					user = store.auth(URLDecoder.decode(m.group(1), "UTF-8"), auth == null ? null : auth.replaceFirst("^tk=", ""));
				} catch (ApiError e) {
					user = null;
				}
			}
			if (user == null || !"DELETE".equals(method)) {
				if (user != null && "POST".equals(method) && m.group(2) != null) {
					remember(user, Long.parseLong(m.group(2)));
				}
				history.handle(ex);
				return;
			}
			LinkedHashMap<Long, JSONObject> records = records(user.name);
			if (m.group(2) == null) {
				records.clear();
				send(ex, 200, written(0, "ok"));
			} else {
				send(ex, 200, records.remove(Long.valueOf(m.group(2))) != null ? written(0, "ok")
						: written(ApiError.NOT_FOUND, "no such record"));
			}
		}
	}

	/**
	 * package_name, local_version (version code): the release as raw JSON when it is newer,
	 * otherwise the plain text No-Upgrade-Info.
	 */
	private void check(HttpExchange ex, Map<String, String> params) throws IOException {
		JSONObject release = releases.get(params.get("package_name"));
		long local;
		try {
			local = Long.parseLong(String.valueOf(params.get("local_version")).trim());
		} catch (NumberFormatException e) {
			send(ex, 400, "local_version is not a number");
			return;
		}
		send(ex, 200, release != null && release.getLongValue("build_number") > local ? release.toJSONString() : NO_UPGRADE);
	}

	/** The play records the play-history service (PlayApi) keeps for a user (metaId to record). */
	private LinkedHashMap<Long, JSONObject> records(String user) {
		LinkedHashMap<Long, JSONObject> r = history.records.get(user);
		return r == null ? new LinkedHashMap<Long, JSONObject>() : r;
	}

	/** A played file of the user's cloud is kept for the fid lookup, so it is found once deleted. */
	private void remember(Store.User user, long metaId) {
		Node file;
		try {
			file = store.byId(user, metaId);
		} catch (ApiError gone) {
			return;
		}
		if (file.dir) {
			return;
		}
		JSONObject info = new JSONObject(true);
		info.put("fid", file.fileId);
		info.put("file_size", file.size);
		info.put("md5", file.md5);
		info.put("imgs", "");
		info.put("default_img", "");
		info.put("feature_zalnera", file.feature);
		files.put(file.fileId, info);
	}

	/** The reply to a history write: the envelope the client parses. */
	private static String written(int code, String message) {
		JSONObject o = new JSONObject(true);
		o.put("errorCode", code);
		o.put("message", message);
		o.put("result", "");
		return o.toJSONString();
	}

	private static List<Object> array(String raw) {
		try {
			return JSON.parseArray(raw.trim());
		} catch (JSONException e) {
			throw new ApiError(ApiError.BAD_PARAM, "malformed JSON array");
		}
	}

	private static void send(HttpExchange ex, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
