/*
 * Drives the discover screens end to end under Robolectric, against a CloudServer that setUp
 * starts and tearDown stops for each test. The screens covered are sonar scans near other users'
 * recorded plays, saving and playing sonar results, following resource sites and adding their
 * files, and reading share links from QR codes. Plays are recorded by running PlayRecordService
 * directly through playedAt, and the scan position is set through the cloudplay.location system
 * property, which tearDown clears. With the Choreographer paused, screens advance only when
 * waitFor moves the main looper's clock by one 16 ms frame per poll. The QR test feeds hand-built
 * preview frames through the FrameCamera shadow, which remembers the opened camera and counts
 * one-shot frame requests.
 */
package com.ixraren.cloudplay.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixraren.cloudplay.AppDriver;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.controller.PlayRecordService;
import com.ixraren.cloudplay.mobileapi.CloudSyncClient;
import com.ixraren.cloudplay.mobileapi.params.BaseAuthParam;
import com.ixraren.cloudplay.model.CpSonarVideoBean;
import com.ixraren.cloudplay.model.PlayPosBean;
import com.ixraren.cloudplay.model.ResSiteInfo;
import com.ixraren.cloudplay.ui.ResSetDetailActivity;
import com.ixraren.cloudplay.ui.player.VideoPlayerActivity;
import com.ixraren.cloudplay.utils.UserConfig;
import com.ixraren.cloudplay.widget.RandomCircleView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import cloudserver.CloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DiscoverTest.FrameCamera.class)
public class DiscoverTest {

	/** The device camera: keeps the opened camera and counts the frames asked for. */
	@Implements(Camera.class)
	public static class FrameCamera extends ShadowCamera {
		/**
		 * Static because open() is static; each open overwrites it, so showToCamera works on the
		 * latest camera and throws a NullPointerException if none has been opened.
		 */
		static Camera opened;
		static int frameRequests;

		@Implementation
		protected static Camera open() {
			// Reset on every open, so the count covers only requests made since the latest camera
			// was opened; the QR test waits for it to reach 2.
			frameRequests = 0;
			// Delegating to ShadowCamera keeps the returned Camera backed by a Robolectric shadow,
			// which showToCamera later extracts to push frames.
			return opened = ShadowCamera.open();
		}

