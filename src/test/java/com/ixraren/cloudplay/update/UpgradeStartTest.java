/*
 * Checks that the app's data updaters run once after an upgrade and not again. Each updater step
 * logs its version under the tag AbstractUpdater, so the test learns which steps ran from that
 * log. With the last version code set to 5, the next start must run steps 6 and 7, store the
 * installed version code and open the intro. A second start then runs no steps and opens the login
 * screen.
 */
package com.ixraren.cloudplay.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.ixraren.cloudplay.AppDriver;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.ui.splash.Login;
import com.ixraren.cloudplay.ui.splash.NewFeatureIntroActivity;
import com.ixraren.cloudplay.ui.splash.SplashActivity;
import com.ixraren.cloudplay.utils.UserConfig;
import com.ixraren.common.util.Misc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import cloudserver.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeStartTest {

	private CloudServer server;

	@Before
	public void setUp() {
		server = AppDriver.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Starts the app; the name of the screen the splash opens. */
	private String start() {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppDriver.waitUntil("the splash to move on", () -> shadowOf(splash).peekNextStartedActivity() != null);
		// getNextStartedActivity takes the intent off the queue, so each start reports only its
		// own screen.
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	/** The updater steps that ran, by the version each logs. */
	private static List<String> stepsRun() {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AbstractUpdater")) {
			// The messages keep their logged order, for example "doUpdate : 6".
			out.add(item.msg);
		}
		return out;
	}

	@Test
	public void firstStartAfterAnUpgradeRunsTheNewStepsOnceAndNotAgain() {
		CloudplayApplication app = CloudplayApplication.instance;
		// data last updated by the release whose newest step was Updater2_6_1 (version 5)
		UserConfig.getInstance(app).setLastVersionCode(5);
		assertEquals(NewFeatureIntroActivity.class.getName(), start());
		assertEquals(Arrays.asList("doUpdate : 6", "doUpdate : 7"), stepsRun());
		// After the steps run, the stored version is the installed one.
		assertEquals(Misc.getPackageInfo(app).versionCode, UserConfig.getInstance(app).getLastVersionCode());

		// Clearing the log keeps the first start's steps out of the second count.
		ShadowLog.clear();
		assertEquals(Login.class.getName(), start());
		assertEquals(Arrays.asList(), stepsRun());
	}
}
