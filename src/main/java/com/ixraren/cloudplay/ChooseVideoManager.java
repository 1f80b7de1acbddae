/*
 * Keeps a static list of listeners and calls each one's onChanged when notifyListeners runs;
 * CloudplayModel calls it after stopping an upload. The list is a plain ArrayList with no locking.
 */
package com.ixraren.cloudplay;

import java.util.ArrayList;
import java.util.List;

public class ChooseVideoManager {
	private final static String TAG = ChooseVideoManager.class.getName();

	private static List<Listener> listeners = new ArrayList<Listener>();

	public static void notifyListeners() {
		if (null != listeners && listeners.size() > 0) {
			for (Listener listener : listeners) {
				listener.onChanged();
			}
		}
	}

	public static void addListener(Listener listener) {
		listeners.add(listener);
	}

	public static void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	public interface Listener {
		void onChanged();
	}
}
