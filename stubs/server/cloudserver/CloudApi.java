/*
 * Part of the stand-in for the app's cloud API server (replaced here by a local in-memory server).
 * The endpoints: one table from path to handler method, and one small method per endpoint. A
 * handler returns the envelope's result (real JSON) or throws ApiError for a non-zero errorCode.
 */
package cloudserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudApi {

	private final Store store;
	private final Map<String, Method> routes = new HashMap<String, Method>();
	private final Map<String, Object> owners = new HashMap<String, Object>();

	CloudApi(Store store) {
		this.store = store;
		// Every /usercloud/ path is answered only for a right username + token (CloudServer checks).
		on("/v3/login/login.do", "login");
		on("/usercloud/v2/account/info", "accountInfo");
		on("/usercloud/v1/data/metadata", "metadata");
		on("/usercloud/v1/data/metaid2path", "metaidToPath");
		on("/usercloud/v1/fileops/create", "create");
		on("/usercloud/v1/fileops/rename", "rename");
		on("/usercloud/v1/fileops/delete", "delete");
		on("/usercloud/v1/fileops/batchDelete", "batchDelete");
		on("/usercloud/v1/fileops/copy", "copy");
		on("/usercloud/v1/fileops/batchCopy", "batchCopy");
		on("/usercloud/v1/fileops/cut", "cut");
		on("/usercloud/v1/fileops/report", "report");
		on("/usercloud/v2/history/add", "historyAdd");
		on("/usercloud/v1/history/delete", "historyDelete");
		on("/usercloud/v1/history/list", "historyList");
		new TransferApi(store, this);
		DiscoverApi discover = new DiscoverApi(store, this, new ShareApi(store, this));
		new PlayApi(store, this, discover);
		new ProfileApi(store, this);
		new LogApi(store, this);
	}

	private void on(String path, String handler) {
		on(path, this, handler);
	}

	/**
	 * Registers a handler method (taking a Call) of owner, an area's API object.
	 */
	void on(String path, Object owner, String handler) {
		try {
			Method m = owner.getClass().getDeclaredMethod(handler, Call.class);
			m.setAccessible(true);
			routes.put(path, m);
			owners.put(path, owner);
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException(e);
		}
	}

	Method route(String path) {
		return routes.get(path);
	}

	Object owner(String path) {
		return owners.get(path);
	}

	Object login(Call c) {
		String name = c.need("username");
		JSONObject o = new JSONObject(true);
		String token = store.login(name, c.param("password"));
		o.put("username", name);
		o.put("token", token);
		return o;
	}

	Object accountInfo(Call c) {
		List<Node> files = new ArrayList<Node>();
		c.user.root.collectFiles(files);
		long used = 0;
		for (Node f : files) {
			used += f.size;
		}
		JSONObject o = new JSONObject(true);
		o.put("fileNum", files.size());
		o.put("spaceSize", Store.SPACE);
		o.put("usedSize", used);
		o.put("username", c.user.name);
		o.put("createTime", c.user.createTime);
		o.put("updateTime", c.user.updateTime);
		return o;
	}

	Object metadata(Call c) {
		return store.find(c.user, c.param("path")).toJson(true);
	}

	Object metaidToPath(Call c) {
		JSONObject o = new JSONObject(true);
		o.put("path", Node.enc(store.byId(c.user, c.needLong("metaid")).path()));
		return o;
	}

	/**
	 * path = parent folder. A folder, or the index of a file to upload (status 0 until its bytes
	 * arrive). With isOverLap=true a file of the same name is replaced; otherwise a taken name is 25.
	 */
	Object create(Call c) {
		Node folder = store.folder(c.user, c.param("path"));
		String name = c.need("name");
		boolean dir = c.flag("isDir");
		long size = dir || c.param("size") == null || c.param("size").length() == 0 ? 0 : c.needLong("size");
		Node old = folder.child(name);
		if (!dir && old != null && !old.dir && c.flag("isOverLap")) {
			store.delete(old);
		}
		Node n = store.create(folder, name, dir);
		if (!dir) {
			n.size = size;
			n.localPath = orEmpty(c.param("lp"));
			n.feature = orEmpty(c.param("zalneraFeature"));
			n.guid = orEmpty(c.param("from"));
			n.machineType = orEmpty(c.param("mt"));
		}
		return n.toJson(false);
	}

	/** path = full path, name = the new name. */
	Object rename(Call c) {
		Node n = store.find(c.user, c.need("path"));
		store.rename(n, c.need("name"));
		return n.toJson(false);
	}

	Object delete(Call c) {
		Node n = store.find(c.user, c.need("path"));
		JSONObject o = n.toJson(false);
		store.delete(n);
		return o;
	}

	/** pathArray: a JSON array or \n-joined full paths. Nothing is deleted unless all exist. */
	Object batchDelete(Call c) {
		List<Node> targets = nodes(c.user, c.need("pathArray"));
		JSONArray out = new JSONArray();
		for (Node n : targets) {
			out.add(n.toJson(false));
			if (n.parent != null && n.parent.children.contains(n)) {
				store.delete(n);
			}
		}
		return out;
	}

	/** from_path = node, to_path = target folder. */
	Object copy(Call c) {
		Node n = store.find(c.user, c.need("from_path"));
		return store.copy(n, store.folder(c.user, c.need("to_path"))).toJson(false);
	}

	Object batchCopy(Call c) {
		List<Node> sources = nodes(c.user, c.need("fromPathArray"));
		Node folder = store.folder(c.user, c.need("to_path"));
		JSONArray out = new JSONArray();
		for (Node n : sources) {
			out.add(store.copy(n, folder).toJson(false));
		}
		return out;
	}

	/** Move: from_path = a node, or \n-joined full paths (the cloud tab's several), to_path = target folder. */
	Object cut(Call c) {
		List<Node> sources = nodes(c.user, c.need("from_path"));
		Node folder = store.folder(c.user, c.need("to_path"));
		JSONArray out = new JSONArray();
		for (Node n : sources) {
			store.move(n, folder);
			out.add(n.toJson(false));
		}
		return out;
	}

	/** path, rt = report type, description. A second report of the same path gives 121. */
	Object report(Call c) {
		String path = store.find(c.user, c.need("path")).path();
		c.needLong("rt");
		if (c.user.reported.contains(path)) {
			throw new ApiError(ApiError.REPORTED, "already reported");
		}
		c.user.reported.add(path);
		return "";
	}

	/** type = star | recently | upload, pathArray = [{"pid":p,"id":metaId},...]. */
	Object historyAdd(Call c) {
		String type = recordType(c);
		List<Node> targets = nodes(c.user, c.need("pathArray"));
		long now = System.currentTimeMillis();
		for (Node n : targets) {
			c.user.records(type).remove(n.id);
			c.user.records(type).put(n.id, now);
		}
		c.user.updateTime = now;
		return "";
	}

	/** type, metaidArray = [metaId,...]; ids not in the list are skipped. */
	Object historyDelete(Call c) {
		String type = recordType(c);
		for (Object item : items(c.need("metaidArray"))) {
			try {
				c.user.records(type).remove(Long.parseLong(String.valueOf(item).trim()));
			} catch (NumberFormatException e) {
				throw new ApiError(ApiError.BAD_PARAM, "metaidArray holds a non-number");
			}
		}
		c.user.updateTime = System.currentTimeMillis();
		return "";
	}

	/** The records of a type, newest first. */
	Object historyList(Call c) {
		String type = recordType(c);
		List<Map.Entry<Long, Long>> entries = new ArrayList<Map.Entry<Long, Long>>(c.user.records(type).entrySet());
		JSONArray out = new JSONArray();
		for (int i = entries.size() - 1; i >= 0; i--) {
			Node n = store.byId(c.user, entries.get(i).getKey());
			JSONObject f = n.toJson(false);
			JSONObject o = new JSONObject(true);
			o.put("type", f.get("fileType"));
			o.put("channelID", n.id);
			o.put("path", f.get("path"));
			o.put("uid", c.user.uid);
			o.put("guid", n.guid);
			o.put("metaid", n.id);
			o.put("meta_pid", n.pid());
			o.put("create_time", entries.get(i).getValue());
			o.put("machineType", n.machineType);
			o.put("status", n.status);
			o.put("zalnera_feature", n.feature);
			o.put("fid", n.fileId);
			o.put("file_size", f.get("size"));
			o.put("file_name", f.get("name"));
			o.put("images", "");
			o.put("md5", n.md5);
			o.put("defaultImage", "");
			o.put("star", f.get("isStar"));
			o.put("localPath", f.get("localPath"));
			o.put("localImagePath", "");
			o.put("playStr", f.get("playStr"));
			o.put("isDir", n.dir);
			out.add(o);
		}
		return out;
	}

	private static String recordType(Call c) {
		String type = c.need("type");
		if (!Arrays.asList("star", "recently", "upload").contains(type)) {
			throw new ApiError(ApiError.BAD_PARAM, "unknown type");
		}
		return type;
	}

	/** A JSON array, or \n-joined lines. */
	private static List<Object> items(String raw) {
		if (raw.trim().startsWith("[")) {
			try {
				return JSON.parseArray(raw.trim());
			} catch (JSONException e) {
				throw new ApiError(ApiError.BAD_PARAM, "malformed JSON array");
			}
		}
		List<Object> out = new ArrayList<Object>();
		for (String line : raw.split("\n")) {
			line = line.replace("\r", "");
			if (line.length() > 0) {
				out.add(line);
			}
		}
		return out;
	}

	/**
	 * The nodes named by a list param: items are full paths, metaids, or objects with "id"
	 * (metaid) or "path". Error 3 if any is missing.
	 */
	private List<Node> nodes(Store.User u, String raw) {
		List<Node> out = new ArrayList<Node>();
		for (Object item : items(raw)) {
			if (item instanceof JSONObject && ((JSONObject) item).containsKey("id")) {
				out.add(store.byId(u, ((JSONObject) item).getLongValue("id")));
			} else if (item instanceof JSONObject) {
				out.add(store.find(u, ((JSONObject) item).getString("path")));
			} else if (item instanceof Number) {
				out.add(store.byId(u, ((Number) item).longValue()));
			} else {
				out.add(store.find(u, String.valueOf(item)));
			}
		}
		return out;
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}
}
