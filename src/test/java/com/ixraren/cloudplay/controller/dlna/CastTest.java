/*
 * Casts the player's video to a local DLNA renderer and checks each control round trip. setUp
 * starts a renderer and puts its description URL in the system property cloudplay.dlna.devices,
 * where the player's service finds it; tearDown stops the renderer and clears the property. The
 * single test drives the picker, play, a volume drag, pause, seek, volume set, resume, disconnect
 * and repeated picks. After each step it runs the main looper through AppDriver.waitUntil, because
 * the renderer answers on other threads.
 */
package com.ixraren.cloudplay.controller.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixraren.cloudplay.AppDriver;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.player.CloudVideoView;
import com.ixraren.cloudplay.ui.player.VideoPlayerActivity;
import com.ixraren.cloudplay.widget.VerticalSeekBar;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import renderer.Renderer;

@RunWith(RobolectricTestRunner.class)
public class CastTest {

	private Renderer renderer;

	@Before
	public void setUp() {
		// The picker row must later show this name.
		renderer = Renderer.start("客厅电视");
		System.setProperty("cloudplay.dlna.devices", renderer.descriptionUrl());
	}

	@After
	public void tearDown() {
		renderer.stop();
		// Clearing the property leaves no renderer address behind for any test run after this one.
		System.clearProperty("cloudplay.dlna.devices");
	}

	@Test
	public void castsPausesSeeksSetsVolumeAndGivesPlaybackBack() throws Exception {
		CloudplayApplication app = CloudplayApplication.instance;
		// The renderer must receive this exact URI, so the cloud_uri extra, not the local file in
		// the intent data, is what gets cast.
		String cloudUri = "http://127.0.0.1:1/play/movie.mp4?k=7";
		// the phone at 9 of 15 (60), the renderer at 35
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
		Intent intent = new Intent(app, VideoPlayerActivity.class)
				.setData(Uri.fromFile(new File(app.getFilesDir(), "movie.mp4"))).putExtra("cloud_uri", cloudUri);
		ActivityController<VideoPlayerActivity> activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
		VideoPlayerActivity player = activity.get();
		CloudVideoView video = (CloudVideoView) player.findViewById(R.id.surface_view);
		// The picker is opened before the service has run, so it can only show its empty message.
		// It is dismissed so the later click opens it again.
		player.findViewById(R.id.iv_dlna).performClick();
		TextView empty = (TextView) DLNAManager.getInstance().deviceMenu.getContentView().findViewById(R.id.tv_empty);
		assertEquals("未搜索到设备", empty.getText().toString());
		assertEquals(View.VISIBLE, empty.getVisibility());
		DLNAManager.getInstance().dismissDevicePicker();
		// Android runs the service the player started; it finds the renderer named by the setting.
		ServiceController<DLNAService> service = Robolectric.buildService(DLNAService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		RecyclerView rows = (RecyclerView) DLNAManager.getInstance().deviceMenu.getContentView().findViewById(R.id.recyclerView);
		// found, and handed to the (closed) picker on the main thread
		AppDriver.waitUntil("the renderer found", () -> rows.getAdapter().getItemCount() == 1);
		// Setting 35 on the renderer itself makes the later bar and view values come from the
		// renderer, not from the phone's 9 of 15.
		DLNAManager.getInstance().getController().setVolume(DLNAManager.getDevices().get(0), 35);

		player.findViewById(R.id.iv_dlna).performClick();
		AppDriver.waitUntil("the renderer in the picker", () -> rows.getChildCount() == 1);
		assertEquals("客厅电视", ((TextView) rows.getChildAt(0).findViewById(R.id.text)).getText().toString());
		// Clicking the row's menu_layout starts the cast. The wait needs both the renderer's state
		// and the view's own isPlaying.
		rows.getChildAt(0).findViewById(R.id.menu_layout).performClick();
		AppDriver.waitUntil("the renderer playing", () -> "PLAYING".equals(renderer.state()) && video.isPlaying());
		assertEquals(cloudUri, renderer.uri());
		// the bar shows the renderer's volume, and a short drag up raises it a little
		VerticalSeekBar volume = (VerticalSeekBar) player.findViewById(R.id.volime_seekbar);
		// While casting, the view reports the renderer's scale, 35 of 100, instead of the phone
		// stream's 15 steps.
		AppDriver.waitUntil("the renderer's volume", () -> video.getVolumn() == 35 && video.getMaxVolumn() == 100);
		AppDriver.waitUntil("the bar at the renderer's volume", () -> volume.getProgress() == 35);
		long t = SystemClock.uptimeMillis();
		// A 60-pixel upward drag at x 60, from 300 to 240 in three events, is expected to move the
		// renderer from 35 to 40.
		player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 300, 0));
		player.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 270, 0));
		player.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 60, 240, 0));
		AppDriver.waitUntil("the volume raised by the drag", () -> renderer.volume() == 40 && video.getVolumn() == 40);

		player.findViewById(R.id.play_pause_button).performClick();
		AppDriver.waitUntil("the renderer paused", () -> "PAUSED_PLAYBACK".equals(renderer.state()));
		// 3725000 ms reaches the renderer as 3725 s, and the position read back is compared in
		// milliseconds again.
		video.seekTo(3725000);
		video.setVolume(30);
		AppDriver.waitUntil("seek and volume on the renderer", () -> renderer.position() == 3725 && renderer.volume() == 30);
		AppDriver.waitUntil("the position read back", () -> video.getCurrentPosition() == 3725000);
		// The controller's own reading agrees with the 30 that setVolume sent.
		assertEquals(30, DLNAManager.getInstance().getController().getVolume(DLNAManager.getDevices().get(0)));
		player.findViewById(R.id.play_pause_button).performClick();
		AppDriver.waitUntil("the renderer playing again", () -> "PLAYING".equals(renderer.state()));

		player.findViewById(R.id.dlna_disconnect).performClick();
		AppDriver.waitUntil("the renderer stopped", () -> "STOPPED".equals(renderer.state()));
		// After the disconnect the view has stopped casting but keeps the position reached on the
		// renderer.
		assertFalse(video.isCasting());
		assertEquals(3725000, video.getCurrentPosition());
		// picked again at another volume, the bar shows that one
		DLNAManager.getInstance().getController().setVolume(DLNAManager.getDevices().get(0), 20);
		// a device picked right after a disconnect plays
		for (int i = 0; i < 2; i++) {
			player.findViewById(R.id.iv_dlna).performClick();
			RecyclerView again = (RecyclerView) DLNAManager.getInstance().deviceMenu.getContentView().findViewById(R.id.recyclerView);
			AppDriver.waitUntil("the renderer in the picker", () -> again.getChildCount() == 1);
			// Disconnect is clicked while the picker is open, just before the row click, so each
			// pick follows a disconnect directly. The second round checks that a pick after that
			// still plays.
			player.findViewById(R.id.dlna_disconnect).performClick();
			again.getChildAt(0).findViewById(R.id.menu_layout).performClick();
			AppDriver.waitUntil("the renderer answering", () -> video.isPlaying());
			assertEquals("PLAYING", renderer.state());
			// The bar must follow the 20 set on the renderer before the picks, not the 40 or 30
			// seen earlier.
			AppDriver.waitUntil("the bar at the renderer's volume", () -> volume.getProgress() == 20);
		}
		activity.pause().stop().destroy();
		// Destroying the player must stop the DLNA service it started. The test then destroys its
		// own controller-built service.
		assertEquals(DLNAService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
	}
}
