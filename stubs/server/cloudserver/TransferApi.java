/*
 * Part of the stand-in for the app's cloud API server (replaced here by a local in-memory server).
 * Transfers: the upload protocol ("fsvc") that fills a file index made by fileops/create with its
 * bytes, the upload progress and the media bytes (/w/{rid}, with Range; PlayApi gives their play
 * information). These answers are not the JSON envelope, so CloudServer hands the exchanges of
 * these paths to handle().
 */
package cloudserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TransferApi implements HttpHandler {

	/** Bytes per upload range. */
	static final int BLOCK = 1024 * 1024;

	private static final Pattern FSVC = Pattern.compile("^/fsvc/[12]/file/(\\d+)/(action/uploadrange|action/uploaded|md5|features|block|progress)$");

	private final Store store;
	private final CloudApi api;
	/** fileId to the upload of a file index; its bytes once complete. */
	private final Map<Long, Upload> uploads = new HashMap<Long, Upload>();

	private static class Upload {
		final Node node;
		final byte[] data;
		/** Per block: the md5 (hex) of the bytes PUT, then whether uploaded confirmed them. */
		final String[] put;
		final boolean[] done;
		String md5;
		boolean features;
		boolean complete;

		Upload(Node node) {
			this.node = node;
			data = new byte[(int) node.size];
			int blocks = (int) ((node.size + BLOCK - 1) / BLOCK);
			put = new String[blocks];
			done = new boolean[blocks];
		}

		long finished() {
			long n = 0;
			for (int i = 0; i < done.length; i++) {
				n += done[i] ? end(i) - i * (long) BLOCK + 1 : 0;
			}
			return n;
		}

		long end(int block) {
			return Math.min(data.length, (block + 1) * (long) BLOCK) - 1;
		}
	}

	TransferApi(Store store, CloudApi api) {
		this.store = store;
		this.api = api;
		Envelope envelope = new Envelope();
		api.on("/usercloud/v1/fileops/create", envelope, "create");
		api.on("/usercloud/v2/history/add", envelope, "historyAdd");
		api.on("/fsvc/", this, "envelope");
		api.on("/w/", this, "envelope");
	}

	/** Two envelope endpoints as CloudApi answers them, with what transfers need. */
	private class Envelope {
		/** Keeps a new file's upload under its fileId. */
		Object create(Call c) {
			JSONObject o = (JSONObject) api.create(c);
			if (!c.flag("isDir")) {
				Node n = store.byId(c.user, o.getLongValue("id"));
				uploads.put(n.fileId, new Upload(n));
			}
			return o;
		}

		/** An upload report names its file by the fileId ({"pid":p,"id":fileId}): recorded under its metaid. */
		Object historyAdd(Call c) {
			if ("upload".equals(c.param("type")) && c.need("pathArray").trim().startsWith("[")) {
				JSONArray items = JSON.parseArray(c.param("pathArray").trim());
				for (Object item : items) {
					Upload u = item instanceof JSONObject ? uploads.get(((JSONObject) item).getLong("id")) : null;
					if (u != null && u.node.owner == c.user) {
						((JSONObject) item).put("id", u.node.id);
					}
				}
				c.params.put("pathArray", items.toJSONString());
			}
			return api.historyAdd(c);
		}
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
		byte[] body = (byte[]) ex.getAttribute("body");
		synchronized (store) {
			Matcher m = FSVC.matcher(path);
			if (path.startsWith("/w/")) {
				media(ex, path.substring(3));
			} else if (m.matches() && uploads.containsKey(Long.parseLong(m.group(1)))) {
				fsvc(ex, uploads.get(Long.parseLong(m.group(1))), m.group(2), params, body);
			} else {
				json(ex, 404, "{\"err\":404}");
			}
		}
	}

	private void fsvc(HttpExchange ex, Upload u, String action, Map<String, String> params, byte[] body)
			throws IOException {
		if (action.equals("md5")) {
			u.md5 = params.get("md5");
			json(ex, 200, "{\"err\":0}");
		} else if (action.equals("features")) {
			u.features = true;
			json(ex, 200, "{\"err\":0}");
		} else if (action.equals("action/uploadrange")) {
			json(ex, 200, range(ex, u));
		} else if (action.equals("block")) {
			block(ex, u, params, body);
		} else if (action.equals("action/uploaded")) {
			int b = blockIndex(u, params.get("bid"));
			// uploadid is the ETag of the PUT; range_md5 the md5 of the range, in hex.
			boolean ok = b >= 0 && u.put[b] != null && u.put[b].equals(params.get("range_md5"))
					&& u.put[b].equals(params.get("uploadid"));
			if (ok) {
				u.done[b] = true;
			}
			json(ex, ok ? 200 : 422, ok ? "{\"err\":0}" : "{\"err\":422}");
		} else {
			JSONObject data = new JSONObject(true);
			data.put("status", status(u));
			data.put("finished", u.finished());
			json(ex, 200, answer(0, data));
		}
	}

	/**
	 * err 1 until the md5 and the features are in. Then the next block still to upload, one per
	 * call; once all are confirmed the file is assembled: status 100 here, 200 (playable) in the cloud.
	 */
	private String range(HttpExchange ex, Upload u) {
		if (u.md5 == null || !u.features) {
			return "{\"err\":1}";
		}
		int next = -1;
		for (int i = u.done.length - 1; i >= 0; i--) {
			next = u.done[i] ? next : i;
		}
		if (next < 0 && !u.complete) {
			u.complete = true;
			u.node.md5 = hex(md5(u.data, 0, u.data.length));
			u.node.status = 200;
		}
		String url = "http://" + ex.getRequestHeaders().getFirst("Host") + "/fsvc/2/file/" + u.node.fileId + "/block?sig=1";
		JSONObject data = new JSONObject(true);
		data.put("status", status(u));
		data.put("upload_url", url);
		JSONArray ranges = new JSONArray();
		if (next >= 0) {
			JSONObject r = new JSONObject(true);
			r.put("bid", String.valueOf(next));
			r.put("start", next * (long) BLOCK);
			r.put("end", u.end(next));
			r.put("upload_url", url);
			ranges.add(r);
		}
		data.put("ranges", ranges);
		return answer(0, data);
	}

	/** PUT of one block (blockid = bid): the whole block, checked against its Content-MD5. */
	private void block(HttpExchange ex, Upload u, Map<String, String> params, byte[] body) throws IOException {
		int b = blockIndex(u, params.get("blockid"));
		byte[] md5 = md5(body, 0, body.length);
		if (b < 0 || body.length != u.end(b) - b * (long) BLOCK + 1
				|| !Base64.getEncoder().encodeToString(md5).equals(ex.getRequestHeaders().getFirst("Content-MD5"))) {
			json(ex, 400, "{\"err\":400}");
			return;
		}
		System.arraycopy(body, 0, u.data, b * BLOCK, body.length);
		u.put[b] = hex(md5);
		ex.getResponseHeaders().set("ETag", u.put[b]);
		json(ex, 201, "{\"err\":0}");
	}

	private static int blockIndex(Upload u, String bid) {
		try {
			int b = Integer.parseInt(bid);
			return b >= 0 && b < u.done.length ? b : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static int status(Upload u) {
		return u.complete ? 100 : u.finished() > 0 ? 50 : 0;
	}

	/** The bytes of a complete upload; "Range: bytes=a-[b]" gives 206, a start past the end 416. */
	private void media(HttpExchange ex, String rid) throws IOException {
		Upload u = null;
		try {
			u = uploads.get(Long.parseLong(rid));
		} catch (NumberFormatException e) {
			u = null;
		}
		if (u == null || !u.complete) {
			json(ex, 404, "{\"err\":404}");
			return;
		}
		long total = u.data.length;
		String range = ex.getRequestHeaders().getFirst("Range");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		Matcher m = range == null ? null : Pattern.compile("^bytes=(\\d+)-(\\d*)$").matcher(range.trim());
		if (m == null || !m.matches()) {
			send(ex, 200, "video/mp4", u.data);
			return;
		}
		long start = Long.parseLong(m.group(1));
		long end = m.group(2).length() == 0 ? total - 1 : Math.min(Long.parseLong(m.group(2)), total - 1);
		if (start >= total || start > end) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
			send(ex, 416, "video/mp4", new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + total);
		send(ex, 206, "video/mp4", Arrays.copyOfRange(u.data, (int) start, (int) end + 1));
	}

	private static String answer(int err, JSONObject data) {
		JSONObject o = new JSONObject(true);
		o.put("err", err);
		o.put("data", data);
		return o.toJSONString();
	}

	private static void json(HttpExchange ex, int status, String text) throws IOException {
		send(ex, status, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static byte[] md5(byte[] b, int off, int len) {
		try {
			MessageDigest d = MessageDigest.getInstance("MD5");
			d.update(b, off, len);
			return d.digest();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}
}
