/*
 * Part of the stand-in for the app's cloud API server (replaced here by a local in-memory server).
 * Playback: the play information XML (/usercloud/v1/play/auth) of a file whose bytes are stored,
 * in the definitions ft 0-2, and the play-history service (/v6/{user}/CpRecent) that keeps each
 * user's last play position per file and hands a play with a place to the sonar index. These answers are not the JSON envelope, so CloudServer
 * hands the exchanges of these paths to handle(). Registered after TransferApi, so its play/auth
 * answer is this one.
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
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlayApi implements HttpHandler {

	/**
	 * kbit/s of the definitions ft 0, 1, 2. The server does not transcode: every definition is the
	 * stored bytes (served by TransferApi at /w/{fileId}), its URL told apart by the key, and the
	 * duration is reckoned from the size at the rate of ft 1.
	 */
	private static final int[] BITRATES = { 400, 800, 1600 };

	private static final Pattern HISTORY = Pattern.compile("^/v6/([^/]+)/CpRecent(?:/(\\d+))?$");

	private final Store store;
	/** User name to metaId to the play record, oldest first. */
	final Map<String, LinkedHashMap<Long, JSONObject>> records = new HashMap<String, LinkedHashMap<Long, JSONObject>>();

	private final DiscoverApi discover;

	PlayApi(Store store, CloudApi api, DiscoverApi discover) {
		this.store = store;
		this.discover = discover;
		api.on("/usercloud/v1/play/auth", this, "envelope");
		api.on("/v6/", this, "envelope");
	}

	/** What `on` registers for these paths; CloudServer gives them to handle() instead. */
	Object envelope(Call c) {
		throw new ApiError(ApiError.NOT_FOUND, "no such path");
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> params = (Map<String, String>) ex.getAttribute("params");
		synchronized (store) {
			if (path.equals("/usercloud/v1/play/auth")) {
				send(ex, 200, "text/xml;charset=UTF-8", playAuth(ex, params));
			} else {
				history(ex, path, (byte[]) ex.getAttribute("body"));
			}
		}
	}

	/**
	 * The play XML of the user's file named by playStr, or of a file whose playStr the user was
	 * handed in sonar results or site items: one item per definition (rid = fileId) and
	 * its dt whose sh is this server. An error element for a bad token or playStr, a folder, a file
	 * whose bytes are not all stored (no md5 yet) and a file the user reported (under review).
	 */
	private String playAuth(HttpExchange ex, Map<String, String> params) {
		Node n;
		try {
			Store.User user = store.auth(params.get("username"), params.get("token"));
			String json = new String(Base64.getDecoder().decode(params.get("playStr")), StandardCharsets.UTF_8);
			long id = JSONObject.parseObject(json).getLongValue("id");
			n = discover.handed(user, id) != null ? discover.handed(user, id) : store.byId(user, id);
		} catch (ApiError e) {
			return error(e.code);
		} catch (RuntimeException e) {
			return error(ApiError.BAD_PARAM);
		}
		if (n.dir || n.status != 200 || n.md5.length() == 0) {
			return error(ApiError.NOT_FOUND);
		}
		if (n.owner.reported.contains(n.path())) {
			return error(ApiError.REPORTED);
		}
		StringBuilder items = new StringBuilder();
		StringBuilder dts = new StringBuilder();
		for (int ft = 0; ft < BITRATES.length; ft++) {
			items.append("<item rid=\"").append(n.fileId).append("\" ft=\"").append(ft).append("\" bitrate=\"")
					.append(BITRATES[ft]).append("\" width=\"0\" height=\"0\" vip=\"0\"/>");
			dts.append("<dt ft=\"").append(ft).append("\"><sh>").append(ex.getRequestHeaders().getFirst("Host"))
					.append("</sh><bwt>0</bwt><key>ft").append(ft).append("</key></dt>");
		}
		long dur = Math.max(1, n.size * 8 / (BITRATES[1] * 1000L));
		return "<root><channel id=\"" + n.id + "\" dur=\"" + dur + "\"><file>" + items + "</file></channel>" + dts
				+ "</root>";
	}

	private static String error(int code) {
		return "<root><error code=\"" + code + "\"/></root>";
	}

	/**
	 * Header "Authorization: tk=<token>" of the user in the path. GET: the records, newest first.
	 * POST to /{metaId}: the record of that file ({CpCid, Fid, Id, Pid, Duration, Pos, Lng, Lat,
	 * Name, _mt}) replaces the one kept; ModifyTime and _mt are the server's time. A record with a
	 * place (Lat and Lng other than -1) goes to the sonar index.
	 */
	private void history(HttpExchange ex, String path, byte[] body) throws IOException {
		Matcher m = HISTORY.matcher(path);
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (!m.matches()) {
			json(ex, 404, "{\"errCode\":404}");
			return;
		}
		String user = URLDecoder.decode(m.group(1), "UTF-8");
		try {
			store.auth(user, auth == null ? null : auth.replaceFirst("^tk=", ""));
		} catch (ApiError e) {
			json(ex, 401, "{\"errCode\":401}");
			return;
		}
		LinkedHashMap<Long, JSONObject> kept = records.get(user);
		if (kept == null) {
			kept = new LinkedHashMap<Long, JSONObject>();
			records.put(user, kept);
		}
		String method = ex.getRequestMethod();
		if (method.equals("GET") && m.group(2) == null) {
			List<JSONObject> list = new ArrayList<JSONObject>(kept.values());
			JSONArray out = new JSONArray();
			for (int i = list.size() - 1; i >= 0; i--) {
				out.add(list.get(i));
			}
			json(ex, 200, out.toJSONString());
		} else if (method.equals("POST") && m.group(2) != null) {
			JSONObject in;
			try {
				in = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
			} catch (JSONException e) {
				in = null;
			}
			if (in == null) {
				json(ex, 400, "{\"errCode\":400}");
				return;
			}
			long metaId = Long.parseLong(m.group(2));
			long now = System.currentTimeMillis();
			JSONObject r = new JSONObject(true);
			r.put("Id", metaId);
			r.put("MetaId", metaId);
			for (String key : new String[] { "Pid", "Fid", "CpCid", "Name", "Pos", "Duration", "Lat", "Lng" }) {
				r.put(key, in.get(key));
			}
			r.put("Svc", 1);
			r.put("ModifyTime", String.valueOf(now));
			r.put("_mt", now);
			kept.remove(metaId);
			kept.put(metaId, r);
			double lat = in.getDoubleValue("Lat");
			double lng = in.getDoubleValue("Lng");
			if (in.get("Lat") != null && in.get("Lng") != null && (lat != -1 || lng != -1)) {
				try {
					discover.played(store.user(user), metaId, lat, lng);
				} catch (ApiError e) {
					// not the user's own file: no place to index
				}
			}
			json(ex, 200, "{\"errCode\":200,\"errorCode\":0,\"message\":\"ok\",\"result\":\"\"}");
		} else {
			json(ex, 405, "{\"errCode\":405}");
		}
	}

	private static void json(HttpExchange ex, int status, String text) throws IOException {
		send(ex, status, "application/json;charset=UTF-8", text);
	}

	private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
