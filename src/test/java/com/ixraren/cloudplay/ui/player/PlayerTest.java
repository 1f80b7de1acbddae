/*
 * Exercises the video player end to end against the test server: cloud playback, the controls and
 * gestures, the choice of definition, saving and restoring the position, refused files and local
 * files. Each cloud test uploads a file, plays it from the cloud tab and, where positions matter,
 * prepares the view first. A resume position comes from the device's own record or, failing that,
 * from the server's play history, and playback restarts 10 s before it. drag feeds touch events
 * straight to the activity and idles the main looper, so gesture handlers have run before the
 * caller asserts.
 */
package com.ixraren.cloudplay.ui.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixraren.cloudplay.AppDriver;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.controller.PlayRecordService;
import com.ixraren.cloudplay.mobileapi.CloudSyncClient;
import com.ixraren.cloudplay.mobileapi.params.BaseAuthParam;
import com.ixraren.cloudplay.model.BaseFileInfo;
import com.ixraren.cloudplay.model.CpFileBean;
import com.ixraren.cloudplay.model.ReportBean;
import com.ixraren.cloudplay.ui.main.MainActivity;
import com.ixraren.cloudplay.utils.UserConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends PlayerCase {

	/** A quick finger drag over the player from (x1, y1) to (x2, y2) in two moves, lifted moving. */
	private static void drag(Activity a, float x1, float y1, float x2, float y2) {
		// One time base keeps the down time and every event time consistent. The arguments are
		// downTime, eventTime, action, x, y and metaState.
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x2, y2, 0));
		// The finger lifts a quarter of the drag further on, so it is still moving when it goes
		// up. A drag from 140 to 180 lifts at 190, which is what makes the gesture end as a fling.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2 + (x2 - x1) / 4, y2 + (y2 - y1) / 4, 0));
		// Runs the work the gesture posted before control returns to the caller.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tappedCloudFilePlaysTheServersBytesWithItsTitle() throws Exception {
		byte[] bytes = upload("river.mp4", 300000);
		ActivityController<VideoPlayerActivity> c = play(cloudTab());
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
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The music stream starts at 9, so a rise after the swipe can be measured.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
		ActivityController<VideoPlayerActivity> c = play(cloudTab());
		VideoPlayerActivity p = c.get();
		prepare(c);
		// a first play, with no saved point, starts at 0
		assertEquals(0, view(c).getCurrentPosition());
		assertEquals("00:00", ((TextView) p.findViewById(R.id.play_current_time)).getText().toString());
		// up on the left half: louder than the volume set before; on the right half: brighter
		drag(p, 60, 300, 60, 200);
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 9);
		// Brightness is read before the drag. The window default is negative, which the Math.max
		// below counts as 0.
		float brightness = p.getWindow().getAttributes().screenBrightness;
		drag(p, 260, 300, 260, 200);
		assertTrue(p.getWindow().getAttributes().screenBrightness > Math.max(0, brightness));
		// The same button toggles: the first click pauses and the second resumes.
		p.findViewById(R.id.play_pause_button).performClick();
		assertEquals(ShadowVideoView.PAUSE, video(c).getCurrentVideoState());
		p.findViewById(R.id.play_pause_button).performClick();
		assertEquals(ShadowVideoView.START, video(c).getCurrentVideoState());

		SeekBar bar = (SeekBar) p.findViewById(R.id.player_seekbar);
		long t = SystemClock.uptimeMillis();
		// A tap at the horizontal middle of the seek bar, down then up at the same point.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 1, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 1, 0));
		// For the middle of the bar to land between 400 and 600, the bar's range must be about 0
		// to 1000.
		assertTrue(bar.getProgress() > 400 && bar.getProgress() < 600);
		// Each progress unit is 80 ms of the 80 s video: progress 500 would seek to 40000 ms, and
		// 1000 to the end at 80000.
		assertEquals(80 * bar.getProgress(), view(c).getCurrentPosition());
		// quick drags to the right, ending in a fling: 4 px a second of video, 5 s at most per move
		view(c).seekTo(60000);
		drag(p, 140, 200, 180, 200);
		// The 40 px drag is two 20 px moves. At 4 px a second, each move is 5 s, the most one move
		// may add, so together they make 10 s: 60000 becomes 70000.
		assertEquals(70000, view(c).getCurrentPosition());
		view(c).seekTo(20000);
		drag(p, 140, 200, 180, 200);
		// The same drag from 20000 gives 30000, so the step does not depend on where it starts.
		assertEquals(30000, view(c).getCurrentPosition());

		View controller = p.findViewById(R.id.video_player_controller);
		// Locking hides the controller and makes the back key be consumed instead of closing the
		// player.
		p.findViewById(R.id.player_lock_button).performClick();
		assertEquals(View.GONE, controller.getVisibility());
		// A true return shows the back key was consumed while locked.
		assertTrue(p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(p.isFinishing());
		p.findViewById(R.id.player_unlock_button).performClick();
		assertEquals(View.VISIBLE, controller.getVisibility());
		// Once unlocked, the controls hide by themselves, and 6 s of main looper time is enough
		// for that to happen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(View.GONE, controller.getVisibility());
		p.findViewById(R.id.player_back_button).performClick();
		assertTrue(p.isFinishing());
		// The back button finishes the player with RESULT_OK for the screen that opened it.
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		c.pause().stop().destroy();
	}

	@Test
	public void definitionStartsAsPreferredAndSwitchesKeepingThePosition() throws Exception {
		upload("river.mp4", 8000000);
		// The preference is stored before the player opens, so it decides the first definition
		// chosen.
		UserConfig.getInstance(app).setPreferMultipleStream(1);
		ActivityController<VideoPlayerActivity> c = play(cloudTab());
		VideoPlayerActivity p = c.get();
		prepare(c);
		TextView label = (TextView) p.findViewById(R.id.selected_multiple_ft);
		assertEquals("标清", label.getText().toString());
		String url = video(c).getVideoURIString();
		// The chosen definition shows in the URL's k parameter.
		assertTrue(url, url.endsWith("&k=ft1"));
		view(c).seekTo(30000);

		p.findViewById(R.id.player_ft_button).performClick();
		ListView fts = (ListView) p.multipleFtPopup.getContentView().findViewById(R.id.multiple_ft_list);
		// Three definitions are offered for this file, and position 2 is the third of them.
		assertEquals(3, fts.getAdapter().getCount());
		fts.performItemClick(null, 2, 0);
		assertEquals("高清", label.getText().toString());
		// Switching changes only the k parameter, and the two URLs serve the same bytes.
		assertEquals(url.replace("&k=ft1", "&k=ft2"), video(c).getVideoURIString());
		assertArrayEquals(fetch(url), fetch(video(c).getVideoURIString()));
		// The 30000 ms position survives the switch, and playback carries on.
		assertEquals(30000, view(c).getCurrentPosition());
		assertEquals(ShadowVideoView.START, video(c).getCurrentVideoState());
		c.pause().stop().destroy();
	}

	@Test
	public void preferredDefinitionTheVideoLacksPlaysTheNextLowerAndSaysSo() throws Exception {
		upload("river.mp4", 300000);
		UserConfig.getInstance(app).setPreferMultipleStream(3);
		ActivityController<VideoPlayerActivity> c = play(cloudTab());
		// Preference 3 is missing from this file, so the next lower one, ft2, is played.
		assertTrue(video(c).getVideoURIString().endsWith("&k=ft2"));
		assertEquals("高清", ((TextView) c.get().findViewById(R.id.selected_multiple_ft)).getText().toString());
		c.pause().stop().destroy();
	}

	@Test
	public void leavingSavesThePositionLocallyAndOnTheServiceAndPlayingAgainResumes() throws Exception {
		upload("river.mp4", 8000000);
		// The location the play record must carry comes from this system property, which is
		// cleared again below.
		System.setProperty("cloudplay.location", "31.2304,121.4737");
		MainActivity main = cloudTab();
		ActivityController<VideoPlayerActivity> c = play(main);
		prepare(c);
		view(c).seekTo(25000);
		// Stopping without destroying is what sends the record. destroy comes later, after the
		// record is checked.
		c.pause().stop();
		// Android runs the service the player's broadcast asked for
		shadowOf(Looper.getMainLooper()).idle();
		Intent send = shadowOf(app).getNextStartedService();
		// Other services may have been started first, so the loop skips intents until it reaches
		// the play record service's.
		while (!send.getComponent().getClassName().equals(PlayRecordService.class.getName())) {
			send = shadowOf(app).getNextStartedService();
		}
		// The intent service is built with the captured intent and given one start command, so its
		// work runs here.
		Robolectric.buildIntentService(PlayRecordService.class, send).create().startCommand(0, 1);
		// The record is posted under CpRecent/ followed by the file's id, so matching the prefix
		// is enough.
		AppDriver.waitUntil("the play record", () -> server.requests().toString().contains("/v6/dora/CpRecent/"));
		HttpURLConnection get = (HttpURLConnection) new URL(server.baseUrl() + "/v6/dora/CpRecent").openConnection();
		// Reading the history back needs the same token header the app sends.
		get.setRequestProperty("Authorization", "tk=" + UserConfig.getInstance(app).getToken());
		JSONObject record = JSON.parseArray(new String(read(get.getInputStream()), "UTF-8")).getJSONObject(0);
		assertEquals(25, record.getIntValue("Pos"));
		// Pos and Duration are whole seconds: the 25000 ms position is stored as 25, and the 80 s
		// length as 80.
		assertEquals(80, record.getIntValue("Duration"));
		assertEquals("river.mp4", record.getString("Name"));
		assertEquals(31.2304, record.getDoubleValue("Lat"), 0);
		assertEquals(121.4737, record.getDoubleValue("Lng"), 0);
		System.clearProperty("cloudplay.location");
		// Destroying the player sends the play log that the wait below looks for.
		c.destroy();
		// the play log of the definition played (ft 0, 400 kbit/s)
		AppDriver.waitUntil("the play log", () -> server.requests().stream()
				.anyMatch(r -> r.startsWith("/dac/log ") && r.contains("FT=0,") && r.contains("FN=400,")));

		// 10 s before the saved point, from the device's own record
		c = play(main);
		// 25 s saved, less 10 s, gives 15000 ms.
		assertEquals(15000, view(c).getCurrentPosition());
		c.pause().stop().destroy();
	}

	@Test
	public void withoutALocalRecordThePlayHistoryServicesPositionIsUsed() throws Exception {
		upload("river.mp4", 8000000);
		BaseAuthParam root = new BaseAuthParam();
		root.put("path", "/");
		// The root listing's first entry is the one uploaded file, and it supplies both ids for
		// the history post.
		CpFileBean file = CloudSyncClient.getMetadataFiles(root).get(0);
		// played to 50 s on another device
		HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "/v6/dora/CpRecent/" + file.getMetaId())
				.openConnection();
		post.setDoOutput(true);
		post.setRequestProperty("Authorization", "tk=" + UserConfig.getInstance(app).getToken());
		// Pos and Duration in seconds, the same form the app posts.
		post.getOutputStream().write(("{\"Fid\":" + file.getFileId() + ",\"Pos\":50,\"Duration\":80}").getBytes("UTF-8"));
		assertEquals(200, post.getResponseCode());

		ActivityController<VideoPlayerActivity> c = play(cloudTab());
		// 50 s less 10 s is 40000 ms. With no local record, the service's position is the one
		// used.
		assertEquals(40000, view(c).getCurrentPosition());
		c.pause().stop().destroy();
	}

	@Test
	public void aFileStillUploadingIsRefusedWithItsStatus() throws Exception {
		// The file is only created on the server and never uploaded, so its status is not yet
		// uploaded.
		CloudSyncClient.createFile("/", false, "later.mp4", "1000", "/sdcard/later.mp4", "1000_ab", true);
		MainActivity main = cloudTab();
		tap(main);
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.remind_dialog_message);
		assertEquals("等待上传", message.getText().toString());
		// The refusal is shown in a dialog, and no player is started.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aFileReportedOnAnotherDeviceIsRefusedByTheServerAndThePlayerCloses() throws Exception {
		upload("river.mp4", 300000);
		ReportBean report = new ReportBean();
		report.setPath("/river.mp4");
		report.setReportType(1);
		// The report goes straight through the client, as another device would send it, and must
		// succeed before the player opens.
		assertTrue(CloudSyncClient.reportFile(report));
		// open rather than play, because this player never starts playback.
		ActivityController<VideoPlayerActivity> c = open(cloudTab());
		assertEquals("根据政府相关规定，视频不能播放，请您谅解", ShadowToast.getTextOfLatestToast());
		// No URI is ever given to the video view.
		assertNull(video(c).getVideoURIString());
		// The player closes on its own after the toast, within the 2 s of looper time run here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
	}

	@Test
	public void localFilesPlayByUriOrFileInfoWithoutDefinitionsMenuOrSavedPosition() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "walk.mp4");
		// An empty file is enough, since only its path and name are used.
		new FileOutputStream(f).close();
		// a downloaded file, as the finished downloads open it
		Intent byUri = new Intent(app, VideoPlayerActivity.class).setData(Uri.fromFile(f));
		// Opened by a file URI, as from the finished downloads, the title comes from the file
		// name.
		ActivityController<VideoPlayerActivity> c = Robolectric.buildActivity(VideoPlayerActivity.class, byUri).setup();
		VideoPlayerActivity p = c.get();
		assertEquals("walk.mp4", ((TextView) p.findViewById(R.id.player_video_title)).getText().toString());
		assertEquals(Uri.fromFile(f).toString(), video(c).getVideoURIString());
		assertEquals(View.GONE, p.findViewById(R.id.player_ft_button).getVisibility());
		// Local files offer neither definitions nor the more menu.
		assertEquals(View.GONE, p.findViewById(R.id.iv_more).getVisibility());
		// The duration lets the seek take effect, so a stored 0 below means nothing was saved, not
		// that nothing was reached.
		video(c).setDuration(60000);
		view(c).seekTo(30000);
		c.pause().stop().destroy();
		// No position is stored for this path under "dora".
		assertEquals(0, app.getDatabaseHelper().getPlayPos(f.getPath(), "dora"));
		// Drains every started service, and none of them may be the play record service.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			assertFalse(i.getComponent().getClassName().equals(PlayRecordService.class.getName()));
		}

		// a file just uploaded, as the upload list opens it
		BaseFileInfo info = new BaseFileInfo();
		info.setLocalPath(f.getPath());
		info.setName("走路.mp4");
		c = Robolectric.buildActivity(VideoPlayerActivity.class,
				new Intent(app, VideoPlayerActivity.class).putExtra("play_fileInfo", info)).setup();
		// Given a file info extra, the title is the info's name, not the file's.
		assertEquals("走路.mp4", ((TextView) c.get().findViewById(R.id.player_video_title)).getText().toString());
		// Here the view gets the plain path, not a URI.
		assertEquals(f.getPath(), video(c).getVideoURIString());
		c.pause().stop().destroy();
	}
}
