/*
 * Hashtable that also records keys in insertion order, returned live by getKeys. put appends on
 * every call, so a repeated key is listed twice, and remove drops its first listed occurrence.
 */
package com.ixraren.cloudplay;

import java.util.ArrayList;
import java.util.Hashtable;

public class SortedHashTable<K, V> extends Hashtable<K, V> {

	private ArrayList<K> keyList = new ArrayList<K>();

	public ArrayList<K> getKeys() {
		return this.keyList;
	}

	@Override
	public synchronized V put(K key, V value) {
		if (keyList != null) {
			keyList.add(key);
		}
		return super.put(key, value);
	}

	@Override
	public synchronized V remove(Object key) {
		if (keyList != null) {
			int i = 0;
			for (K dbKey : keyList) {
				if (dbKey != null && dbKey.equals(key)) {
					keyList.remove(i);
					break;
				}
				i++;
			}
		}
		return super.remove(key);
	}
}
