package com.ixraren.cloudplay;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixraren.cloudplay.controller.ReportManager;
import com.ixraren.cloudplay.utils.UserConfig;
import com.ixraren.common.util.Misc;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import cloudserver.CloudServer;

/**
 * Drives the app as the program joins it: a replacement server the app points at, the main
 * looper run while background work ends, and the activities the app starts.
 */
public final class AppDriver {

	private AppDriver() {
	}

	/**
	 * A fresh server on a free loopback port, with the app's setting pointed at it.
	 */
	public static CloudServer startServer() {
		try {
			// the app keeps its settings and its report records in singletons; a test starts as a
			// fresh install
			java.lang.reflect.Field config = UserConfig.class.getDeclaredField("instance");
			config.setAccessible(true);
			config.set(null, null);
			java.lang.reflect.Field reports = ReportManager.class.getDeclaredField("instance");
			java.lang.reflect.Constructor<ReportManager> fresh = ReportManager.class.getDeclaredConstructor();
			reports.setAccessible(true);
			fresh.setAccessible(true);
			reports.set(null, fresh.newInstance());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		CloudServer server = CloudServer.start(0);
		System.setProperty("cloudplay.server", server.baseUrl());
		return server;
	}

	/**
	 * Runs the main looper until cond holds; fails after ten seconds.
	 */
	public static void waitUntil(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/**
	 * Logs in as the app does after a good login (the server's token and the encrypted password
	 * are kept in UserConfig), on an install whose data updaters have run.
	 */
	public static void login(CloudServer server, String user, String password) {
		server.addUser(user, password);
		if (com.ixraren.cloudplay.mobileapi.CloudSyncClient.login(CloudplayApplication.instance, user, password) != 0) {
			fail("login refused for " + user);
		}
		UserConfig.getInstance(CloudplayApplication.instance).setLastVersionCode(
				Misc.getPackageInfo(CloudplayApplication.instance).versionCode);
	}

	/**
	 * Creates and shows the activity that from started last, with its intent.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			fail(from.getClass().getSimpleName() + " started no activity");
		}
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
