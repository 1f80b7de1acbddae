/*
 * Checks the usage logs the app sends: the launch log when the user leaves the main screen, the
 * play log when the player closes, and logs made offline, which are cached and sent first once the
 * network returns. Each test starts a server and logs alice in before it runs. logs narrows the
 * server's request record to log posts. has checks that a field=value pair appears as a whole
 * entry in that text.
 */
package com.ixraren.cloudplay.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.ixraren.cloudplay.AppDriver;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.ui.main.MainActivity;
import com.ixraren.cloudplay.ui.player.VideoPlayerActivity;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class UsageLogTest {

	private CloudServer server;
	private CloudplayApplication app;

	@Before
	public void setUp() {
		server = AppDriver.startServer();
		app = CloudplayApplication.instance;
		AppDriver.login(server, "alice", "pw");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The usage logs the server received, each as "/dac/log {field=value, ...}". */
	private List<String> logs() {
		return server.requests().stream().filter(r -> r.startsWith("/dac/log ")).collect(Collectors.toList());
	}

	private static boolean has(String log, String field) {
		// The pair must follow "{" or a space and be followed by "," or "}", so "A=2" matches
		// neither inside "DA=2" nor in "A=23".
		return Pattern.compile("[{ ]" + Pattern.quote(field) + "[,}]").matcher(log).find();
	}

	/** Back twice on the main screen, as a user leaves the app. */
	private void leaveApp() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onBackPressed();
		// Two presses leave the main screen, which the assert after them confirms.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void leavingTheAppSendsTheLaunchLog() {
		leaveApp();
		AppDriver.waitUntil("the launch log", () -> logs().size() == 1);
		String log = logs().get(0);
		assertTrue(log, has(log, "A=2") && has(log, "D=alice"));
	}

	@Test
	public void leavingThePlayerSendsThePlayLog() {
		File movie = new File(app.getFilesDir(), "movie.mp4");
		Intent intent = new Intent(app, VideoPlayerActivity.class).setData(Uri.fromFile(movie));
		// The movie file is never created. The player is taken through its whole lifecycle, and
		// the log goes out on leaving.
		Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().pause().stop().destroy();
		AppDriver.waitUntil("the play log", () -> logs().size() == 1);
		String log = logs().get(0);
		// A=3 is the play log's kind, D2 names the user and J holds the played path.
		assertTrue(log, has(log, "A=3") && has(log, "D2=alice") && has(log, "J=" + movie.getPath()));
	}

	@Test
	public void logsMadeOfflineAreKeptAndSentFirstOnceTheNetworkIsBack() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the app see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		leaveApp();
		AppDriver.waitUntil("the log kept", () -> app.getLogCache().size() == 1);
		// The log stays in the app's cache, and nothing reaches the server.
		assertEquals(0, logs().size());

		shadowOf(cm).setActiveNetworkInfo(online);
		leaveApp();
		// Once online, the second leave sends the cached log as well as its own, two in all.
		AppDriver.waitUntil("both logs sent", () -> logs().size() == 2);
		// the offline log says it was made with no network
		assertTrue(logs().get(0), has(logs().get(0), "F=" + com.ixraren.common.DeviceInfo.getDeviceId(app) + "null"));
		// The cache is emptied once its log has been sent.
		assertTrue(app.getLogCache().isEmpty());
	}
}
