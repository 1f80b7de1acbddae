package com.ixraren.cloudplay.util;

/**
 * Holds the size limit and the optional recycler that LRUCacheMap reads on every insert.
 */
public class LRUCache<K, V> {
	int maxSize;
	Recycler<V> recycler;

	public interface Recycler<V> {
		/**
		 * Recycles a value evicted from the cache.
		 */
		void recycle(V value);
	}
}
