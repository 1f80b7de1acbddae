package com.ixraren.cloudplay.ui.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ixraren.cloudplay.AppDriver;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.transport.upload.UploadHistoryInfo;
import com.ixraren.cloudplay.transport.upload.UploadUtil;
import com.ixraren.cloudplay.ui.main.CloudListFragment;
import com.ixraren.cloudplay.ui.main.MainActivity;
import com.zalnera.newdownload.common.DownloadManagerV3;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import cloudserver.CloudServer;

/**
 * A logged-in user on Wi-Fi with the cloud tab, who opens the player by tapping a file there.
 */
public abstract class PlayerCase {

	CloudServer server;
	CloudplayApplication app;

	@Before
	public void setUp() throws Exception {
		server = AppDriver.startServer();
		app = CloudplayApplication.instance;
		AppDriver.login(server, "dora", "pw");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void tearDown() {
		// the app's own exit of the download service the main screen bound, so the next test binds its own
		if (DownloadManagerV3.getInstance() != null) {
			DownloadManagerV3.getInstance().stopDownloadService(app);
		}
		server.stop();
	}

	/** A video of size random bytes, uploaded into the cloud root through the app's upload queue. */
	byte[] upload(String name, int size) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		byte[] b = new byte[size];
		new Random(size).nextBytes(b);
		FileOutputStream out = new FileOutputStream(f);
		out.write(b);
		out.close();
		UploadHistoryInfo h = new UploadHistoryInfo();
		h.localPath = f.getPath();
		h.name = name;
		h.fileSize = String.valueOf(size);
		h.serverPath = "/";
		UploadUtil.startUploadIndexing(app.getDatabaseHelper().saveOrUpdateUploadHistory(h), app.getDatabaseHelper());
		AppDriver.waitUntil("the upload", () -> app.getDatabaseHelper().getAllUploadHistory().get(0).status == 4);
		return b;
	}

	/** The cloud tab with its root listed: the search header, one section header, one file. */
	static MainActivity cloudTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = list(main);
		AppDriver.waitUntil("the root folder", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		return main;
	}

	private static ListView list(MainActivity main) {
		return ((CloudListFragment) main.getCloudFragment()).getListView().getRefreshableView();
	}

	/** A finger tap on the front of the file's row in the cloud list. */
	static void tap(MainActivity main) {
		ListView list = list(main);
		View row = list.getChildAt(2 - list.getFirstVisiblePosition());
		View front = row.findViewById(R.id.front);
		float x = row.getLeft() + front.getLeft() + front.getWidth() / 2f;
		float y = row.getTop() + front.getTop() + front.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The player the tap on the file opens. */
	static ActivityController<VideoPlayerActivity> open(MainActivity main) {
		tap(main);
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
	}

	/** The player the tap on the file opens, once it has set its play URL. */
	static ActivityController<VideoPlayerActivity> play(MainActivity main) {
		ActivityController<VideoPlayerActivity> c = open(main);
		AppDriver.waitUntil("the play URL", () -> video(c).getVideoURIString() != null);
		return c;
	}

	static CloudVideoView view(ActivityController<VideoPlayerActivity> c) {
		return (CloudVideoView) c.get().findViewById(R.id.surface_view);
	}

	static ShadowVideoView video(ActivityController<VideoPlayerActivity> c) {
		return shadowOf(view(c));
	}

	/** The media engine's part: the stream opens, as long as the server's play info says. */
	static void prepare(ActivityController<VideoPlayerActivity> c) {
		video(c).setDuration(c.get().playInfo.getDuration() * 1000);
		video(c).getOnPreparedListener().onPrepared(null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static byte[] fetch(String url) throws Exception {
		return read(new URL(url).openStream());
	}

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
