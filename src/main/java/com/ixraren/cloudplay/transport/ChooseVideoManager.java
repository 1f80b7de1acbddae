/*
 * Keeps a static list of listeners and calls onVideoChosen on each one, in the order added,
 * whenever notifyListeners runs; CreateIndexUtil calls it after each upload state change. Adding
 * the same listener twice makes it fire twice, and remove drops only one occurrence.
 */
package com.ixraren.cloudplay.transport;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择上传视频管理
 */
public class ChooseVideoManager {
    private static final String TAG = ChooseVideoManager.class.getName();
    private static List<Listener> listeners = new ArrayList<Listener>();

    public static void notifyListeners() {
        if (listeners != null && listeners.size() > 0) {
            for (Listener listener : listeners) {
                listener.onVideoChosen();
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
        void onVideoChosen();
    }
}
