/*
 * Static helpers for the current device and window: read the system brightness setting, nudge or
 * set the window's own brightness override, label the CPU architecture, and read the telephony
 * device id and the app's version name. Both brightness writers clamp to 0..1 and apply the change
 * by writing the modified LayoutParams back to the window.
 */
package com.ixraren.cloudplay.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

public class DeviceInfo {

	/**
	 * Returns the system setting, documented as 0..255, or 0 when the setting is not found.
	 */
	public static int getScreenBrightness(Activity activity){
		int bright = 0;
		try {
			bright = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return bright;
	}
	
	public static String getCpuArch(){
		if(TextUtils.isEmpty(Build.CPU_ABI)){
			return "arm";
		}
		// Any ABI without "arm" in it, such as "x86_64" or "mips", is reported as "x86"; an empty
		// ABI counts as "arm".
		return (Build.CPU_ABI.toLowerCase().contains("arm") ? "arm" : "x86");
	}
	
	/**
	 * Gives null without a telephony service, or where the lookup is refused (SecurityException).
	 */
	public static String getDeviceId2(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			return tm != null ? tm.getDeviceId() : null;
		} catch (SecurityException e) {
			return null;
		}
	}
	
	
	
	public static void adjustBrightness(Activity activity, float brightnesEoffset){
		WindowManager.LayoutParams WindowManagerLayoutParams = activity.getWindow().getAttributes();
		// A window value outside 0..1, such as the -1 meaning no override, is replaced by the
		// system setting scaled to 0..1, e.g. 128/255 ≈ 0.50.
		if(WindowManagerLayoutParams.screenBrightness < 0f || WindowManagerLayoutParams.screenBrightness > 1f){
			float bright = DeviceInfo.getScreenBrightness(activity) / 255f;
			WindowManagerLayoutParams.screenBrightness = bright;
		}
		CLog.error("Test", "original screenBrightness = " + WindowManagerLayoutParams.screenBrightness);
		// The offset is added and then clamped, so 0.50 + 0.6 becomes 1.0 and 0.50 - 0.8 becomes
		// 0.0.
		float screenBrightness = WindowManagerLayoutParams.screenBrightness + brightnesEoffset;
		if(screenBrightness >= 1f){
			screenBrightness = 1f;
		}else if(screenBrightness <= 0f){
			screenBrightness = 0f;
		}
		WindowManagerLayoutParams.screenBrightness = screenBrightness;
		CLog.error("Test", "new screenBrightness = " + WindowManagerLayoutParams.screenBrightness);
		activity.getWindow().setAttributes(WindowManagerLayoutParams);
	}


	public static String getVersionName(Context context) {
		// Stays empty if the package lookup throws.
		String versionName = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
		}
		return versionName;
	}
	
	public static void setBrightness(Activity activity, float screenBrightnesE){
		WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
		if(screenBrightnesE >= 1f){
			screenBrightnesE = 1f;
		}else if(screenBrightnesE <= 0f){
			screenBrightnesE = 0f;
		}
		attributes.screenBrightness = screenBrightnesE;
		activity.getWindow().setAttributes(attributes);
		CLog.error("Test", "setBrightnessDirectly = " + attributes.screenBrightness);
	}
}
