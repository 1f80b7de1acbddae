/*
 * Part of the stand-in for the app's cloud API server (replaced here by a local in-memory server).
 * What the server holds, in memory: users, their tokens, folder trees and records (stars, ...).
 * Callers hold the Store's lock (CloudServer does so around every request and helper).
 */
package cloudserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

	/** Space every user has: 10 GiB. */
	static final long SPACE = 10L * 1024 * 1024 * 1024;

	static class User {
		final long uid;
		final String name;
		String password;
		final long createTime = System.currentTimeMillis();
		long updateTime = createTime;
		Node root;
		/** type ("star", ...) to metaId to the time it was added, oldest first. */
		final Map<String, LinkedHashMap<Long, Long>> records = new HashMap<String, LinkedHashMap<Long, Long>>();
		/** Paths this user reported. */
		final List<String> reported = new ArrayList<String>();

		User(long uid, String name) {
			this.uid = uid;
			this.name = name;
		}

		LinkedHashMap<Long, Long> records(String type) {
			LinkedHashMap<Long, Long> r = records.get(type);
			if (r == null) {
				r = new LinkedHashMap<Long, Long>();
				records.put(type, r);
			}
			return r;
		}

		boolean hasRecord(String type, long metaId) {
			return records(type).containsKey(metaId);
		}
	}

	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<Long, Node> nodes = new HashMap<Long, Node>();
	private final SecureRandom random = new SecureRandom();
	private long nextUid = 1;
	private long nextId = 1;
	private long nextFileId = 1;

	void addUser(String name, String password) {
		User u = users.get(name);
		if (u == null) {
			u = new User(nextUid++, name);
			u.root = newNode(u, true, "");
			users.put(name, u);
		}
		u.password = password;
	}

	User user(String name) {
		User u = users.get(name);
		if (u == null) {
			throw new IllegalArgumentException("no user " + name);
		}
		return u;
	}

	/** A new token for a right password, otherwise error 1. */
	String login(String name, String password) {
		User u = name == null ? null : users.get(name);
		if (u == null || !u.password.equals(password)) {
			throw new ApiError(ApiError.LOGIN_FAILED, "wrong username or password");
		}
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 32; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		tokens.put(sb.toString(), name);
		return sb.toString();
	}

	/** The user whose token this is, otherwise error 10000. */
	User auth(String name, String token) {
		if (name == null || token == null || !name.equals(tokens.get(token))) {
			throw new ApiError(ApiError.TOKEN_INVALID, "token invalid, please log in again");
		}
		return users.get(name);
	}

	private Node newNode(User u, boolean dir, String name) {
		Node n = new Node(u, nextId++, dir, name);
		nodes.put(n.id, n);
		return n;
	}

	/** "" and null stand for the root; trailing and doubled slashes are dropped. */
	static String normalize(String path) {
		String p = path == null ? "" : path.replaceAll("/+", "/");
		if (!p.startsWith("/")) {
			p = "/" + p;
		}
		if (p.length() > 1 && p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}

	/** The node at path, or error 3. */
	Node find(User u, String path) {
		Node n = u.root;
		for (String part : normalize(path).split("/")) {
			if (part.length() == 0) {
				continue;
			}
			n = n.child(part);
			if (n == null) {
				throw new ApiError(ApiError.NOT_FOUND, "no such path");
			}
		}
		return n;
	}

	Node folder(User u, String path) {
		Node n = find(u, path);
		if (!n.dir) {
			throw new ApiError(ApiError.NOT_FOUND, "not a folder");
		}
		return n;
	}

	/** The user's node with this metaid, or error 3. */
	Node byId(User u, long metaId) {
		Node n = nodes.get(metaId);
		if (n == null || n.owner != u) {
			throw new ApiError(ApiError.NOT_FOUND, "no such metaid");
		}
		return n;
	}

	private static void checkName(String name) {
		if (name == null || name.length() == 0 || name.contains("/")) {
			throw new ApiError(ApiError.BAD_PARAM, "invalid name");
		}
	}

	private static void checkFree(Node folder, String name) {
		if (folder.child(name) != null) {
			throw new ApiError(ApiError.EXISTS, "already exists");
		}
	}

	private static void notRoot(Node n) {
		if (n.parent == null) {
			throw new ApiError(ApiError.NOT_ALLOWED, "not allowed on the root folder");
		}
	}

	private void attach(Node folder, Node n) {
		n.parent = folder;
		folder.children.add(n);
		folder.updateTime = n.updateTime = System.currentTimeMillis();
		n.owner.updateTime = folder.updateTime;
	}

	/** A new folder, or a new file (status 0, a new fileId) waiting for its bytes. */
	Node create(Node folder, String name, boolean dir) {
		checkName(name);
		checkFree(folder, name);
		Node n = newNode(folder.owner, dir, name);
		if (!dir) {
			n.fileId = nextFileId++;
			n.status = 0;
		}
		attach(folder, n);
		return n;
	}

	void rename(Node n, String name) {
		notRoot(n);
		checkName(name);
		if (!name.equals(n.name)) {
			checkFree(n.parent, name);
		}
		n.name = name;
		n.updateTime = n.owner.updateTime = System.currentTimeMillis();
	}

	void delete(Node n) {
		notRoot(n);
		n.parent.children.remove(n);
		n.parent.updateTime = n.owner.updateTime = System.currentTimeMillis();
		forget(n);
	}

	private void forget(Node n) {
		nodes.remove(n.id);
		for (LinkedHashMap<Long, Long> r : n.owner.records.values()) {
			r.remove(n.id);
		}
		for (Node c : n.children) {
			forget(c);
		}
	}

	private static void checkTarget(Node n, Node folder) {
		notRoot(n);
		if (folder.isInside(n)) {
			throw new ApiError(ApiError.NOT_ALLOWED, "target is inside the source");
		}
		checkFree(folder, n.name);
	}

	/** A copy of the subtree with new metaids; files keep their fileId, bytes and status. */
	Node copy(Node n, Node folder) {
		checkTarget(n, folder);
		Node c = copyOf(n);
		attach(folder, c);
		return c;
	}

	private Node copyOf(Node n) {
		Node c = newNode(n.owner, n.dir, n.name);
		c.fileId = n.fileId;
		c.size = n.size;
		c.status = n.status;
		c.feature = n.feature;
		c.md5 = n.md5;
		c.guid = n.guid;
		c.localPath = n.localPath;
		c.machineType = n.machineType;
		for (Node child : n.children) {
			Node cc = copyOf(child);
			cc.parent = c;
			c.children.add(cc);
		}
		return c;
	}

	void move(Node n, Node folder) {
		checkTarget(n, folder);
		n.parent.children.remove(n);
		n.parent.updateTime = System.currentTimeMillis();
		attach(folder, n);
	}
}