		@Implementation
		protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
			// Counted before delegating; super still stores the callback, so invokePreviewCallback
			// in showToCamera delivers the next frame to it.
			frameRequests++;
			super.setOneShotPreviewCallback(callback);
		}
	}

	private CloudServer server;

	@Before
	public void setUp() {
		// The screens' endless animations (sonar breath, QR scan line) would keep an idle with
		// self-advancing frames busy forever; frames run as waitFor moves the clock.
		ShadowChoreographer.setPaused(true);
		// A fresh server per test, so users and files added in one test never reach another.
		server = AppDriver.startServer();
	}

	@After
	public void tearDown() {
		// A system property outlives the test, so without this a later test would scan from the
		// previous test's position.
		System.clearProperty("cloudplay.location");
		server.stop();
	}

	/** AppDriver.waitUntil, with the clock moved on one frame each round. */
	private static void waitFor(String what, BooleanSupplier cond) {
		AppDriver.waitUntil(what, () -> {
			// One 16 ms step per poll, about one frame at 60 Hz; with the Choreographer paused
			// this is what advances animations and delayed work while waiting.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			return cond.getAsBoolean();
		});
	}

	/** The logged-in user played metaId at lat, lng, as the player reports it to the play-history service. */
	private static void playedAt(String user, long metaId, double lat, double lng) {
		PlayPosBean p = new PlayPosBean();
		p.setMetaId(metaId);
		p.setLatitude(lat);
		p.setLongitude(lng);
		p.setUserName(user);
		// The token belongs to whoever is logged in now, not to user, so callers log in as that
		// user first, as the sonar tests do with bob.
		p.setToken(UserConfig.getInstance(CloudplayApplication.instance).getToken());
		Bundle args = new Bundle();
		args.putSerializable("com.ixraren.cloudplay.service.play_record.extra", p);
		// Robolectric's handleIntent calls the service's onHandleIntent on the test thread, so the
		// service's work for this record has run before playedAt returns.
		Robolectric.buildIntentService(PlayRecordService.class,
				new Intent(CloudplayApplication.instance, PlayRecordService.class).putExtras(args)).handleIntent();
	}

	/** The player a started, once it has the play URL the server's play XML gives. */
	private static void plays(android.app.Activity a) {
		VideoPlayerActivity player = AppDriver.next(a);
		// getVideoURIString stays null until the player hands a URI to its VideoView, so the wait
		// ends when the play URL has been set.
		waitFor("the play URL", () -> shadowOf((android.widget.VideoView) player.findViewById(R.id.surface_view))
				.getVideoURIString() != null);
	}

	private static void clickDialogButton(int id) {
		// Takes whichever dialog was shown last, so it must follow the dialog holding the button;
		// with no dialog shown yet it throws a NullPointerException.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id).performClick();
	}

	@Test
	public void sonarScanShowsAFileAnotherUserPlayedNearby() throws Exception {
		AppDriver.login(server, "bob", "pw");
		// clip.mp4 is played where alice will scan; far.mp4 is 0.1 degree of latitude further
		// north, about 11 km, and nowhere.mp4 carries the -1, -1 pair.
		playedAt("bob", server.addFile("bob", "/", "clip.mp4", 2048), 31.2304, 121.4737);
		playedAt("bob", server.addFile("bob", "/", "far.mp4", 10), 31.3304, 121.4737);
		playedAt("bob", server.addFile("bob", "/", "nowhere.mp4", 10), -1, -1);
		AppDriver.login(server, "alice", "pw");
		// 31.23043 lies 0.00003 degree, a few metres, north of clip.mp4's play, so clip.mp4 is the
		// only file expected in range.
		System.setProperty("cloudplay.location", "31.23043,121.4737");
		SonarActivity sonar = Robolectric.buildActivity(SonarActivity.class).setup().get();

		AppDriver.tap(sonar.getWindow().getDecorView(), sonar.getString(R.string.str_sonar_scan));
		RandomCircleView bubbles = (RandomCircleView) sonar.findViewById(R.id.sonar_results_area);
		waitFor("a result bubble", () -> bubbles.getChildCount() > 0);
		// Exactly one bubble: far.mp4 and nowhere.mp4 must both be left out.
		assertEquals(1, bubbles.getChildCount());
		AppDriver.tap(bubbles.getChildAt(0));
		SonarScanResult result = AppDriver.next(sonar);
		Gallery gallery = (Gallery) result.findViewById(R.id.sonar_result_gal);
		assertEquals("clip.mp4", ((CpSonarVideoBean) gallery.getItemAtPosition(0)).getName());
		// saved from this screen, then played from another one with the same results, parcelled
		android.os.Parcel parcel = android.os.Parcel.obtain();
		// Written before the save so the copy holds the results as first shown; setDataPosition(0)
		// rewinds so createFromParcel reads from the start.
		result.getIntent().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		gallery.performItemClick(null, 0, 0);
		waitFor("the saved file", () -> server.list("alice", "/").contains("clip.mp4"));
		// A second result screen rebuilt from the copied intent; clip.mp4 is now in alice's cloud,
		// so the tap offers the already-added choice, and its positive button leads to the player.
		SonarScanResult again = Robolectric.buildActivity(SonarScanResult.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
		((Gallery) again.findViewById(R.id.sonar_result_gal)).performItemClick(null, 0, 0);
		waitFor("the already-there offer", () -> dialogText().contains(again.getString(R.string.str_has_already_added)));
		clickDialogButton(R.id.message_dialog_positive_button);
		plays(again);
	}

	@Test
	public void sonarScanTooSoonAfterAnotherGetsTheAppsMessage() {
		// Two scans from the same place in quick succession: the first must reach its countdown,
		// and the second must then be refused with the app's too-frequent message.
		AppDriver.login(server, "alice", "pw");
		System.setProperty("cloudplay.location", "31.2304,121.4737");
		SonarActivity first = Robolectric.buildActivity(SonarActivity.class).setup().get();
		AppDriver.tap(first.getWindow().getDecorView(), first.getString(R.string.str_sonar_scan));
		waitFor("the first results", () -> first.findViewById(R.id.sonar_scan_count_down).isShown());
		SonarActivity second = Robolectric.buildActivity(SonarActivity.class).setup().get();
		AppDriver.tap(second.getWindow().getDecorView(), second.getString(R.string.str_sonar_scan));
		waitFor("the too-frequent message", () -> dialogText().contains(second.getString(R.string.str_request_too_excessively)));
	}

	/** The texts the latest dialog shows. */
	private static String dialogText() {
		StringBuilder sb = new StringBuilder();
		// With no dialog shown yet this returns an empty string, so polling waits keep trying
		// instead of throwing.
		if (ShadowDialog.getLatestDialog() != null) {
			collectText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	private static void collectText(View v, StringBuilder sb) {
		// Depth-first; each TextView, buttons included, adds its text and a newline, and
		// visibility is not checked.
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectText(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	@Test
	public void savingASonarResultAddsItToTheCloudThenPlaysIt() throws Exception {
		AppDriver.login(server, "bob", "pw");
		playedAt("bob", server.addFile("bob", "/", "clip.mp4", 2048), 31.2304, 121.4737);
		AppDriver.login(server, "alice", "pw");
		// The result screen is built straight from an intent carrying one bean under sonar_list,
		// named and sized like bob's played file, so no scan is needed.
		CpSonarVideoBean found = new CpSonarVideoBean();
		found.setName("clip.mp4");
		found.setSize(2048);
		found.setFeaturePp("");
		ArrayList<CpSonarVideoBean> list = new ArrayList<CpSonarVideoBean>();
		list.add(found);
		Intent intent = new Intent(CloudplayApplication.instance, SonarScanResult.class).putExtra("sonar_list", list);
		SonarScanResult result = Robolectric.buildActivity(SonarScanResult.class, intent).setup().get();
		Gallery gallery = (Gallery) result.findViewById(R.id.sonar_result_gal);

		// The first tap saves the file and offers to play it, and the positive button starts
		// VideoPlayerActivity; a second tap then finds the file already in the cloud.
		AppDriver.tapRow(gallery, 0);
		waitFor("the saved file", () -> server.list("alice", "/").contains("clip.mp4"));
		waitFor("the play offer", () -> dialogText().contains(result.getString(R.string.str_has_add_to_cloud)));
		clickDialogButton(R.id.message_dialog_positive_button);
		assertEquals(VideoPlayerActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		AppDriver.tapRow(gallery, 0);
		waitFor("the already-there offer", () -> dialogText().contains(result.getString(R.string.str_has_already_added)));
	}

	@Test
	public void followingASiteOpensSubscriptions() {
		AppDriver.login(server, "alice", "pw");
		ResSubscribeHintActivity hint = Robolectric.buildActivity(ResSubscribeHintActivity.class).setup().get();
		ListView list = (ListView) hint.findViewById(android.R.id.list);
		// The adapter is set after loading, so the wait checks it for null before requiring a
		// count of 4.
		waitFor("the two default sites", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		TextView count = (TextView) hint.findViewById(R.id.text_follow_count);
		// Following row 1 must set the counter to (1) and store exactly one checked ResSiteInfo
		// row for alice.
		AppDriver.tapRow(list, 1);
		assertEquals("(1)", count.getText().toString());
		assertEquals(1, CloudplayApplication.instance.getFinalDb().findAllByWhere(ResSiteInfo.class, "user = 'alice' AND checked = 1").size());

		// The subscribe button must set firstEnterRssKey and open ResSubscribeActivity.
		AppDriver.tap(list, hint.getString(R.string.str_subscribe));
		assertTrue(UserConfig.getInstance(hint).getBooleanPreference(UserConfig.firstEnterRssKey, false));
		assertEquals(ResSubscribeActivity.class.getName(), shadowOf(hint).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFollowedSiteListsItsSetsWhoseFilesCanBeAddedToTheCloud() {
		// The site's content is served from a server user named "rss." plus the site's key string,
		// holding one folder with one file.
		String key = "rss." + CloudplayApplication.instance.getString(R.string.str_xunbo);
		server.addUser(key, "site");
		server.mkdir(key, "/", "Season 1");
		server.addFile(key, "/Season 1", "ep1.mp4", 100);
		AppDriver.login(server, "carol", "pw");
		// Both sites are stored for carol before the subscription screen reads them.
		saveSite(R.string.str_yyets, R.string.str_yyets_name);
		saveSite(R.string.str_xunbo, R.string.str_xunbo_name);
		ResSubscribeActivity sites = Robolectric.buildActivity(ResSubscribeActivity.class).setup().get();
		ListView siteList = (ListView) sites.findViewById(android.R.id.list);
		// Tapping row 2 and confirming its dialog follows that site; the group header at position
		// 0 must then show the count (1).
		AppDriver.tapRow(siteList, 2);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the followed site", () -> ((TextView) siteList.getAdapter().getView(0, null, siteList)
				.findViewById(R.id.group_text)).getText().toString().equals("已订阅 (1)"));

		// Row 1 opens the site's detail screen, whose grid lists the Season 1 folder, and that
		// folder's grid lists ep1.mp4.
		AppDriver.tapRow(siteList, 1);
		ResDetailActivity detail = AppDriver.next(sites);
		GridView sets = (GridView) detail.findViewById(R.id.res_grid);
		waitFor("the site's set", () -> sets.getAdapter().getCount() == 1);
		AppDriver.tapRow(sets, 0);
		ResSetDetailActivity set = AppDriver.next(detail);
		GridView files = (GridView) set.findViewById(R.id.res_grid);
		waitFor("the set's file", () -> files.getAdapter().getCount() == 1);
		AppDriver.tapRow(files, 0);
		// The first offer's positive button adds ep1.mp4 to carol's root; on the second tap, once
		// the file is there, the negative button is the one expected to start the player.
		clickDialogButton(R.id.message_dialog_positive_button);
		waitFor("the added file", () -> server.list("carol", "/").contains("ep1.mp4"));
		AppDriver.tapRow(files, 0);
		clickDialogButton(R.id.message_dialog_negative_button);
		plays(set);
	}

	/**
	 * Stores a site row for carol with its display name and resource key from the two string
	 * resources; checked is not set here.
	 */
	private static void saveSite(int key, int name) {
		ResSiteInfo site = new ResSiteInfo();
		site.setName(CloudplayApplication.instance.getString(name));
		site.setRes_name(CloudplayApplication.instance.getString(key));
		site.setUser("carol");
		CloudplayApplication.instance.getFinalDb().save(site);
	}

	@Test
	public void aShareLinkQrCodeSavesTheSharedFileAndOtherTextIsNotTaken() throws Exception {
		server.addUser("bob", "pw");
		long id = server.addFile("bob", "/", "movie.mp4", 4096);
		AppDriver.login(server, "bob", "pw");
		// Bob shares movie.mp4 privately through the app's own client; the result's code and
		// password go into the QR text later.
		BaseAuthParam params = new BaseAuthParam();
		params.put("is_private", "true");
		params.put("pathArray", "[{\"id\":" + id + ",\"pid\":1}]");
		JSONObject link = JSON.parseObject(CloudSyncClient.request("/usercloud/v1/share/create", params)).getJSONObject("result");
		AppDriver.login(server, "alice", "pw");
		QRCodeScanActivity scan = Robolectric.buildActivity(QRCodeScanActivity.class).setup().get();
		SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
		// After this call, showToCamera relies on FrameCamera.opened having been set.
		scan.surfaceCreated(preview.getHolder());

		showToCamera("hello");
		// Plain text is not taken: the screen must ask for another frame, bringing the count to 2,
		// and stay open.
		waitFor("the next frame", () -> FrameCamera.frameRequests == 2);
		assertFalse(scan.isFinishing());
		showToCamera("http://files.example/v3/share/" + link.getString("code") + "?password=" + link.getString("password"));
		// The share URL must save movie.mp4 into alice's root and close the screen, with exactly
		// one share/save request reaching the server.
		waitFor("the saved share", () -> server.list("alice", "/").contains("movie.mp4"));
		waitFor("the screen to close", scan::isFinishing);
		assertEquals(1, server.requests().stream().filter(r -> r.startsWith("/usercloud/v1/share/save")).count());
	}

	/** One NV21 preview frame showing a QR code of text in its middle. */
	private static void showToCamera(String text) throws Exception {
		// NV21 holds a full luma plane plus interleaved chroma at a quarter of the pixels each, so
		// 640x480 needs 307200 + 153600 = 460800 bytes.
		Camera.Size size = FrameCamera.opened.getParameters().getPreviewSize();
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// Every byte at 255 gives a white frame; only the luma plane is drawn on below.
		java.util.Arrays.fill(frame, (byte) 255);
		// The code is half the shorter side, centred: for 640x480, side = 240, left = 200, top =
		// 120.
		int side = Math.min(size.width, size.height) / 2;
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		int left = (size.width - side) / 2;
		int top = (size.height - side) / 2;
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				// Row-major luma index; dark modules become 0, light ones stay 255.
				frame[(top + y) * size.width + left + x] = (byte) (qr.get(x, y) ? 0 : 255);
			}
		}
		((ShadowCamera) Shadow.extract(FrameCamera.opened)).invokePreviewCallback(frame);
	}
}
