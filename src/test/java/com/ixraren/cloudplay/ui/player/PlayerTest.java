package com.ixraren.cloudplay.ui.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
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
import java.time.Duration;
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

	/** A finger tap on the front of the row at position of the cloud list. */
	private static void tap(MainActivity main, int position) {
		ListView list = list(main);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		View front = row.findViewById(R.id.front);
		float x = row.getLeft() + front.getLeft() + front.getWidth() / 2f;
		float y = row.getTop() + front.getTop() + front.getHeight() / 2f;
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

	/** The media engine's part: the stream opens, as long as the server's play info says. */
	private static void prepare(ActivityController<VideoPlayerActivity> c) {
		video(c).setDuration(c.get().playInfo.getDuration() * 1000);
		video(c).getOnPreparedListener().onPrepared(null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A quick finger drag over the player from (x1, y1) to (x2, y2) in two moves, lifted moving. */
	private static void drag(Activity a, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x2, y2, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2 + (x2 - x1) / 4, y2 + (y2 - y1) / 4, 0));
		shadowOf(Looper.getMainLooper()).idle();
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

	@Test
	public void controlsPlayPauseSeekDragLockAndHide() throws Exception {
		// 8 MB at the server's 800 kbit/s: 80 s
		upload("river.mp4", 8000000);
		ActivityController<VideoPlayerActivity> c = play(cloudTab(1), 2);
		VideoPlayerActivity p = c.get();
		prepare(c);
		View controller = p.findViewById(R.id.video_player_controller);
		assertEquals(View.VISIBLE, controller.getVisibility());
		p.findViewById(R.id.play_pause_button).performClick();
		assertEquals(ShadowVideoView.PAUSE, video(c).getCurrentVideoState());
		p.findViewById(R.id.play_pause_button).performClick();
		assertEquals(ShadowVideoView.START, video(c).getCurrentVideoState());

		SeekBar bar = (SeekBar) p.findViewById(R.id.player_seekbar);
		long t = SystemClock.uptimeMillis();
		float y = bar.getHeight() / 2f;
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
		assertTrue(bar.getProgress() > 400 && bar.getProgress() < 600);
		CloudVideoView view = (CloudVideoView) p.findViewById(R.id.surface_view);
		assertEquals(80 * bar.getProgress(), view.getCurrentPosition());
		// quick drags to the right, ending in a fling: 4 px a second, 5 s at most per move
		view.seekTo(60000);
		drag(p, 140, 200, 180, 200);
		assertEquals(70000, view.getCurrentPosition());
		view.seekTo(20000);
		drag(p, 140, 200, 180, 200);
		assertEquals(30000, view.getCurrentPosition());

		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		drag(p, 60, 300, 60, 200);
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
		float brightness = p.getWindow().getAttributes().screenBrightness;
		drag(p, 260, 300, 260, 200);
		assertTrue(p.getWindow().getAttributes().screenBrightness > Math.max(0, brightness));

		p.findViewById(R.id.player_lock_button).performClick();
		assertEquals(View.GONE, controller.getVisibility());
		assertTrue(p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(p.isFinishing());
		p.findViewById(R.id.player_unlock_button).performClick();
		assertEquals(View.VISIBLE, controller.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(View.GONE, controller.getVisibility());
		p.findViewById(R.id.player_back_button).performClick();
		assertTrue(p.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		c.pause().stop().destroy();
	}
}
