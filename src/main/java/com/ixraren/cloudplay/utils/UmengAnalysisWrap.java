/*
 * Forwards activity resume and pause to MobclickAgent unless the manifest meta-data value PPTVID
 * equals "DEV".
 */
package com.ixraren.cloudplay.utils;

import android.content.Context;

import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.common.util.Misc;
import com.umeng.analytics.MobclickAgent;

public class UmengAnalysisWrap {
    private static String pptvId;
    
    static {
    	// Read once when the class loads, which requires CloudplayApplication.instance to be set
    	// before then.
    	pptvId = Misc.getApplicationInfo(CloudplayApplication.instance).metaData
                .getString("PPTVID");
    }
    
    public static void resumeAnalysis(Context context) {
        if (!"DEV".equals(pptvId))
            MobclickAgent.onResume(context);
    }

    public static void pauseAnalysis(Context context) {
        if (!"DEV".equals(pptvId))
            MobclickAgent.onPause(context);
    }
}
