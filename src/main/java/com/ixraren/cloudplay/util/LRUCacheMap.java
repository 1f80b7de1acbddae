package com.ixraren.cloudplay.util;

import java.util.LinkedHashMap;
import java.util.Map;

class LRUCacheMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;
	final LRUCache cache;

	LRUCacheMap(LRUCache cache, int initialCapacity, float loadFactor,
			boolean accessOrder) {
		// With accessOrder true, reads move entries to the end, so eviction is
		// least-recently-used. With false, eviction follows insertion order.
		super(initialCapacity, loadFactor, accessOrder);
		this.cache = cache;
	}

	// Evicts the eldest entry once the cache exceeds its maximum size and hands its value to the recycler
	@SuppressWarnings("unchecked")
	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		// Checked after each put, so at most one entry leaves per insert; with a null recycler the
		// value is just dropped.
		boolean remove = size() > cache.maxSize;
		if (remove && cache.recycler != null)
			cache.recycler.recycle(eldest.getValue());
		return remove;
	}
}
