/*
 * Reads this app's own package info to get its version code, using 1 when the package lookup
 * fails.
 */
package com.ixraren.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public abstract class BaseVersionChecker {
    @SuppressWarnings("deprecation")
    public static PackageInfo getPackageInfo2(Context context) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // Lookup failure is only logged, so callers receive null and must check for it.
            Log.e("common/BasicVersionChecker", e.getMessage());
        }
        return pInfo;
    }


    public static int getVersionCode(Context context) {
        PackageInfo packInfo = getPackageInfo2(context);
        return packInfo != null ? packInfo.versionCode : 1;
    }
}
