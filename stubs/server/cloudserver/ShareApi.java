/*
 * Part of the stand-in for the app's cloud API server (replaced here by a local in-memory server).
 * Sharing and what comes with it: share links (a code and a 4-digit password) and saving them into
 * one's cloud, user lookup, sharing to a user and the recipients shared to, the inbox (messages
 * made by shares to a user and by new invite codes), invite codes, and the space-reward tasks.
 */
package cloudserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ShareApi {

	/** The share password does not match its code. */
	static final int PASSWORD_WRONG = 62;
	/** The shared files were deleted by their owner. */
	static final int SHARE_GONE = 101;
	/** Invite codes every user gets. */
	static final int INVITE_CODES = 3;
	static final long DAY = 24L * 60 * 60 * 1000;

	/** The tasks: id, name, reward in GB. Task 7 (inviting) can be done 5 times. */
	private static final Object[][] TASKS = {
			{ 1, "上传一个视频", 1 },
			{ 2, "收藏一个视频", 1 },
			{ 3, "分享一个视频", 1 },
			{ 4, "保存好友分享的视频", 1 },
			{ 5, "用声呐发现附近的视频", 1 },
			{ 7, "邀请好友注册", 1 } };

	static class Share {
		long id;
		String code;
		String password;
		Store.User owner;
		List<Node> nodes = new ArrayList<Node>();
		String to = "";
		int way;
		long createTime = System.currentTimeMillis();
		int addTimes;
	}

	static class Message {
		long id;
		int type;
		String content;
		Store.User from;
		long createTime = System.currentTimeMillis();
		boolean read;
		boolean handled;
		Share share;
	}

	static class InviteCode {
		long id;
		String code;
		long getTime = System.currentTimeMillis();
		boolean listed;
	}

	/** What a user has in this area. */
	static class Social {
		/** Newest last. */
		final List<Message> inbox = new ArrayList<Message>();
		/** Users shared to, to the time of the last share, oldest first. */
		final LinkedHashMap<Store.User, Long> recipients = new LinkedHashMap<Store.User, Long>();
		final List<InviteCode> codes = new ArrayList<InviteCode>();
		/** Task id to the time it was done, for the tasks done by acts in this area. */
		final Map<Integer, Long> done = new HashMap<Integer, Long>();
	}

	private final Store store;
	private final Map<Store.User, Social> socials = new HashMap<Store.User, Social>();
	private final Map<String, Share> shares = new HashMap<String, Share>();
	private final SecureRandom random = new SecureRandom();
	private long nextId = 1;

	ShareApi(Store store, CloudApi api) {
		this.store = store;
		api.on("/usercloud/v1/share/create", this, "create");
		api.on("/usercloud/v1/share/save", this, "save");
		api.on("/usercloud/v1/user/byname", this, "userByName");
		api.on("/usercloud/v1/share/touser", this, "toUser");
		api.on("/usercloud/v1/share/history", this, "history");
		api.on("/usercloud/v1/inbox/list", this, "inboxList");
		api.on("/usercloud/v1/inbox/delete", this, "inboxDelete");
		api.on("/usercloud/v1/inbox/unread", this, "inboxUnread");
		api.on("/userinvite/v1/users/info", this, "inviteCodes");
		api.on("/usercloud/v1/task/list", this, "taskList");
		api.on("/usercloud/v2/account/tasks", this, "completedTasks");
	}

	/** The user's area state; a user seen here the first time gets invite codes and their messages. */
	private Social social(Store.User u) {
		Social s = socials.get(u);
		if (s == null) {
			s = new Social();
			socials.put(u, s);
			for (int i = 0; i < INVITE_CODES; i++) {
				InviteCode code = new InviteCode();
				code.id = nextId++;
				code.code = randomText("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 8);
				s.codes.add(code);
				Message m = newMessage(s, 0);
				m.content = code.code;
			}
		}
		return s;
	}

	private Message newMessage(Social to, int type) {
		Message m = new Message();
		m.id = nextId++;
		m.type = type;
		to.inbox.add(m);
		return m;
	}

	private String randomText(String chars, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	private Share newShare(Store.User owner, List<Node> nodes) {
		Share share = new Share();
		share.id = nextId++;
		do {
			share.code = randomText("abcdefghijkmnpqrstuvwxyz23456789", 10);
		} while (shares.containsKey(share.code));
		share.password = randomText("0123456789", 4);
		share.owner = owner;
		share.nodes.addAll(nodes);
		shares.put(share.code, share);
		return share;
	}

	/** A share whose files are all still in the owner's cloud. */
	private static boolean alive(Share share) {
		for (Node n : share.nodes) {
			for (Node x = n; x != n.owner.root; x = x.parent) {
				if (x.parent == null || !x.parent.children.contains(x)) {
					return false;
				}
			}
		}
		return true;
	}

	private static long totalSize(Share share) {
		long total = 0;
		for (Node n : share.nodes) {
			List<Node> files = new ArrayList<Node>();
			n.collectFiles(files);
			for (Node f : files) {
				total += f.size;
			}
		}
		return total;
	}

	/** The share as the share-link reply and the inbox's share messages carry it. */
	private static JSONObject shareJson(Share share) {
		JSONArray ids = new JSONArray();
		for (Node n : share.nodes) {
			ids.add(n.id);
		}
		JSONObject o = new JSONObject(true);
		o.put("code", share.code);
		o.put("password", share.password);
		o.put("name", share.nodes.get(0).name);
		o.put("totalSize", totalSize(share));
		o.put("id", share.id);
		o.put("uid", share.owner.uid);
		o.put("sid", share.owner.uid);
		o.put("type", share.nodes.size() == 1 && !share.nodes.get(0).dir ? 0 : 1);
		o.put("status", 0);
		o.put("way", share.way);
		o.put("to", share.to);
		o.put("is_private", true);
		o.put("max_view_times", 0);
		o.put("view_times", 0);
		o.put("add_times", share.addTimes);
		o.put("create_time", share.createTime);
		o.put("expired_time", share.createTime + 30 * DAY);
		o.put("metaidList", ids.toJSONString());
		return o;
	}

	/** pathArray = [{"id":metaId,"pid":p},...] (or bare metaids) of the caller's files. */
	Object create(Call c) {
		List<Node> nodes = new ArrayList<Node>();
		try {
			for (Object item : JSON.parseArray(c.need("pathArray"))) {
				long id = item instanceof JSONObject ? ((JSONObject) item).getLongValue("id")
						: Long.parseLong(String.valueOf(item));
				nodes.add(store.byId(c.user, id));
			}
		} catch (JSONException e) {
			throw new ApiError(ApiError.BAD_PARAM, "malformed pathArray");
		} catch (NumberFormatException e) {
			throw new ApiError(ApiError.BAD_PARAM, "malformed pathArray");
		}
		if (nodes.isEmpty()) {
			throw new ApiError(ApiError.BAD_PARAM, "nothing to share");
		}
		Share share = newShare(c.user, nodes);
		markDone(c.user, 3);
		return shareJson(share);
	}

	/**
	 * code + password: copies the shared files into the caller's root (and its recently-added
	 * list); 25 when a file of that name is there. inboxID marks that message handled.
	 */
	Object save(Call c) {
		Share share = shares.get(c.need("code"));
		if (share == null) {
			throw new ApiError(ApiError.NOT_FOUND, "no such share");
		}
		if (!share.password.equals(c.param("password"))) {
			throw new ApiError(PASSWORD_WRONG, "share password does not match");
		}
		if (!alive(share)) {
			throw new ApiError(SHARE_GONE, "the shared files were deleted");
		}
		Node root = c.user.root;
		for (Node n : share.nodes) {
			if (root.child(n.name) != null) {
				throw new ApiError(ApiError.EXISTS, "already exists");
			}
		}
		long now = System.currentTimeMillis();
		for (Node n : share.nodes) {
			Node copy = copyInto(n, root);
			c.user.records("recently").put(copy.id, now);
		}
		share.addTimes++;
		if (c.param("inboxID") != null) {
			for (Message m : social(c.user).inbox) {
				if (String.valueOf(m.id).equals(c.param("inboxID"))) {
					m.handled = true;
				}
			}
		}
		markDone(c.user, 4);
		return "";
	}

	/** A copy of another user's subtree, owned by the folder's owner. */
	private Node copyInto(Node n, Node folder) {
		Node copy = store.create(folder, n.name, n.dir);
		if (!n.dir) {
			copy.fileId = n.fileId;
			copy.size = n.size;
			copy.status = n.status;
			copy.feature = n.feature;
			copy.md5 = n.md5;
		}
		for (Node child : n.children) {
			copyInto(child, copy);
		}
		return copy;
	}

	private Store.User userNamed(String name) {
		try {
			return store.user(name);
		} catch (IllegalArgumentException e) {
			throw new ApiError(ApiError.NOT_FOUND, "no such user");
		}
	}

	private static JSONObject userJson(Store.User u, long time) {
		JSONObject o = new JSONObject(true);
		o.put("create_time", time);
		o.put("nickname", "");
		o.put("username", Node.enc(u.name));
		o.put("loginname", u.name);
		o.put("facePic", "");
		return o;
	}

	Object userByName(Call c) {
		return userJson(userNamed(c.need("name")), 0);
	}

	/**
	 * metaid of the caller's file, to = a user name: the recipient's inbox gets a share message.
	 * Sharing to oneself is refused (5).
	 */
	Object toUser(Call c) {
		Node n = store.byId(c.user, c.needLong("metaid"));
		Store.User to = userNamed(c.need("to"));
		if (to == c.user) {
			throw new ApiError(ApiError.NOT_ALLOWED, "cannot share to yourself");
		}
		List<Node> nodes = new ArrayList<Node>();
		nodes.add(n);
		Share share = newShare(c.user, nodes);
		share.to = to.name;
		share.way = 1;
		Message m = newMessage(social(to), 1);
		m.from = c.user;
		m.share = share;
		m.content = shareJson(share).toJSONString();
		Social mine = social(c.user);
		mine.recipients.remove(to);
		mine.recipients.put(to, System.currentTimeMillis());
		markDone(c.user, 3);
		return "";
	}

	/** The users shared to, the last one first. */
	Object history(Call c) {
		List<Map.Entry<Store.User, Long>> entries = new ArrayList<Map.Entry<Store.User, Long>>(
				social(c.user).recipients.entrySet());
		JSONArray out = new JSONArray();
		for (int i = entries.size() - 1; i >= 0; i--) {
			out.add(userJson(entries.get(i).getKey(), entries.get(i).getValue()));
		}
		return out;
	}

	/** page (from 0) of size messages, newest first; the messages sent become read. */
	Object inboxList(Call c) {
		List<Message> inbox = social(c.user).inbox;
		long page = c.needLong("page");
		long size = c.needLong("size");
		if (page < 0 || size <= 0) {
			throw new ApiError(ApiError.BAD_PARAM, "bad page or size");
		}
		JSONArray out = new JSONArray();
		for (long i = page * size; i < (page + 1) * size && i < inbox.size(); i++) {
			Message m = inbox.get(inbox.size() - 1 - (int) i);
			JSONObject o = new JSONObject(true);
			o.put("id", m.id);
			o.put("type", m.type);
			o.put("content", m.content);
			o.put("username", c.user.name);
			o.put("status", m.read ? 1 : 0);
			o.put("create_Time", m.createTime);
			o.put("uid", c.user.uid);
			o.put("handled", m.share != null && !alive(m.share) ? 2 : m.handled ? 1 : 0);
			o.put("from_uid", m.from == null ? 0 : m.from.uid);
			o.put("from_Username", m.from == null ? "" : m.from.name);
			o.put("isNew", !m.read);
			out.add(o);
			m.read = true;
		}
		return out;
	}

	Object inboxDelete(Call c) {
		String id = c.need("inboxID");
		List<Message> inbox = social(c.user).inbox;
		for (Message m : inbox) {
			if (String.valueOf(m.id).equals(id)) {
				inbox.remove(m);
				return "";
			}
		}
		throw new ApiError(ApiError.NOT_FOUND, "no such message");
	}

	Object inboxUnread(Call c) {
		int unread = 0;
		for (Message m : social(c.user).inbox) {
			if (!m.read) {
				unread++;
			}
		}
		return unread;
	}

	/**
	 * Not under /usercloud/, so the token is checked here. {"id":uid,"map":{"<id>":code,...}};
	 * isNew until a code was listed once.
	 */
	Object inviteCodes(Call c) {
		c.user = store.auth(c.param("username"), c.param("token"));
		JSONObject map = new JSONObject(true);
		for (InviteCode code : social(c.user).codes) {
			JSONObject o = new JSONObject(true);
			o.put("id", code.id);
			o.put("uid", c.user.uid);
			o.put("code", code.code);
			o.put("is_get", true);
			o.put("get_time", code.getTime);
			o.put("is_submit", false);
			o.put("submit_time", 0);
			o.put("submit_user_name", "");
			o.put("expire_time", code.getTime + 30 * DAY);
			o.put("isNew", !code.listed);
			map.put(String.valueOf(code.id), o);
			code.listed = true;
		}
		JSONObject o = new JSONObject(true);
		o.put("id", c.user.uid);
		o.put("map", map);
		return o;
	}

	Object taskList(Call c) {
		JSONArray out = new JSONArray();
		for (Object[] task : TASKS) {
			JSONObject o = new JSONObject(true);
			o.put("id", task[0]);
			o.put("name", task[1]);
			o.put("size", task[2]);
			out.add(o);
		}
		return out;
	}

	void markDone(Store.User u, int taskId) {
		Map<Integer, Long> done = social(u).done;
		if (!done.containsKey(taskId)) {
			done.put(taskId, System.currentTimeMillis());
		}
	}

	/**
	 * [{taskId, createTime}]: 1 once the cloud holds a file, 2 once a file is starred, 3 and 4 once
	 * a share was made or saved, 5 after a sonar search. No code is ever used (no sign-up takes one), so 7 stays open.
	 */
	Object completedTasks(Call c) {
		Social s = social(c.user);
		Map<Integer, Long> done = new LinkedHashMap<Integer, Long>();
		List<Node> files = new ArrayList<Node>();
		c.user.root.collectFiles(files);
		for (Node f : files) {
			if (!done.containsKey(1) || f.createTime < done.get(1)) {
				done.put(1, f.createTime);
			}
		}
		for (Long time : c.user.records("star").values()) {
			if (!done.containsKey(2) || time < done.get(2)) {
				done.put(2, time);
			}
		}
		done.putAll(s.done);
		JSONArray out = new JSONArray();
		for (Map.Entry<Integer, Long> e : done.entrySet()) {
			JSONObject o = new JSONObject(true);
			o.put("taskId", e.getKey());
			o.put("createTime", e.getValue());
			out.add(o);
		}
		return out;
	}
}
