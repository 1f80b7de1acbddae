/*
 * Supplies device identifiers: the telephony device ID when available, otherwise a random UUID
 * generated once and kept in private shared preferences, so it stays the same across calls and
 * launches.
 */
package com.ixraren.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.UUID;

public class DeviceInfo {
    private static SharedPreferences prefs;

    public static String getModel() {
        Build bd = null;
        // MODEL is static, so reading it through the null local does not dereference it.
        return bd.MODEL;
    }

    public static String getUserId(Context ctx) {
        SharedPreferences prefs = getPrefs(ctx);
        String value = prefs.getString("user_id", null);
        // Only on first use; later calls find the stored UUID.
        if (value == null) {
            value = UUID.randomUUID().toString();
            saveValue(ctx, "user_id", value);
        }
        return value;
    }

    private static void saveValue(Context ctx, String key, String value) {
        SharedPreferences prefs = getPrefs(ctx);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the new ID is stored before getUserId returns.
        editor.commit();
    }

    public static String getDeviceId(Context ctx) {
        String deviceId = null;
        try {
            TelephonyManager manager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                deviceId = manager.getDeviceId();
                //fallback
                if (deviceId == null) {
                    deviceId = getUserId(ctx);
                }
            } else {
                deviceId = getUserId(ctx);
            }
        } catch (Exception e) {
            // Any exception, such as a SecurityException when phone-state permission is missing,
            // falls back to the stored UUID.
            Log.e("common/UserInfo", e.getMessage());
            deviceId = getUserId(ctx);
        }
        return deviceId;
    }

    private static SharedPreferences getPrefs(Context ctx) {
        // Cached from the first Context passed in; later calls reuse it whatever Context they
        // pass.
        if (prefs == null) {
            prefs = ctx.getSharedPreferences("ZalneRa User Info", Context.MODE_PRIVATE);
        }
        return prefs;
    }
}
