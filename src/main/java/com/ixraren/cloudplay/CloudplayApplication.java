/*
 * Application subclass that builds process-wide services once in onCreate and exposes them through
 * the static instance and its getters. onCreate creates the database helpers and reads the
 * multiple_ft string array. It then points MeetSDK thumbnails at THUMBNAIL_DIR, starts the
 * thumbnail loader, log collector and upload threads, configures the Baidu location client without
 * starting it, and initializes Fresco. As IAppFace it gives the download library the current user
 * name, the token and fresh NewDownloadInfo objects. The downloader itself is set up only when
 * initDownloader is called. Network and login checks combine ConnectivityManager state with values
 * stored in UserConfig.
 */
package com.ixraren.cloudplay;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.pplive.media.MeetSDK;
import android.text.TextUtils;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.zalnera.newdownload.common.DownloadHelperV3;
import com.zalnera.newdownload.common.DownloadManagerV3;
import com.zalnera.newdownload.common.DownloadNotificationV3;
import com.zalnera.newdownload.entity.NewDownloadInfo;
import com.zalnera.newdownload.iter.IAppFace;
import com.ixraren.cloudplay.transport.upload.UploadTaskManager;
import com.ixraren.cloudplay.utils.CloudplayDatabaseHelper;
import com.ixraren.cloudplay.utils.LVideoThumbnailLoad;
import com.ixraren.cloudplay.utils.LogCollector;
import com.ixraren.cloudplay.utils.UserConfig;
import com.ixraren.common.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.cybergarage.upnp.ControlPoint;

public class CloudplayApplication extends Application implements IAppFace {
	private static final String TAG = CloudplayApplication.class.getSimpleName();
	/**
	 * Assigned in onCreate, so it is null before the application has been created.
	 */
	public static CloudplayApplication instance;
	private static long startTime = 0;
	/**
	 * Resolved once when the class loads: the external storage root followed by
	 * acme-cloudplay/.thumbnail. The leading dot keeps the folder hidden by the usual Unix naming
	 * rule.
	 */
	public static final String THUMBNAIL_DIR = Environment.getExternalStorageDirectory() + File.separator +
			"acme-cloudplay" + File.separator + ".thumbnail";

	private ControlPoint controlPoint = null;
	private CloudplayDatabaseHelper databaseHelper;
	private String[] multipleFtNames;
	private FinalDb finalDb;
	public LocationClient locationClient;
	/**
	 * Wrapped by Collections.synchronizedList, so single calls are thread-safe, but anyone
	 * iterating the list returned by getLogCache must hold its lock for the whole loop.
	 */
	private final List<String> logCache = Collections.synchronizedList(new ArrayList<String>());

	private void startLogCollector() {
		LogCollector.getInstance().start();
	}

	/**
	 * Not called from onCreate, so download notifications, the manager and the helper exist only
	 * after some caller runs this; this application is passed as the IAppFace the helper queries
	 * for user data.
	 */
	public void initDownloader() {
		DownloadNotificationV3.init(R.drawable.ic_launcher, "Acme云播提醒您");
		DownloadManagerV3.getInstance(getApplicationContext());
		DownloadHelperV3.getInstance().init(getApplicationContext(), this);
	}

	public void setControlPoint(ControlPoint cp) {
		controlPoint = cp;
	}

	public CloudplayDatabaseHelper getDatabaseHelper() {
		return databaseHelper;
	}

	public String[] getMultipleFtNames() {
		return multipleFtNames;
	}

	/**
	 * Synchronized on the application, but it only reads a field that onCreate assigns once.
	 */
	public synchronized FinalDb getFinalDb() {
		return finalDb;
	}

	/**
	 * Usage-log URLs kept while the network is down.
	 */
	public List<String> getLogCache() {
		return logCache;
	}

	/**
	 * 判断网络是否已经连接（包括wifi同GPRS）
	 */
	public final boolean isNetworkConnected() {
		ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which is why it is checked
		// before isConnected.
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		}

		return false;
	}

	/**
	 * A user is logged in while a user name and a token are stored.
	 */
	public boolean isLoggedIn() {
		UserConfig config = UserConfig.getInstance(getApplicationContext());
		return !TextUtils.isEmpty(config.getUserName()) && !TextUtils.isEmpty(config.getToken());
	}

	/**
	 * Online play needs a logged-in user and a connected network.
	 */
	public boolean canPlayOnline() {
		return isLoggedIn() && isNetworkConnected();
	}

	/**
	 * 判断WiFi是否已连接
	 */
	public boolean isWifiConnected() {
		ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();

		// True only for an active, connected network whose type is Wi-Fi; mobile data alone gives
		// false.
		return info != null && isNetworkConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	@Override
	public String getCurrentUserName() {
		// Returns an empty string when the stored login name is empty; otherwise returns the
		// stored user name, which is a different UserConfig value.
		if (TextUtils.isEmpty(UserConfig.getInstance(getApplicationContext()).getUserLoginName())) {
			return "";
		} else {
			return UserConfig.getInstance(getApplicationContext()).getUserName();
		}
	}

	@Override
	public NewDownloadInfo getDownLoadInfo() {
		// A new, empty info object on every call; nothing is shared between calls.
		return new NewDownloadInfo();
	}

	@Override
	public String getUserToken() {
		return UserConfig.getInstance(getApplicationContext()).getToken();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		startTime = System.currentTimeMillis();
		databaseHelper = new CloudplayDatabaseHelper(this);
		multipleFtNames = getResources().getStringArray(R.array.multiple_ft);
		// From here on, CloudplayApplication.instance stays non-null for the rest of the process.
		instance = this;
		// The directory is created if missing before MeetSDK is told to cache thumbnails there.
		MeetSDK.ThumbCacheDir = FileUtil.getOrCreateDir(THUMBNAIL_DIR);
		LVideoThumbnailLoad.getInstance().init();
		startLogCollector();
		locationClient=new LocationClient(getApplicationContext());
		LocationClientOption option=new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setLocationMode(LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		// 60*1000 = 60000 ms, so the location client requests a position once a minute after it is
		// started.
		option.setScanSpan(60*1000);
		locationClient.setLocOption(option);
		finalDb = FinalDb.create(this);
		
		Fresco.initialize(getApplicationContext());
		UploadTaskManager.getInstance().startThreads();
	}
}
