package com.ixraren.cloudplay.ui.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import android.widget.TextView;

import com.ixraren.cloudplay.AppDriver;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.transport.upload.UploadHistoryInfo;
import com.ixraren.cloudplay.transport.upload.UploadUtil;
import com.ixraren.cloudplay.ui.main.CloudListFragment;
import com.ixraren.cloudplay.ui.main.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import cloudserver.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	private CloudServer server;
	private CloudplayApplication app;

	@Before
	public void setUp() {
		server = AppDriver.startServer();
		app = CloudplayApplication.instance;
		AppDriver.login(server, "dora", "pw");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A video of size random bytes, uploaded into the cloud root through the app's upload queue. */
	private byte[] upload(String name, int size) throws Exception {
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

	/** The cloud tab with its root listed: the search header, one section header and the files. */
	private MainActivity cloudTab(int files) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = list(main);
		AppDriver.waitUntil("the root folder", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + files);
		return main;
	}

	private static ListView list(MainActivity main) {
		return ((CloudListFragment) main.getCloudFragment()).getListView().getRefreshableView();
	}

	/** A finger tap on the row at position of the cloud list. */
	private static void tap(MainActivity main, int position) {
		ListView list = list(main);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float x = row.getLeft() + row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The player the tap on the file at position opened, once it has set its play URL. */
	private ActivityController<VideoPlayerActivity> play(MainActivity main, int position) {
		tap(main, position);
		Intent intent = shadowOf(main).getNextStartedActivity();
		ActivityController<VideoPlayerActivity> c = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
		AppDriver.waitUntil("the play URL", () -> video(c).getVideoURIString() != null);
		return c;
	}

	private static ShadowVideoView video(ActivityController<VideoPlayerActivity> c) {
		return shadowOf((CloudVideoView) c.get().findViewById(R.id.surface_view));
	}

	private static byte[] fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	@Test
	public void tappedCloudFilePlaysTheServersBytesWithItsTitle() throws Exception {
		byte[] bytes = upload("river.mp4", 300000);
		ActivityController<VideoPlayerActivity> c = play(cloudTab(1), 2);
		assertEquals("river.mp4", ((TextView) c.get().findViewById(R.id.player_video_title)).getText().toString());
		String url = video(c).getVideoURIString();
		assertTrue(url, url.startsWith(server.baseUrl() + "/w/"));
		assertArrayEquals(bytes, fetch(url));
		assertEquals(ShadowVideoView.START, video(c).getCurrentVideoState());
		c.pause().stop().destroy();
	}
}
