/*
 * Part of the stand-in for the app's cloud API server (replaced here by a local in-memory server).
 * The discover tab: the sonar search over files played at a known place (PlayApi hands on each
 * play record that carries a place), saving a found file, and the resource sites.
 * A site is the account named "rss." + its key (src): its top folders are sets, its top files
 * single items; adding an item copies its file into the user's cloud.
 */
package cloudserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class DiscoverApi {

	/** Sonar error: a search less than MIN_INTERVAL ms after the user's last one. */
	static final int TOO_FREQUENT = 83;
	/** Sonar error: the user's searches of the last day are used up. */
	static final int USED_UP = 84;
	static final long MIN_INTERVAL = 3000;
	static final int DAILY_SEARCHES = 20;
	private static final long DAY = 24L * 3600 * 1000;
	static final String SITE = "rss.";

	/** A file its owner played at a place. */
	private static final class Spot {
		Node file;
		double lat;
		double lng;
		long time;
	}

	private final Store store;
	/** Plays with a place, oldest first. */
	private final List<Spot> spots = new ArrayList<Spot>();
	/** Times of each user's sonar searches within the last day. */
	private final Map<Store.User, List<Long>> searches = new HashMap<Store.User, List<Long>>();
	/** The site items handed out by rss/list and rss/sublist, by id. */
	private final Map<Long, Node> items = new HashMap<Long, Node>();
	/** The files of others whose playStr each user was handed (sonar results, site items), by id. */
	private final Map<Store.User, Map<Long, Node>> handed = new HashMap<Store.User, Map<Long, Node>>();
	private final ShareApi share;

	DiscoverApi(Store store, CloudApi api, ShareApi share) {
		this.store = store;
		this.share = share;
		api.on("/usercloud/v1/search/sonarsearch", this, "sonarSearch");
		api.on("/usercloud/v1/fileops/sonarcreate", this, "sonarCreate");
		api.on("/usercloud/v1/rss/list", this, "rssList");
		api.on("/usercloud/v1/rss/sublist", this, "rssSubList");
		api.on("/usercloud/v1/rss/additems", this, "rssAddItems");
	}

	/** Indexes a play of the user's file metaId at a place (error 3 for no such file). */
	void played(Store.User user, long metaId, double lat, double lng) {
		Spot s = new Spot();
		s.file = store.byId(user, metaId);
		s.lat = lat;
		s.lng = lng;
		s.time = System.currentTimeMillis();
		spots.add(s);
	}

	/** dist (metres, default 1000), lat, lng, cnt: other users' files played that near, newest play first. */
	Object sonarSearch(Call c) {
		double lat = number(c, "lat");
		double lng = number(c, "lng");
		long dist = c.param("dist") == null ? 1000 : c.needLong("dist");
		long cnt = c.param("cnt") == null ? 6 : c.needLong("cnt");
		long now = System.currentTimeMillis();
		List<Long> times = searches.get(c.user);
		if (times == null) {
			times = new ArrayList<Long>();
			searches.put(c.user, times);
		}
		while (!times.isEmpty() && now - times.get(0) >= DAY) {
			times.remove(0);
		}
		if (!times.isEmpty() && now - times.get(times.size() - 1) < MIN_INTERVAL) {
			throw new ApiError(TOO_FREQUENT, "too frequent");
		}
		if (times.size() >= DAILY_SEARCHES) {
			throw new ApiError(USED_UP, "no searches left today");
		}
		times.add(now);
		share.markDone(c.user, 5);
		JSONArray out = new JSONArray();
		Set<Long> seen = new HashSet<Long>();
		for (int i = spots.size() - 1; i >= 0 && out.size() < cnt; i--) {
			Spot s = spots.get(i);
			double d = metres(lat, lng, s.lat, s.lng);
			if (s.file.owner == c.user || d > dist || !exists(s.file) || !seen.add(s.file.fileId)) {
				continue;
			}
			Node f = s.file;
			hand(c.user, f);
			JSONObject o = new JSONObject(true);
			o.put("cid", String.valueOf(f.id));
			o.put("fid", String.valueOf(f.fileId));
			o.put("title", f.name);
			o.put("size", f.size);
			o.put("md5", f.md5);
			o.put("imgs", "");
			o.put("defaultImg", "");
			o.put("playStr", Node.enc(Node.playStr(f.id, f.pid(), f.fileId)));
			o.put("zalneRaFeature", f.feature);
			o.put("pid", f.pid());
			o.put("metaId", f.id);
			o.put("src", 0);
			o.put("inCloud", holds(c.user.root, f.fileId));
			o.put("dist", d);
			o.put("views", views(f));
			o.put("startTime", s.time);
			out.add(o);
		}
		return out;
	}

	/**
	 * name, size, zalneraFeature of a file sonar found: a copy goes to the root folder (a file of
	 * that name there is replaced), 25 if the user holds that file already.
	 */
	Object sonarCreate(Call c) {
		String name = c.need("name");
		long size = c.needLong("size");
		String feature = c.param("zalneraFeature") == null ? "" : c.param("zalneraFeature");
		Node found = null;
		for (Spot s : spots) {
			Node f = s.file;
			if (f.name.equals(name) && f.size == size && f.feature.equals(feature) && exists(f)) {
				found = f;
			}
		}
		if (found == null) {
			throw new ApiError(ApiError.NOT_FOUND, "no such file found by sonar");
		}
		if (holds(c.user.root, found.fileId)) {
			throw new ApiError(ApiError.EXISTS, "already in your cloud");
		}
		Node old = c.user.root.child(name);
		if (old != null && !old.dir) {
			store.delete(old);
		}
		return copyFile(found, c.user.root).toJson(false);
	}

	/** src = site key, page (from 1), size. */
	Object rssList(Call c) {
		Store.User site = account(SITE + c.need("src"));
		return page(c, site.root.children, false);
	}

	/** pid = id of a set listed before, page, size; names URL-encoded. */
	Object rssSubList(Call c) {
		Node set = items.get(c.needLong("pid"));
		if (set == null || !set.dir || !exists(set)) {
			throw new ApiError(ApiError.NOT_FOUND, "no such set");
		}
		return page(c, set.children, true);
	}

	/** id = a single item's id, fileArray: the file is copied to the root folder; 25 if one of that name is there. */
	Object rssAddItems(Call c) {
		c.need("fileArray");
		Node item = items.get(c.needLong("id"));
		if (item == null || item.dir || !exists(item)) {
			throw new ApiError(ApiError.NOT_FOUND, "no such item");
		}
		copyFile(item, c.user.root);
		return "";
	}

	private JSONArray page(Call c, List<Node> all, boolean encoded) {
		long page = c.param("page") == null ? 1 : c.needLong("page");
		long size = c.param("size") == null ? 20 : c.needLong("size");
		JSONArray out = new JSONArray();
		for (long i = Math.max(0, (page - 1) * size); i < all.size() && out.size() < size; i++) {
			Node n = all.get((int) i);
			items.put(n.id, n);
			hand(c.user, n);
			String name = encoded ? Node.enc(n.name) : n.name;
			List<Node> files = new ArrayList<Node>();
			n.collectFiles(files);
			long total = 0;
			for (Node f : files) {
				total += f.size;
			}
			JSONObject o = new JSONObject(true);
			o.put("id", n.dir ? n.id : n.pid());
			o.put("resId", n.id);
			o.put("name", name);
			o.put("set", n.dir);
			o.put("number", files.size());
			o.put("channelID", n.id);
			o.put("fid", n.fileId);
			o.put("file_name", name);
			o.put("file_size", total);
			o.put("zalnera_feature", n.feature);
			o.put("status", n.status);
			o.put("playStr", n.dir ? "" : Node.playStr(n.id, n.pid(), n.fileId));
			o.put("path", "/" + n.owner.name.substring(SITE.length()) + n.path());
			o.put("defaultImage", "");
			o.put("images", "");
			o.put("imgSrc", "");
			o.put("md5", n.md5);
			out.add(o);
		}
		return out;
	}

	private void hand(Store.User user, Node f) {
		if (!handed.containsKey(user)) {
			handed.put(user, new HashMap<Long, Node>());
		}
		handed.get(user).put(f.id, f);
	}

	/** The file of another account with this id whose playStr the user was handed, else null. */
	Node handed(Store.User user, long id) {
		return handed.containsKey(user) ? handed.get(user).get(id) : null;
	}

	/** A copy of file f (same fileId, so the same bytes) in folder. */
	private Node copyFile(Node f, Node folder) {
		Node n = store.create(folder, f.name, false);
		n.fileId = f.fileId;
		n.size = f.size;
		n.status = f.status;
		n.feature = f.feature;
		n.md5 = f.md5;
		return n;
	}

	/** The account of a user or site, or error 3. */
	private Store.User account(String name) {
		try {
			return store.user(name);
		} catch (IllegalArgumentException e) {
			throw new ApiError(ApiError.NOT_FOUND, "no such user or site");
		}
	}

	/** Whether n is still in its owner's tree. */
	private static boolean exists(Node n) {
		Node top = n;
		while (top.parent != null && top.parent.children.contains(top)) {
			top = top.parent;
		}
		return top == n.owner.root;
	}

	private static boolean holds(Node folder, long fileId) {
		List<Node> files = new ArrayList<Node>();
		folder.collectFiles(files);
		for (Node f : files) {
			if (f.fileId == fileId) {
				return true;
			}
		}
		return false;
	}

	private long views(Node file) {
		long n = 0;
		for (Spot s : spots) {
			if (s.file.fileId == file.fileId) {
				n++;
			}
		}
		return n;
	}

	private static double number(Call c, String name) {
		try {
			return Double.parseDouble(c.need(name).trim());
		} catch (NumberFormatException e) {
			throw new ApiError(ApiError.BAD_PARAM, "parameter " + name + " is not a number");
		}
	}

	/** Great-circle distance in metres. */
	private static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
