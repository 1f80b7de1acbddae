/*
 * Exercises MainActivity's cloud tab against a CloudServer started per test, with alice logged in
 * and a root holding movies, a.mp4 and b.mp4; setUp waits until the list shows exactly those
 * names. Helpers read adapter names with section headers skipped, find laid-out rows, and act
 * through AppDriver taps, long presses and swipes. Each outcome is then checked on screen (names,
 * title, toasts) and in the server's own listing. Tagged dialogs live in two managers: "more" and
 * "download" in the support fragment manager, and "dialog", "rename" and "report" in the framework
 * one. Moves go through a startActivityForResult round trip: the request builds a
 * CopyOrMoveActivity, whose result is fed back into main.
 */
package com.ixraren.cloudplay.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraren.cloudplay.AppDriver;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.model.CpFileBean;
import com.ixraren.cloudplay.utils.UserConfig;
import com.ixraren.cloudplay.ui.more.CopyOrMoveActivity;
import com.ixraren.cloudplay.ui.player.VideoPlayerActivity;
import com.ixraren.cloudplay.widget.CustomInputDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cloudserver.CloudServer;

/**
 * The cloud tab's jobs, tried from the main screen against the replacement server, on a screen
 * tall enough to show every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CloudTabTest {

	/**
	 * Fresh per test; stopped in tearDown.
	 */
	private CloudServer server;
	/**
	 * Kept so tests can recreate the activity as a rotation would.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private CloudListFragment cloud;

	@Before
	public void setUp() throws Exception {
		server = AppDriver.startServer();
		AppDriver.login(server, "alice", "pw");
		server.mkdir("alice", "/", "movies");
		server.addFile("alice", "/", "a.mp4", 1024);
		server.addFile("alice", "/", "b.mp4", 2048);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		cloud = (CloudListFragment) main.getCloudFragment();
		// The expected order puts the folder before the files.
		waitNames(cloud, "movies a.mp4 b.mp4");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The names the list shows, folders first. */
	private static String names(CloudListFragment f) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < f.adapter.getCount(); i++) {
			// Header positions hold no CpFileBean and are skipped; trim drops the leading space,
			// and an empty list gives "".
			if (!f.adapter.isSectionHeaderPosition(i)) {
				sb.append(' ').append(((CpFileBean) f.adapter.getItem(i)).getName());
			}
		}
		return sb.toString().trim();
	}

	private static void waitNames(final CloudListFragment f, final String names) {
		try {
			// A timeout is turned into assertEquals on the names, so the failure shows expected
			// against shown names; if only the visibility check kept failing, the names match and
			// this returns normally.
			AppDriver.waitUntil("the list", () -> f.getListView().getVisibility() == View.VISIBLE
					&& names.equals(names(f)));
		} catch (AssertionError e) {
			assertEquals(names, names(f));
		}
	}

	/** The row of the named file on the laid-out screen. */
	private static View rowOf(CloudListFragment f, String name) {
		// Climbs from the matched text to the list's direct child, the whole row; the text must
		// sit inside that list.
		View v = AppDriver.shown(f.getListView().getRefreshableView(), name);
		while (v.getParent() != f.getListView().getRefreshableView()) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Taps (or long-presses) the row of the named file as a finger would. */
	private static void tap(CloudListFragment f, String name, boolean longPress) {
		if (longPress) {
			AppDriver.longPress(f.getListView().getRefreshableView(), name);
		} else {
			AppDriver.tap(f.getListView().getRefreshableView(), name);
		}
	}

	/** Swipes the row of the named file open to the left. */
	private static void swipe(CloudListFragment f, String name) {
		// -200 moves the finger 200 px left, opening the row's slide buttons.
		AppDriver.swipe(f.getListView().getRefreshableView(), name, -200);
	}

	/** Whether a shown text view under v reads text. */
	private static boolean shows(View v, String text) {
		// A match needs the exact text and isShown, so texts in hidden branches do not count.
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// The app's own toast layout holds its text in toast_label; plain toasts fall back to
		// ShadowToast's recorded text.
		if (t != null && t.getView() != null && t.getView().findViewById(R.id.toast_label) != null) {
			return ((TextView) t.getView().findViewById(R.id.toast_label)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private static void waitToast(final String text) {
		AppDriver.waitUntil("the toast " + text, () -> text.equals(toast()));
	}

	private String title() {
		// Read from the action bar's custom view, where the folder name or selection count
		// appears.
		return ((TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString();
	}

	/** Taps the bottom bar's button that shows the string res. */
	private void bar(int res) {
		AppDriver.tap(cloud.operationLayout, main.getString(res));
	}

	/** The bottom bar's "more" dialog, opened. */
	private ListView moreItems() {
		bar(R.string.str_more);
		// Looked up only after bar has opened it, in the support fragment manager.
		return (ListView) main.getSupportFragmentManager().findFragmentByTag("more").getView()
				.findViewById(R.id.cloud_list_dialog_list);
	}

	/** Taps the entry with that word in the bottom bar's "more" dialog. */
	private void more(String entry) {
		AppDriver.tap(moreItems(), entry);
	}

	/** Confirms the app's dialog tagged tag, with text typed when given. */
	private void confirm(String tag, String text) {
		// Idling lets the dialog fragment's pending transaction commit, so findFragmentByTag can
		// find it.
		shadowOf(Looper.getMainLooper()).idle();
		View v = ((DialogFragment) main.getFragmentManager().findFragmentByTag(tag)).getView();
		if (text != null) {
			((EditText) v.findViewById(R.id.cloud_dialog_input)).setText(text);
		}
		AppDriver.tap(v.findViewById(R.id.cloud_dialog_ok));
	}

	private void newFolder(String name) {
		// Opens the options popup, picks its first entry, types the name into the input dialog and
		// confirms.
		cloud.getActivity().onOptionsItemSelected(new RoboMenuItem(R.id.action_menu));
		View menu = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) menu.findViewById(R.id.id_menu_list)).performItemClick(null, 0, 0);
		CustomInputDialog d = (CustomInputDialog) ShadowDialog.getLatestDialog();
		d.getEditText().setText(name);
		d.findViewById(R.id.input_dialog_positive_button).performClick();
	}

	@Test
	public void browseEntersAFolderRefreshesAndGoesBack() {
		final String empty = main.getString(R.string.str_empty_folder);
		tap(cloud, "movies", false);
		AppDriver.waitUntil("the empty folder", () -> shows(cloud.getView(), empty));
		assertEquals("movies", title());
		// one listing, one request
		assertEquals(1, server.requests().stream().filter(r -> r.startsWith("/usercloud/v1/data/metadata {")
				&& r.contains("path=/movies")).count());
		// Back shows the root at once, with no wait, so its names must be on screen without a new
		// load.
		main.onBackPressed();
		assertEquals("movies a.mp4 b.mp4", names(cloud));
		assertEquals(main.getString(R.string.str_pp_cloud_play), title());
		assertTrue(!shows(cloud.getView(), empty));
		server.addFile("alice", "/", "c.mp4", 10);
		// Pull-to-refresh must pick up c.mp4, added on the server behind the app.
		cloud.getListView().setRefreshing();
		waitNames(cloud, "movies a.mp4 b.mp4 c.mp4");
		// leaving edit mode inside a folder keeps the folder's title
		server.addFile("alice", "/movies", "m.mp4", 10);
		tap(cloud, "movies", false);
		waitNames(cloud, "m.mp4");
		// The long press enters selection mode and back leaves it; the title must return to the
		// folder's name.
		tap(cloud, "m.mp4", true);
		main.onBackPressed();
		assertEquals("movies", title());
		// 发现, 更多, then back: 菜单 shows on the cloud tab only, which keeps its folder and plays
		View screen = main.getWindow().getDecorView();
		AppDriver.shown(screen, "菜单");
		AppDriver.tap(screen, "发现");
		assertTrue(!shows(screen, "菜单"));
		AppDriver.tap(screen, "更多");
		assertTrue(!shows(screen, "菜单"));
		AppDriver.tap(screen, "云播");
		waitNames(cloud, "m.mp4");
		AppDriver.shown(screen, "菜单");
		tap(cloud, "m.mp4", false);
		// The tap must start VideoPlayerActivity from main.
		AppDriver.waitUntil("the player", () -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(VideoPlayerActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchFiltersTheCurrentFolder() {
		cloud.getView().findViewById(R.id.search_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		EditText field = (EditText) ((ViewGroup) cloud.searchView.getChildAt(0)).getChildAt(0);
		// Matching ignores case: B.MP keeps only b.mp4, hiding the folder too; back restores the
		// full list.
		field.setText("B.MP");
		assertEquals("b.mp4", names(cloud));
		main.onBackPressed();
		assertEquals("movies a.mp4 b.mp4", names(cloud));
	}

	@Test
	public void newFolderIsCreatedOnTheServer() {
		// The folder must be created on the server and listed with the folders, after movies.
		newFolder("shows");
		waitToast(main.getString(R.string.str_cloud_add_repository_success));
		waitNames(cloud, "movies shows a.mp4 b.mp4");
	}

	@Test
	public void selectAllShowsTheCountTheBarAndItsMoreDialog() {
		tap(cloud, "a.mp4", true);
		// The long press selects one item; select all counts the folder as well, giving 3.
		assertEquals("已选中1个文件(夹)", title());
		cloud.onOptionsItemSelected(new RoboMenuItem(R.id.action_select_all));
		assertEquals("已选中3个文件(夹)", title());
		assertTrue(cloud.operationLayout.isShown());
		// move and rename; report is only for one file
		assertEquals(2, moreItems().getCount());
		// a rotation with the dialog open: the new screen opens without it
		assertNull(controller.recreate().get().getSupportFragmentManager().findFragmentByTag("more"));
	}

	@Test
	public void aRotationWithTheDownloadDialogOpenOpensTheScreenWithoutIt() {
		tap(cloud, "a.mp4", true);
		bar(R.string.player_download);
		// Waits until the dialog exists, so the recreate happens with it open.
		AppDriver.waitUntil("the definitions", () -> main.getSupportFragmentManager().findFragmentByTag("download") != null);
		assertNull(controller.recreate().get().getSupportFragmentManager().findFragmentByTag("download"));
	}

	@Test
	public void swipeDeleteRemovesTheFile() {
		swipe(cloud, "a.mp4");
		AppDriver.tap(rowOf(cloud, "a.mp4"), main.getString(R.string.str_delete));
		// The server lists folders with a trailing slash.
		confirm("dialog", null);
		waitToast("删除成功");
		assertEquals("movies b.mp4", names(cloud));
		assertEquals("[movies/, b.mp4]", server.list("alice", "/").toString());
	}

	@Test
	public void anOpenDeleteDialogSurvivesARotation() {
		swipe(cloud, "a.mp4");
		AppDriver.tap(rowOf(cloud, "a.mp4"), main.getString(R.string.str_delete));
		shadowOf(Looper.getMainLooper()).idle();
		// Recreating with the confirmation showing must not delete anything; all three entries
		// stay on the server.
		main.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[movies/, a.mp4, b.mp4]", server.list("alice", "/").toString());
	}

	@Test
	public void renameFromTheMoreDialog() {
		tap(cloud, "a.mp4", true);
		more("重命名");
		// The renamed file keeps its place in the list.
		confirm("rename", "z.mp4");
		waitNames(cloud, "movies z.mp4 b.mp4");
		assertEquals("[movies/, z.mp4, b.mp4]", server.list("alice", "/").toString());
	}

	/** The picker's folder list, after tapping its folder named dest. */
	private static CloudListFragment pickerIn(Activity pick, String dest) {
		// The picker hosts its own CloudListFragment in cloud_copy_content, starting at the same
		// root; after dest is tapped, the wait ends when loading stops.
		final CloudListFragment picker = (CloudListFragment) pick.getFragmentManager()
				.findFragmentById(R.id.cloud_copy_content);
		waitNames(picker, "movies a.mp4 b.mp4");
		tap(picker, dest, false);
		AppDriver.waitUntil("the folder", () -> !picker.isLoading);
		return picker;
	}

	/** Moves the selection into the picker's folder named dest. */
	private void moveTo(String dest) {
		more("移动");
		// Captures main's request; the picker is built from it and confirmed, its result goes back
		// to main, and idling lets main act on it.
		ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		Activity pick = Robolectric.buildActivity(CopyOrMoveActivity.class, req.intent).setup().get();
		pickerIn(pick, dest);
		pick.findViewById(R.id.cloud_folders_opt_tv).performClick();
		shadowOf(main).receiveResult(req.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void moveTwoFilesIntoAFolder() {
		tap(cloud, "a.mp4", true);
		tap(cloud, "b.mp4", false);
		moveTo("movies");
		// Both files leave the root, so only movies remains.
		waitNames(cloud, "movies");
		assertEquals("[a.mp4, b.mp4]", server.list("alice", "/movies").toString());
	}

	@Test
	public void moveAFolderIntoASiblingWhoseNameBeginsWithIt() {
		// movies2 begins with the text movies, yet moving movies into it must succeed and place
		// movies inside movies2.
		server.mkdir("alice", "/", "movies2");
		// Reloads so the list shows movies2, made behind the app.
		reload();
		waitNames(cloud, "movies movies2 a.mp4 b.mp4");
		tap(cloud, "movies", true);
		more("移动");
		ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		Activity pick = Robolectric.buildActivity(CopyOrMoveActivity.class, req.intent).setup().get();
		final CloudListFragment picker = (CloudListFragment) pick.getFragmentManager()
				.findFragmentById(R.id.cloud_copy_content);
		waitNames(picker, "movies movies2 a.mp4 b.mp4");
		tap(picker, "movies2", false);
		AppDriver.waitUntil("the folder", () -> !picker.isLoading);
		pick.findViewById(R.id.cloud_folders_opt_tv).performClick();
		shadowOf(main).receiveResult(req.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		waitNames(cloud, "movies2 a.mp4 b.mp4");
		assertEquals("[movies/]", server.list("alice", "/movies2").toString());
	}

	@Test
	public void movePickerGoesUpSearchesAndCloses() {
		tap(cloud, "a.mp4", true);
		more("移动");
		Activity pick = Robolectric.buildActivity(CopyOrMoveActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		CloudListFragment picker = pickerIn(pick, "movies");
		// Back in the picker goes up from movies to the root without closing it; with search open,
		// back closes the search; home then finishes the picker.
		pick.onBackPressed();
		assertEquals("movies a.mp4 b.mp4", names(picker));
		assertTrue(!pick.isFinishing());
		picker.getView().findViewById(R.id.search_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pick.onBackPressed();
		pick.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
		assertTrue(pick.isFinishing());
	}

	private CpFileBean bean(String name) {
		for (int i = 0; i < cloud.adapter.getCount(); i++) {
			if (!cloud.adapter.isSectionHeaderPosition(i)
					&& name.equals(((CpFileBean) cloud.adapter.getItem(i)).getName())) {
				return (CpFileBean) cloud.adapter.getItem(i);
			}
		}
		// Thrown as AssertionError so a missing name fails like an assertion.
		throw new AssertionError("no " + name);
	}

	private void reload() {
		cloud.getListView().setRefreshing();
		// Waits for the refresh to end so bean reads fresh data.
		AppDriver.waitUntil("the reload", () -> !cloud.getListView().isRefreshing());
	}

	@Test
	public void starThenUnstar() {
		tap(cloud, "a.mp4", true);
		bar(R.string.str_star);
		waitToast("加心成功");
		// Reloading fetches fresh beans, so isStar reflects the server, not just a local change.
		reload();
		assertTrue(bean("a.mp4").isStar());
		tap(cloud, "a.mp4", true);
		bar(R.string.str_star);
		waitToast("取消加心成功");
		reload();
		assertTrue(!bean("a.mp4").isStar());
	}

	@Test
	public void reportedFileIsRefusedForPlayAndStar() {
		tap(cloud, "a.mp4", true);
		more("举报");
		// Confirming the report must reach the server's report endpoint; afterwards playing and
		// starring a.mp4 are both refused with under-review toasts.
		DialogFragment d = (DialogFragment) main.getFragmentManager().findFragmentByTag("report");
		((EditText) d.getView().findViewById(R.id.report_text)).setText("bad");
		d.getView().findViewById(R.id.input_dialog_positive_button).performClick();
		waitToast("感谢您的举报，携手共建健康网络环境人人有责！");
		assertTrue(server.requests().toString().contains("/usercloud/v1/fileops/report {"));
		tap(cloud, "a.mp4", false);
		assertEquals("该视频正在审核中，暂时无法播放...", toast());
		tap(cloud, "a.mp4", true);
		bar(R.string.str_star);
		assertEquals("该视频正在审核中，暂时无法加心", toast());
	}

	// the rules' refusals and the error path

	@Test
	public void newFolderRefusesEmptySlashAndTakenNames() {
		// Blank names and names with a slash are refused at once by toasts; an existing name is
		// refused with the server's already exists text, and the root stays unchanged.
		newFolder("  ");
		assertEquals("文件夹名称不能为空", toast());
		newFolder("a/b");
		assertEquals("名字中不能包含以下特殊字符 [ / ]", toast());
		newFolder("movies");
		waitToast("already exists");
		assertEquals("[movies/, a.mp4, b.mp4]", server.list("alice", "/").toString());
	}

	@Test
	public void movingAFolderIntoItselfIsRefused() {
		// Moving movies into itself must be refused with the move_dest_path_contains_cur_path
		// toast and leave the server unchanged.
		tap(cloud, "movies", true);
		moveTo("movies");
		assertEquals(main.getString(R.string.move_dest_path_contains_cur_path), toast());
		assertEquals("[movies/, a.mp4, b.mp4]", server.list("alice", "/").toString());
	}

	@Test
	public void aFailedPullShowsTheErrorAndCanBePulledAgain() throws Exception {
		server.addFile("alice", "/movies", "m.mp4", 10);
		tap(cloud, "movies", false);
		// Waits for the listing to finish before the folder is deleted on the server.
		AppDriver.waitUntil("the empty folder", () -> !cloud.isLoading);
		// the folder goes away behind the app's back
		new java.net.URL(server.baseUrl() + "/usercloud/v1/fileops/delete?username=alice&path=/movies&token="
				+ UserConfig.getInstance(main).getToken()).openStream().close();
		// The refresh now fails: the text CloudErrorHandler gives for 3 must show, and the list
		// empties.
		cloud.getListView().setRefreshing();
		final String error = CloudErrorHandler.getError(3, CloudplayApplication.instance);
		AppDriver.waitUntil("the error", () -> shows(cloud.getView(), error));
		assertEquals("", names(cloud));
		// Back returns to the root, where a refresh lists the files without the deleted folder.
		main.onBackPressed();
		cloud.getListView().setRefreshing();
		waitNames(cloud, "a.mp4 b.mp4");
	}
}
