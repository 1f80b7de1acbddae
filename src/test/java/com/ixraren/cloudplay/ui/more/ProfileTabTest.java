/*
 * Tests the more tab and the screens it opens (profile, settings, upgrade check, starred and
 * recently played lists) against a CloudServer started per test, with alice logged in. Server
 * state is prepared either with raw HTTP calls built from get and auth, or through the app's own
 * CloudSyncClient and PlayRecordService. Outcomes are read back from the screens and from the
 * server. The record-list helpers follow CloudTabTest's pattern: names from the adapter, rows
 * found by climbing to the list's direct child, and slide buttons reached by a leftward swipe.
 */
package com.ixraren.cloudplay.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraren.cloudplay.AppDriver;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.controller.PlayRecordService;
import com.ixraren.cloudplay.mobileapi.CloudSyncClient;
import com.ixraren.cloudplay.mobileapi.params.BaseAuthParam;
import com.ixraren.cloudplay.mobileapi.params.RecordParam;
import com.ixraren.cloudplay.model.CpFileBean;
import com.ixraren.cloudplay.model.CpHistoryBean;
import com.ixraren.cloudplay.model.PlayPosBean;
import com.ixraren.cloudplay.transport.TransportActivity;
import com.ixraren.cloudplay.ui.base.RecordListFragment;
import com.ixraren.cloudplay.ui.main.MainActivity;
import com.ixraren.cloudplay.ui.splash.Login;
import com.ixraren.cloudplay.ui.splash.SplashActivity;
import com.ixraren.cloudplay.utils.TimeFormatterUtils;
import com.ixraren.cloudplay.utils.UserConfig;
import com.ixraren.cloudplay.widget.SlipButton;
import com.ixraren.common.util.Misc;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cloudserver.CloudServer;

