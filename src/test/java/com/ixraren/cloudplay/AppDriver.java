package com.ixraren.cloudplay;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;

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

	/**
	 * The shown view under within, on the laid-out screen, whose text is text; fails when none
	 * shows with a size.
	 */
	public static View shown(View within, String text) {
		// a frame's time, so that the screen is laid out
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		View v = find(within, text);
		if (v == null) {
			fail("nothing shows " + text);
		}
		return v;
	}

	private static View find(View v, String text) {
		if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A finger put down on the middle of the text shown under within and lifted there. */
	public static void tap(View within, String text) {
		press(shown(within, text), 0, 0);
	}

	/** A finger put down on the middle of v, laid out on the screen, and lifted there. */
	public static void tap(View v) {
		press(laidOut(v), 0, 0);
	}

	/** v, once the screen is laid out; fails when v does not show with a size. */
	private static View laidOut(View v) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) {
			fail("not shown: " + v);
		}
		return v;
	}

	/** A finger put down on the laid-out row at position of list and lifted there. */
	public static void tapRow(AdapterView<?> list, int position) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row == null) {
			fail("no row " + position + " shows");
		}
		press(laidOut(row), 0, 0);
	}

	/** A finger held on the middle of the text shown under within until the press is long. */
	public static void longPress(View within, String text) {
		press(shown(within, text), ViewConfiguration.getLongPressTimeout() + 100, 0);
	}

	/** A finger put down on the middle of the text shown under within, dragged dx sideways, lifted. */
	public static void swipe(View within, String text, int dx) {
		swipe(shown(within, text), dx);
	}

	/** A finger put down on the middle of v, laid out on the screen, dragged dx sideways, lifted. */
	public static void swipe(View v, int dx) {
		press(laidOut(v), 0, dx);
	}

	/** The view that the window's views handed the finger just put down to. */
	private static View touched(View window) {
		try {
			java.lang.reflect.Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
			first.setAccessible(true);
			View v = window;
			while (v instanceof ViewGroup && first.get(v) != null) {
				Object target = first.get(v);
				java.lang.reflect.Field child = target.getClass().getDeclaredField("child");
				child.setAccessible(true);
				v = (View) child.get(target);
			}
			return v;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether inner is outer or lies within it. */
	public static boolean within(View inner, View outer) {
		for (Object p = inner; p instanceof View; p = ((View) p).getParent()) {
			if (p == outer) {
				return true;
			}
		}
		return false;
	}

	/** Sends the touches to the window of v at v's place, as the screen would. */
	private static void press(View v, long holdMillis, int dx) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f;
		float y = at[1] + v.getHeight() / 2f;
		View window = v.getRootView();
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// a control takes the finger put on it; a word lets it through to what it labels
		View took = touched(window);
		if ((v.isClickable() || v.isLongClickable()) && !within(took, v)) {
			fail("the touch on " + v + " went to " + took);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
		for (int step = 1; step <= 10 && dx != 0; step++) {
			window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					x + dx * step / 10f, y, 0));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y, 0));
		// a second of the screen's frames: what scrolls as it draws (a pager turning) gets there
		Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			window.draw(new Canvas(frame));
		}
	}
}
