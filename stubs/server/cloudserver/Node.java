/*
 * Part of the stand-in for the app's cloud API server (replaced here by a local in-memory server).
 * A folder or file of a user's cloud, written out with the keys the client's file beans read.
 */
package cloudserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

public class Node {

	final Store.User owner;
	final long id;
	final boolean dir;
	Node parent;
	String name;
	final List<Node> children = new ArrayList<Node>();
	long fileId;
	long size;
	int status;
	String feature = "";
	String md5 = "";
	String guid = "";
	String localPath = "";
	String machineType = "";
	long createTime;
	long updateTime;

	Node(Store.User owner, long id, boolean dir, String name) {
		this.owner = owner;
		this.id = id;
		this.dir = dir;
		this.name = name;
		createTime = updateTime = System.currentTimeMillis();
		status = 200;
	}

	long pid() {
		return parent == null ? 0 : parent.id;
	}

	String path() {
		if (parent == null) {
			return "/";
		}
		String p = parent.path();
		return ("/".equals(p) ? "" : p) + "/" + name;
	}

	Node child(String childName) {
		for (Node c : children) {
			if (c.name.equals(childName)) {
				return c;
			}
		}
		return null;
	}

	boolean isInside(Node other) {
		for (Node n = this; n != null; n = n.parent) {
			if (n == other) {
				return true;
			}
		}
		return false;
	}

	/** Adds every file (not folder) of this subtree, this node included, to out. */
	void collectFiles(List<Node> out) {
		if (!dir) {
			out.add(this);
		}
		for (Node c : children) {
			c.collectFiles(out);
		}
	}

	/**
	 * The node as the metadata and fileops replies carry it. Names and paths are URL-encoded,
	 * times are "yyyy-MM-dd HH:mm:ss", and a folder asked for with content lists its children.
	 */
	JSONObject toJson(boolean withContent) {
		List<Node> files = new ArrayList<Node>();
		collectFiles(files);
		long total = 0;
		int playable = 0;
		for (Node f : files) {
			total += f.size;
			if (f.status >= 200 && f.status < 300) {
				playable++;
			}
		}
		JSONObject o = new JSONObject(true);
		o.put("id", id);
		o.put("pid", pid());
		o.put("name", enc(name));
		o.put("path", enc(path()));
		o.put("isDir", dir);
		o.put("isStar", owner.hasRecord("star", id));
		o.put("size", dir ? total : size);
		o.put("status", status);
		o.put("fileId", fileId);
		o.put("channelID", id);
		o.put("playStr", dir ? "" : playStr(id, pid(), fileId));
		o.put("feature_zalnera", feature);
		o.put("default_img", "");
		o.put("imgs", "");
		o.put("md5", md5);
		o.put("guid", guid);
		o.put("fileType", 0);
		o.put("localPath", enc(localPath));
		o.put("localImagePath", "");
		o.put("localSize", localPath.length() > 0 ? size : 0);
		o.put("createTime", time(createTime));
		o.put("updateTime", time(updateTime));
		o.put("machine_type", machineType);
		o.put("finish", dir ? 0 : (status >= 100 ? size : 0));
		o.put("hasUploaded", status >= 100);
		o.put("play_file_num", playable);
		o.put("total_file_num", files.size());
		o.put("local_file_num", 0);
		if (dir && withContent) {
			JSONArray content = new JSONArray();
			for (Node c : children) {
				content.add(c.toJson(false));
			}
			o.put("content", content);
		}
		return o;
	}

	static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	/**
	 * base64 of {"id":metaId,"pid":parentId,"fid":fileId,"n":nonce}; the nonce is counted up until
	 * the text has no '+' or '/', which the client's URL-decoding would spoil.
	 */
	static String playStr(long id, long pid, long fid) {
		for (int n = 0;; n++) {
			String json = "{\"id\":" + id + ",\"pid\":" + pid + ",\"fid\":" + fid + ",\"n\":" + n + "}";
			String b = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
			if (b.indexOf('+') < 0 && b.indexOf('/') < 0) {
				return b;
			}
		}
	}
}
