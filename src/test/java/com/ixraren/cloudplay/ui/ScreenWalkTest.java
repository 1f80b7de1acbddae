package com.ixraren.cloudplay.ui;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixraren.cloudplay.AppDriver;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.main.CloudListFragment;
import com.ixraren.cloudplay.ui.main.MainActivity;
import com.ixraren.cloudplay.ui.player.VideoPlayerActivity;
import com.ixraren.cloudplay.ui.splash.SplashActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import cloudserver.CloudServer;

/**
 * The ways in from the first screen, by touch, on a phone of 360 by 740 dp: each control and
 * text on the way shows whole with a size, and each touch reaches what it is put on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {

	private CloudServer server;

	@Before
	public void setUp() {
		server = AppDriver.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The window shown on top: an open dialog or pop-up, else the activity's. */
	private static View top() {
		try {
			java.lang.reflect.Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
			views.setAccessible(true);
			List<?> windows = (List<?>) views.get(WindowManagerGlobal.getInstance());
			for (int i = windows.size() - 1; i >= 0; i--) {
				if (((View) windows.get(i)).isShown()) {
					return (View) windows.get(i);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		throw new AssertionError("no window shows");
	}

	/** usable(screen, the top window), once the screen is laid out. */
	private static View usable(String screen) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return usable(screen, top());
	}

	/**
	 * Fails on a control or text of window that shows with no size, not whole on the screen, with
	 * its words cut, or with a bare control laid over it.
	 */
	private static View usable(String screen, View window) {
		check(screen, window, window, false);
		return window;
	}

	/** The view drawn last of those under v that paint at x, y of the window. */
	private static View paintedAt(View v, int x, int y) {
		Rect seen = new Rect();
		if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(seen) || !seen.contains(x, y)) {
			return null;
		}
		View top = v.willNotDraw() ? null : v;
		if (v instanceof ViewGroup) {
			List<View> kids = new ArrayList<>();
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				kids.add(((ViewGroup) v).getChildAt(i));
			}
			// raised views draw over their siblings
			kids.sort((a, b) -> Float.compare(a.getZ(), b.getZ()));
			for (View kid : kids) {
				View painted = paintedAt(kid, x, y);
				top = painted != null ? painted : top;
			}
		}
		return top;
	}

	private static void check(String screen, View window, View v, boolean scrolls) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		boolean text = v instanceof TextView && ((TextView) v).getText().length() > 0
				// the app shows its title in its own view in the bar
				&& !(v.getParent() instanceof Toolbar);
		if (v.isClickable() || text) {
			Rect seen = new Rect();
			if (v.getWidth() == 0 || v.getHeight() == 0) {
				fail(screen + ": " + v + " has no size");
			}
			if (!scrolls && (!v.getGlobalVisibleRect(seen) || seen.width() < v.getWidth() || seen.height() < v.getHeight())) {
				fail(screen + ": " + v + " is not whole on the screen");
			}
			if (text && ((TextView) v).getLayout() != null) {
				TextView t = (TextView) v;
				int lines = Math.min(t.getLineCount(), t.getMaxLines());
				if (t.getLayout().getLineBottom(lines - 1) > t.getHeight() - t.getCompoundPaddingTop() - t.getCompoundPaddingBottom()) {
					fail(screen + ": the words of " + v + " are cut");
				}
			}
			int[] at = new int[2];
			v.getLocationInWindow(at);
			View painted = paintedAt(window, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
			// a bare control laid over a word hides it; a row's front over its slide buttons is meant
			if (text && painted != null && !AppDriver.within(painted, v) && painted.isClickable() && !(painted instanceof ViewGroup)
					&& !(painted instanceof TextView && ((TextView) painted).getText().length() > 0)) {
				fail(screen + ": " + v + " is covered by " + painted);
			}
		}
		if (v instanceof ViewGroup) {
			boolean inner = scrolls || v instanceof AbsListView || v instanceof ScrollView || v instanceof ViewPager;
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				check(screen, window, ((ViewGroup) v).getChildAt(i), inner);
			}
		}
	}

	@Test
	public void everyControlOnTheWayInShowsWholeAndTakesItsTouch() {
		server.addUser("demo", "demo123");
		server.mkdir("demo", "/", "电影");
		server.addFile("demo", "/", "生日.mp4", 1024);
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		usable("splash");
		AppDriver.waitUntil("the splash to move on", () -> shadowOf(splash).peekNextStartedActivity() != null);
		Activity intro = AppDriver.next(splash);
		for (int page = 0; page < 3; page++) {
			usable("intro");
			AppDriver.swipe(intro.findViewById(R.id.vPager), -200);
		}
		AppDriver.tap(usable("last intro page"), intro.getString(R.string.str_login));

		final Activity login = AppDriver.next(intro);
		usable("login");
		((EditText) login.findViewById(R.id.login_account)).setText("demo");
		((EditText) login.findViewById(R.id.login_password)).setText("demo123");
		AppDriver.tap(login.findViewById(R.id.login_button));
		AppDriver.waitUntil("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		MainActivity main = AppDriver.next(login);
		final AbsListView list = ((CloudListFragment) main.getCloudFragment()).getListView().getRefreshableView();
		// the search header, the two section headers, the folder and the file
		AppDriver.waitUntil("the root folder", () -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		final View tabs = usable("cloud tab");

		AppDriver.tap(main.findViewById(R.id.action_menu));
		AppDriver.tap(usable("cloud menu"), main.getString(R.string.menu_new_folder));
		AppDriver.tap(usable("new folder dialog"), main.getString(R.string.str_cancel));
		AppDriver.tap(tabs, "生日.mp4");
		VideoPlayerActivity player = AppDriver.next(main);
		final VideoView video = (VideoView) player.findViewById(R.id.surface_view);
		AppDriver.waitUntil("the play URL", () -> shadowOf(video).getVideoURIString() != null);
		// the device has the video ready
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		// the first play's help lies over the player till it is tapped
		AppDriver.tap(usable("player help").findViewById(R.id.new_hands_helper_layout));
		assertSame(player.getWindow().getDecorView(), top());
		usable("player");
		AppDriver.tap(tabs, "电影");
		usable("folder", tabs);

		AppDriver.tap(main.findViewById(R.id.tab_button_more));
		int[] more = { R.id.profile_star_list, R.id.profile_recent_play, R.id.profile_transport, R.id.profile_inbox,
				R.id.profile_inviting, R.id.profile_guide_task, R.id.profile_settings };
		for (int id : more) {
			AppDriver.tap(usable("more tab", tabs).findViewById(id));
			final Activity entry = AppDriver.next(main);
			if (id == R.id.profile_inviting) {
				AppDriver.waitUntil("the invite codes", () -> entry.findViewById(R.id.invite_code) != null);
			}
			usable("more " + main.getResources().getResourceEntryName(id));
		}

		// the sonar's and the QR scan's endless animations run only as the touches move the clock
		ShadowChoreographer.setPaused(true);
		AppDriver.tap(main.findViewById(R.id.tab_button_discover));
		int[] discover = { R.id.id_sonar_button, R.id.id_rss_button, R.id.id_scan_button };
		for (int id : discover) {
			AppDriver.tap(usable("discover tab", tabs).findViewById(id));
			AppDriver.next(main);
			usable("discover " + main.getResources().getResourceEntryName(id));
		}
	}
}
