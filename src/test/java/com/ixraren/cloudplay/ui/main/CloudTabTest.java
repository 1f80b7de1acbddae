package com.ixraren.cloudplay.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraren.cloudplay.AppDriver;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.controller.ReportManager;
import com.ixraren.cloudplay.model.CpFileBean;
import com.ixraren.cloudplay.ui.more.CopyOrMoveActivity;
import com.ixraren.cloudplay.widget.CustomInputDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cloudserver.CloudServer;

/** The cloud tab's jobs, tried from the main screen against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class CloudTabTest {

	private CloudServer server;
	private MainActivity main;
	private CloudListFragment cloud;

	@Before
	public void setUp() throws Exception {
		server = AppDriver.startServer();
		AppDriver.login(server, "alice", "pw");
		// the report manager keeps the database of the app it was made in
		java.lang.reflect.Field f = ReportManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		java.lang.reflect.Constructor<ReportManager> c = ReportManager.class.getDeclaredConstructor();
		c.setAccessible(true);
		f.set(null, c.newInstance());
		server.mkdir("alice", "/", "movies");
		server.addFile("alice", "/", "a.mp4", 1024);
		server.addFile("alice", "/", "b.mp4", 2048);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		cloud = (CloudListFragment) main.getCloudFragment();
		waitNames(cloud, "movies a.mp4 b.mp4");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The names the list shows, folders first. */
	private static String names(CloudListFragment f) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < f.adapter2.getCount(); i++) {
			if (!f.adapter2.isSectionHeaderPosition(i)) {
				sb.append(' ').append(((CpFileBean) f.adapter2.getItem(i)).getName());
			}
		}
		return sb.toString().trim();
	}

	private static void waitNames(final CloudListFragment f, final String names) {
		AppDriver.waitUntil("the list " + names, () -> f.getListView().getVisibility() == View.VISIBLE
				&& names.equals(names(f)));
	}

	/** Taps (or long-presses) the row of the named file as a finger would. */
	private static void tap(CloudListFragment f, String name, boolean longPress) {
		ListView list = f.getListView().getRefreshableView();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView label = (TextView) row.findViewById(R.id.id_file_item_name);
			if (label != null && name.equals(label.getText().toString())) {
				list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, row.getTop() + 1, 0));
				list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, row.getTop() + 1, 0));
				View front = row.findViewById(R.id.front);
				if (longPress) {
					front.performLongClick();
				} else {
					front.performClick();
				}
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no row " + name);
	}

	/** Whether a shown text view under v reads text. */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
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

	private String title() {
		return ((TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString();
	}

	private void bar(int id) {
		cloud.operationLayout.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps item i of the bottom bar's "more" dialog. */
	private void more(int i) {
		bar(R.id.cloud_operation_more_v);
		android.support.v4.app.DialogFragment d = (android.support.v4.app.DialogFragment) main
				.getSupportFragmentManager().findFragmentByTag("more");
		((ListView) d.getView().findViewById(R.id.cloud_list_dialog_list)).performItemClick(null, i, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Confirms the app's dialog tagged tag, with text typed when given. */
	private void confirm(String tag, String text) {
		shadowOf(Looper.getMainLooper()).idle();
		View v = ((DialogFragment) main.getFragmentManager().findFragmentByTag(tag)).getView();
		if (text != null) {
			((EditText) v.findViewById(R.id.cloud_dialog_input)).setText(text);
		}
		v.findViewById(R.id.cloud_dialog_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void newFolder(String name) {
		cloud.getActivity().onOptionsItemSelected(new RoboMenuItem(R.id.action_menu));
		View menu = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) menu.findViewById(R.id.id_menu_list)).performItemClick(null, 0, 0);
		CustomInputDialog d = (CustomInputDialog) ShadowDialog.getLatestDialog();
		d.getEditText().setText(name);
		d.findViewById(R.id.input_dialog_positive_button).performClick();
	}

	@Test
	public void browseEntersAFolderRefreshesAndGoesBack() {
		tap(cloud, "movies", false);
		final String empty = main.getString(R.string.str_empty_folder);
		AppDriver.waitUntil("the empty folder", () -> shows(cloud.getView(), empty));
		assertEquals("movies", title());
		server.addFile("alice", "/movies", "c.mp4", 10);
		cloud.getListView().setRefreshing();
		waitNames(cloud, "c.mp4");
		main.onBackPressed();
		assertEquals("movies a.mp4 b.mp4", names(cloud));
		assertEquals(main.getString(R.string.str_pp_cloud_play), title());
		assertTrue(!shows(cloud.getView(), empty));
	}

	@Test
	public void searchFiltersTheCurrentFolder() {
		cloud.getView().findViewById(R.id.search_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		EditText field = (EditText) ((android.view.ViewGroup) ((android.view.ViewGroup) cloud.searchView).getChildAt(0)).getChildAt(0);
		field.setText("B.MP");
		assertEquals("b.mp4", names(cloud));
		main.onBackPressed();
		assertEquals("movies a.mp4 b.mp4", names(cloud));
	}

	@Test
	public void newFolderIsCreatedOnTheServer() {
		newFolder("shows");
		waitToast(main.getString(R.string.str_cloud_add_repository_success));
		waitNames(cloud, "movies shows a.mp4 b.mp4");
	}

	@Test
	public void selectAllShowsTheCountAndTheBar() {
		tap(cloud, "a.mp4", true);
		assertEquals("已选中1个文件(夹)", title());
		cloud.onOptionsItemSelected(new RoboMenuItem(R.id.action_select_all));
		assertEquals("已选中3个文件(夹)", title());
		assertTrue(cloud.operationLayout.isShown());
	}

	@Test
	public void swipeDeleteRemovesTheFile() {
		tap(cloud, "a.mp4", false);
		// TODO swipe
	}

	@Test
	public void renameFromTheMoreDialog() {
		tap(cloud, "a.mp4", true);
		more(1);
		confirm("rename", "z.mp4");
		waitNames(cloud, "movies b.mp4 z.mp4");
		assertEquals("[movies/, b.mp4, z.mp4]", server.list("alice", "/").toString());
	}
}