/** The "more" tab's jobs: profile, settings, upgrade check, starred and recently played lists. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTabTest {

	private CloudServer server;
	/**
	 * Read for alice's token and for the settings the tests check.
	 */
	private UserConfig config;

	@Before
	public void setUp() {
		server = AppDriver.startServer();
		AppDriver.login(server, "alice", "pw");
		config = UserConfig.getInstance(CloudplayApplication.instance);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String get(String pathAndQuery) throws IOException {
		// The \A delimiter matches only the start of input, so next() returns the whole body; an
		// empty body throws NoSuchElementException.
		try (InputStream in = new URL(server.baseUrl() + pathAndQuery).openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	private String auth() {
		// Must be called after setUp's login, since it reads the current token.
		return "username=alice&token=" + config.getToken();
	}

	/**
	 * Stars one item by id; the pathArray JSON is URL-encoded because it holds brackets, braces
	 * and quotes.
	 */
	private void star(long metaId) throws IOException {
		get("/usercloud/v2/history/add?type=star&" + auth() + "&pathArray="
				+ URLEncoder.encode("[{\"id\":" + metaId + "}]", "UTF-8"));
	}

	/** The names the server lists as starred, newest first. */
	private static String starred() {
		StringBuilder sb = new StringBuilder();
		// Order is exactly what the server's star list returns.
		for (CpHistoryBean h : CloudSyncClient.getHistory(new RecordParam(RecordParam.RecordType.StarList))) {
			sb.append(' ').append(h.getName());
		}
		return sb.toString().trim();
	}

	/** Plays f to posSeconds of durationSeconds, as the player reports it to the play-history service. */
	private void played(CpFileBean f, int posSeconds, int durationSeconds) throws InterruptedException {
		PlayPosBean p = new PlayPosBean();
		p.setMetaId(f.getMetaId());
		p.setFileId(f.getFileId());
		p.setPid(f.getPid());
		p.setName(f.getName());
		// Positions are in milliseconds: 90 s becomes 90000 and 3600 s 3600000, the duration as a
		// long.
		p.setStopPos(posSeconds * 1000);
		p.setDuration(durationSeconds * 1000L);
		p.setLatitude(-1);
		p.setLongitude(-1);
		p.setUserName("alice");
		p.setToken(config.getToken());
		Bundle args = new Bundle();
		args.putSerializable("com.ixraren.cloudplay.service.play_record.extra", p);
		// handleIntent runs the service on the test thread before returning.
		Robolectric.buildIntentService(PlayRecordService.class,
				new Intent(CloudplayApplication.instance, PlayRecordService.class).putExtras(args)).handleIntent();
		// plays a millisecond apart keep their order
		Thread.sleep(5);
	}

	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t != null && t.getView() != null && t.getView().findViewById(R.id.toast_label) != null) {
			return ((TextView) t.getView().findViewById(R.id.toast_label)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private static void waitToast(final String text) {
		AppDriver.waitUntil("the toast " + text, () -> text.equals(toast()));
	}

	private static String next(Activity a) {
		// getNextStartedActivity removes the intent it returns, so repeated calls check successive
		// starts; with none left this throws.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@SuppressWarnings("unchecked")
	private static RecordListFragment<CpHistoryBean> list(Activity a) {
		// The list fragment sits in R.id.container of the framework fragment manager.
		return (RecordListFragment<CpHistoryBean>) a.getFragmentManager().findFragmentById(R.id.container);
	}

	/** The names the record list shows, in order. */
	private static String names(RecordListFragment<?> f) {
		StringBuilder sb = new StringBuilder();
		// Unlike CloudTabTest there are no section headers, so every item is named.
		for (int i = 0; i < f.getAdapter().getCount(); i++) {
			sb.append(' ').append(((CpHistoryBean) f.getAdapter().getItem(i)).getName());
		}
		return sb.toString().trim();
	}

	private static void waitNames(final RecordListFragment<?> f, final String names) {
		try {
			// On timeout, assertEquals reports the names; if only visibility or the adapter check
			// failed while names match, this returns normally.
			AppDriver.waitUntil("the list " + names, () -> f.getListView().getVisibility() == View.VISIBLE
					&& f.getAdapter() != null && names.equals(names(f)));
		} catch (AssertionError e) {
			assertEquals(names, names(f));
		}
	}

	/** The row of the named record on the laid-out screen. */
	private static View row(RecordListFragment<?> f, String name) {
		View v = AppDriver.shown(f.getListView().getRefreshableView(), name);
		while (v.getParent() != f.getListView().getRefreshableView()) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Swipes the named record's row open and taps its slide button with that word. */
	private static void slide(RecordListFragment<?> f, String name, String button) {
		// Tapping inside the row keeps a same-named button in another row from being hit.
		AppDriver.swipe(f.getListView().getRefreshableView(), name, -200);
		AppDriver.tap(row(f, name), button);
	}

	@Test
	public void profileShowsTheAccountAndOpensEachScreen() {
		// 3,000,000 bytes makes the used space known.
		server.addFile("alice", "/", "a.mp4", 3000000);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioGroup) main.findViewById(R.id.id_tab_bar_group)).check(R.id.tab_button_more);
		shadowOf(Looper.getMainLooper()).idle();
		final View v = main.getProfileFragment().getView();
		assertEquals("alice", ((TextView) v.findViewById(R.id.profile_name)).getText().toString());
		// The quota 10L * 1024 * 1024 * 1024 = 10737418240 is computed as a long; in int it would
		// pass 2147483647 and overflow.
		final String space = main.getString(R.string.str_profile_space_format, Formatter.formatFileSize(main, 3000000),
				Formatter.formatFileSize(main, 10L * 1024 * 1024 * 1024));
		AppDriver.waitUntil("the space", () -> space.equals(((TextView) v.findViewById(R.id.profile_space)).getText().toString()));
		// Parallel arrays: entries[i] must open screens[i].
		int[] entries = { R.id.profile_star_list, R.id.profile_recent_play, R.id.profile_transport, R.id.profile_inbox,
				R.id.profile_inviting, R.id.profile_guide_task, R.id.profile_settings };
		Class<?>[] screens = { StarListActivity.class, RecentPlayListActivity.class, TransportActivity.class,
				InBoxActivity.class, InvitingActivity.class, GuideTaskActivity.class, SettingsActivity.class };
		for (int i = 0; i < entries.length; i++) {
			// scrolled up to the entry, then tapped at its place
			v.scrollTo(0, v.findViewById(entries[i]).getTop());
			AppDriver.tap(v.findViewById(entries[i]));
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// The last entry is settings; feeding back RESULT_OK, as its logout does, must finish
			// main.
			if (i == entries.length - 1) {
				// a logout in the settings closes the main screen as well
				shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
				assertTrue(main.isFinishing());
			}
		}
	}

	@Test
	public void settingsKeepTheStreamAndTheSwitchAndLogOut() {
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		View screen = s.getWindow().getDecorView();
		String[] names = s.getResources().getStringArray(R.array.multiple_ft);
		// Picking index 2 of multiple_ft must store 2, show that name and close the popup.
		AppDriver.tap(screen, s.getString(R.string.str_prefer_stream));
		AppDriver.tap(s.popupWindow.getContentView(), names[2]);
		assertEquals(2, config.getPreferMultipleStream());
		AppDriver.shown(screen, names[2]);
		assertFalse(s.popupWindow.isShowing());

		SlipButton ask = (SlipButton) s.findViewById(R.id.warning_no_wifi_button);
		// The switch starts on; a 20 px swipe left must turn it off and store false.
		assertTrue(ask.getSwitchState());
		// slid to the left, as a finger would
		AppDriver.swipe(ask, -20);
		assertFalse(config.isPromptWithoutWifi());

		AppDriver.tap(screen, s.getString(R.string.str_rating_user));
		// Rating opens a view intent with the URI from str_google_play.
		assertEquals(Uri.parse(s.getString(R.string.str_google_play)), shadowOf(s).getNextStartedActivity().getData());

		AppDriver.tap(screen, s.getString(R.string.str_about_us));
		assertEquals(SettingsMoreAboutUsActivity.class.getName(), next(s));
		AppDriver.tap(screen, s.getString(R.string.str_user_feedback));
		SettingsUserFeedbackActivity feedback = AppDriver.next(s);
		// Empty feedback is refused with str_feedback_empty; with text it starts a chooser whose
		// wrapped intent carries the text as EXTRA_TEXT.
		feedback.findViewById(R.id.feedback_send).performClick();
		assertEquals(feedback.getString(R.string.str_feedback_empty), ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.feedback_content)).setText("more space");
		feedback.findViewById(R.id.feedback_send).performClick();
		Intent chooser = shadowOf(feedback).getNextStartedActivity();
		assertEquals("more space", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		// Flushes pending SharedPreferences apply() writes, so alice.xml is on disk before the
		// check.
		android.app.QueuedWork.waitToFinish();
		File prefs = new File(s.getApplicationInfo().dataDir + "/shared_prefs/alice.xml");
		assertTrue(prefs.exists());
		// Logout must delete alice's prefs file, start Login, set RESULT_OK and finish.
		s.findViewById(R.id.logout_btn).performClick();
		assertFalse(prefs.exists());
		assertEquals(Login.class.getName(), next(s));
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		assertTrue(s.isFinishing());
		// the next start shows Login
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash moves on asynchronously, so the wait ends at its first started activity.
		AppDriver.waitUntil("the splash to move on", () -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(Login.class.getName(), next(splash));
	}

	@Test
	public void upgradeCheckSaysNewestElseOffersTheDownload() throws IOException {
		// No upgrade is published yet, so the screen must report the newest version.
		final SettingsMoreAboutUsActivity about = Robolectric.buildActivity(SettingsMoreAboutUsActivity.class).setup().get();
		AppDriver.waitUntil("the newest", () -> about.getString(R.string.str_this_is_the_newest_version)
				.equals(ShadowToast.getTextOfLatestToast()));
		about.findViewById(R.id.terms_of_use).performClick();
		assertEquals(SettingsTermsOfUseActivity.class.getName(), next(about));

		// Published with build number versionCode + 1, one above the installed build, so a new
		// about screen shows the release tag and its positive button enqueues one download of the
		// apk URL.
		String apk = server.baseUrl() + "/cloudplay-3.2.apk";
		get("/cloud/api/upgrade/publish?package_name=" + about.getPackageName() + "&version=3.2&build_number="
				+ (Misc.getPackageInfo(about).versionCode + 1) + "&release_tag=faster&remote_file=" + URLEncoder.encode(apk, "UTF-8"));
		Robolectric.buildActivity(SettingsMoreAboutUsActivity.class).setup();
		AppDriver.waitUntil("the offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("faster", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DownloadManager dm = (DownloadManager) about.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		assertEquals(Uri.parse(apk), shadowOf(shadowOf(dm).getRequest(0)).getUri());
	}

	@Test
	public void starredListOpensAFolderInPlaceGoesBackAndUnstars() throws Exception {
		// The folder is starred before the file; newest first puts b.mp4 before movies.
		long movies = server.mkdir("alice", "/", "movies");
		server.addFile("alice", "/movies", "in.mp4", 10);
		long b = server.addFile("alice", "/", "b.mp4", 10);
		star(movies);
		star(b);
		StarListActivity a = Robolectric.buildActivity(StarListActivity.class).setup().get();
		RecordListFragment<CpHistoryBean> f = list(a);
		waitNames(f, "b.mp4 movies");
		// Tapping the folder opens it in the same list; its row's time must differ from the
		// epoch-zero text, so a real time is shown.
		AppDriver.tap(f.getListView().getRefreshableView(), "movies");
		waitNames(f, "in.mp4");
		assertFalse(((TextView) row(f, "in.mp4").findViewById(R.id.id_file_item_last_update)).getText().toString()
				.equals(TimeFormatterUtils.formatRelativeTime(new Date(0))));
		// Back returns to the star list without finishing.
		a.onBackPressed();
		assertEquals("b.mp4 movies", names(f));
		assertFalse(a.isFinishing());
		// Deleting b.mp4 unstars it on the server as well as on screen.
		slide(f, "b.mp4", a.getString(R.string.str_delete));
		waitToast("取消加心成功");
		assertEquals("movies", names(f));
		assertEquals("movies", starred());
	}

	@Test
	public void longPressMenuActsOnThePressedRow() throws IOException {
		star(server.addFile("alice", "/", "a.mp4", 10));
		star(server.addFile("alice", "/", "b.mp4", 10));
		StarListActivity a = Robolectric.buildActivity(StarListActivity.class).setup().get();
		RecordListFragment<CpHistoryBean> f = list(a);
		waitNames(f, "b.mp4 a.mp4");
		// The long-press menu's delete must act on a.mp4, the pressed row, and leave b.mp4.
		AppDriver.longPress(f.getListView().getRefreshableView(), "a.mp4");
		AppDriver.tap(shadowOf(CloudplayApplication.instance).getLatestPopupWindow().getContentView(), "删除");
		waitToast("取消加心成功");
		assertEquals("b.mp4", names(f));
		assertEquals("b.mp4", starred());
	}

	@Test
	public void recentListShowsPlaysRefusesADeletedOneRemovesAndClears() throws Exception {
		server.addFile("alice", "/", "a.mp4", 10);
		server.addFile("alice", "/", "b.mp4", 10);
		server.addFile("alice", "/", "c.mp4", 10);
		BaseAuthParam root = new BaseAuthParam();
		root.put("path", "/");
		// Each root file is played to 90 of 3600 seconds in listing order; c.mp4 is then deleted
		// on the server.
		for (CpFileBean file : CloudSyncClient.getMetadataFiles(root)) {
			played(file, 90, 3600);
		}
		get("/usercloud/v1/fileops/delete?path=/c.mp4&" + auth());
		RecentPlayListActivity a = Robolectric.buildActivity(RecentPlayListActivity.class).setup().get();
		RecordListFragment<CpHistoryBean> f = list(a);
		// Newest play first, so c.mp4 leads.
		waitNames(f, "c.mp4 b.mp4 a.mp4");
		// 90 of 3600 s is 2.5%, expected to read as 2 followed by %.
		assertEquals(String.format(a.getString(R.string.str_pattern_last_play_position), 2) + "%",
				((TextView) row(f, "a.mp4").findViewById(R.id.id_file_item_last_update)).getText().toString());

		// The deleted file must be refused by toast and start nothing.
		AppDriver.tap(f.getListView().getRefreshableView(), "c.mp4");
		assertEquals("视频已被删除", toast());
		assertNull(shadowOf(a).getNextStartedActivity());

		// Deleting b.mp4 and then clearing must empty the list, after which the server's recent
		// videos come back as null.
		slide(f, "b.mp4", a.getString(R.string.str_delete));
		waitToast("记录已删除");
		assertEquals("c.mp4 a.mp4", names(f));
		f.onOptionsItemSelected(new RoboMenuItem(R.id.menu_clear_recent_play));
		waitToast("记录已清空");
		assertEquals("", names(f));
		assertNull(CloudSyncClient.syncRecentVideos("alice", config.getToken()));
	}
}
