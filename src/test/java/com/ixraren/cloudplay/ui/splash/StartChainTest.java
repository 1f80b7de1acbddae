/*
 * Walks the app's start: the splash, then the feature intro and login on a first start, or
 * straight to the main screen once a user has logged in. Each test gets a fresh test server,
 * started before it and stopped after it. startApp waits until the splash has started its next
 * screen. openLogin swipes through the intro and taps its login entry. logIn fills both fields and
 * taps the view bearing the login text. AppDriver.next takes the screen the given activity
 * started, so the helpers follow the order the screens open in.
 */
package com.ixraren.cloudplay.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.ixraren.cloudplay.AppDriver;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.main.CloudListFragment;
import com.ixraren.cloudplay.ui.main.MainActivity;
import com.ixraren.cloudplay.utils.UserConfig;
import com.ixraren.common.util.Misc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cloudserver.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

	/**
	 * One server per test, so users and files never carry over between tests.
	 */
	private CloudServer server;

	@Before
	public void setUp() {
		server = AppDriver.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private SplashActivity startApp() {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// peek leaves the started intent in place for AppDriver.next to take.
		AppDriver.waitUntil("the splash to move on", () -> shadowOf(splash).peekNextStartedActivity() != null);
		return splash;
	}

	private Login openLogin() {
		NewFeatureIntroActivity intro = AppDriver.next(startApp());
		ViewPager pager = (ViewPager) intro.findViewById(R.id.vPager);
		// Three swipes pass the intro pages to the one that offers login.
		for (int page = 0; page < 3; page++) {
			AppDriver.swipe(pager, -200);
		}
		AppDriver.tap(pager, intro.getString(R.string.str_login));
		return AppDriver.next(intro);
	}

	private void logIn(Login login, String account, String password) {
		((EditText) login.findViewById(R.id.login_account)).setText(account);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		// The whole window is searched, since the login button is found by its text.
		AppDriver.tap(login.getWindow().getDecorView(), login.getString(R.string.str_login));
	}

	@Test
	public void firstStartRunsTheUpdatersThenShowsIntroAndLogin() {
		Login login = openLogin();
		// The first start records the installed version code, so the updaters will not run again.
		assertEquals(Misc.getPackageInfo(login).versionCode, UserConfig.getInstance(login).getLastVersionCode());
		assertTrue(login.findViewById(R.id.login_button).isShown());
	}

	@Test
	public void loginRefusesEmptyAndWrongPasswordsThenOpensTheCloudTab() {
		server.addUser("alice", "secret");
		server.mkdir("alice", "/", "电影");
		// Alice has one folder and one 1024-byte file at the root.
		server.addFile("alice", "/", "a.mp4", 1024);
		final Login login = openLogin();

		logIn(login, "alice", "");
		// An empty password is refused locally with an immediate toast, while a wrong one needs
		// the server's answer and is awaited.
		assertEquals(login.getString(R.string.str_password_empty), ShadowToast.getTextOfLatestToast());
		logIn(login, "alice", "wrong");
		AppDriver.waitUntil("the refusal", () -> login.getString(R.string.str_login_failed)
				.equals(ShadowToast.getTextOfLatestToast()));

		logIn(login, "alice", "secret");
		AppDriver.waitUntil("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		// The correct password opens the main screen, whose cloud list is a pull-to-refresh view
		// wrapping a ListView.
		MainActivity main = AppDriver.next(login);
		final ListView list = ((CloudListFragment) main.getCloudFragment()).getListView().getRefreshableView();
		// the search header, the two section headers, the folder and the file
		AppDriver.waitUntil("the root folder", () -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
	}

	@Test
	public void laterStartLogsInByItself() {
		// Logs bob in and saves his credentials, so a later start can log in again without help.
		AppDriver.login(server, "bob", "pw");
		// only a login with the saved password gets past a token the server no longer takes
		UserConfig.getInstance(CloudplayApplication.instance).setToken("stale");
		SplashActivity splash = startApp();
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// The splash went to the main screen, and the current user is bob.
		assertEquals("bob", CloudplayApplication.instance.getCurrentUserName());
	}
}
