/*
 * Singleton uncaught-exception handler. On a crash it prints the stack trace to standard error and
 * collects the app version, OS version name, device model and device id. It stores these as a
 * CrashLog row through FinalDb and then kills its own process. getInstance keeps the Context from
 * the first call and ignores later arguments.
 */
package com.ixraren.cloudplay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.ixraren.cloudplay.bean.CrashLog;

import java.io.PrintWriter;
import java.io.StringWriter;

import net.tsz.afinal.FinalDb;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final static String TAG = CrashHandler.class.getSimpleName();

	private Context context;

	private static CrashHandler instance;

	public static synchronized CrashHandler getInstance(Context context) {
		if (instance == null) {
			instance = new CrashHandler(context);
		}
		return instance;
	}

	/**
	 * Maps SDK levels 8 to 20 to display names; for example 19 gives "Android 4.4", while 7 or 21
	 * fall to the unknown label.
	 */
	public static String getAndroidVersionName(int version) {
		String versionName = null;
		switch (version) {
		case 8:
			versionName = "Android 2.2";
			break;
		case 9:
			versionName = "Android 2.3";
			break;
		case 10:
			versionName = "Android 2.3.3";
			break;
		case 11:
			versionName = "Android 3.0";
			break;
		case 12:
			versionName = "Android 3.1";
			break;
		case 13:
			versionName = "Android 3.2";
			break;
		case 14:
			versionName = "Android 4.0";
			break;
		case 15:
			versionName = "Android 4.0.3";
			break;
		case 16:
			versionName = "Android 4.1";
			break;
		case 17:
			versionName = "Android 4.2";
			break;
		case 18:
			versionName = "Android 4.3";
			break;
		case 19:
			versionName = "Android 4.4";
			break;
		case 20:
			versionName = "Android 4.5";
			break;
		default:
			versionName = "UnKnown Android Version";
			break;
		}
		return versionName;
	}

	private CrashHandler(Context context) {
		this.context = context;
	}

	private void saveLog(CrashLog log) {
		FinalDb db = FinalDb.create(context);
		db.save(log);
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		System.err.println(sw);
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		PackageManager pManager = context.getPackageManager();
		PackageInfo info = null;
		try {
			// If the package is not found, info stays null and the app version is recorded as
			// "UnKnown".
			info = pManager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		int version = android.os.Build.VERSION.SDK_INT;
		String machineType = android.os.Build.MODEL;
		String appversion = info != null ? info.versionName : "UnKnown";
		String imei = null;
		if (tm != null) {
			try {
				// getDeviceId throws SecurityException without the phone-state permission; the id
				// then stays null and the crash is still logged.
				imei = tm.getDeviceId();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		CrashLog.InnerCrashInfo crashInfo = new CrashLog.InnerCrashInfo(ex);
		CrashLog log = new CrashLog();
		log.setInfo(crashInfo);
		log.setTimeStamp(System.currentTimeMillis());
		log.setAppVersion(appversion);
		log.setOsVersion(getAndroidVersionName(version));
		log.setImei(imei);
		log.setMachineType(machineType);
		// The row is written synchronously before the kill, since nothing after killProcess runs.
		saveLog(log);
		// The exception is not passed on to any other handler; the process ends here.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
