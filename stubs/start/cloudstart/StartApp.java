/*
 * The start program: runs the app under Robolectric (its host here) against the replacement cloud
 * server, as a new user would, and prints what each screen shows.
 * Run: mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package cloudstart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.cloudplay.AppDriver;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.model.CpFileBean;
import com.ixraren.cloudplay.ui.main.CloudListFragment;
import com.ixraren.cloudplay.ui.main.MainActivity;
import com.ixraren.cloudplay.ui.splash.SplashActivity;
import com.ixraren.cloudplay.widget.AbsSectionedBaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() {
		CloudServer server = AppDriver.startServer();
		server.addUser("demo", "demo123");
		server.mkdir("demo", "/", "电影");
		server.mkdir("demo", "/", "旅行");
		server.addFile("demo", "/", "生日.mp4", 52428800);
		server.addFile("demo", "/电影", "预告片.mp4", 10485760);
		System.out.println("server: " + server.baseUrl() + " (user demo / demo123)");

		Activity screen = start();
		show(screen);
		screen = AppDriver.next(screen);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.vPager);
		for (int page = 1; page < 4; page++) {
			pager.setCurrentItem(page);
			show(screen);
		}
		final Activity intro = screen;
		AppDriver.waitUntil("the last intro page", () -> intro.findViewById(R.id.login_draw_btn) != null);
		intro.findViewById(R.id.login_draw_btn).performClick();
		final Activity login = AppDriver.next(intro);
		show(login);
		((EditText) login.findViewById(R.id.login_account)).setText("demo");
		((EditText) login.findViewById(R.id.login_password)).setText("demo123");
		System.out.println("-- taps log in as demo");
		login.findViewById(R.id.login_button).performClick();
		AppDriver.waitUntil("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		showMain(AppDriver.next(login));

		System.out.println("-- the app is started again");
		showMain(AppDriver.next(start()));
		server.stop();
	}

	private Activity start() {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		show(splash);
		AppDriver.waitUntil("the splash to move on", () -> shadowOf(splash).peekNextStartedActivity() != null);
		return splash;
	}

	private void showMain(final MainActivity main) {
		final ListView list = ((CloudListFragment) main.getCloudFragment()).getListView().getRefreshableView();
		AppDriver.waitUntil("the root folder", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		show(main);
		AbsSectionedBaseAdapter rows = (AbsSectionedBaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			Object row = rows.isSectionHeaderPosition(i) ? "" : rows.getItem(i);
			System.out.println("    " + (row instanceof CpFileBean ? ((CpFileBean) row).getName() : "--"));
		}
	}

	private static void show(Activity activity) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		StringBuilder text = new StringBuilder();
		collect(activity.getWindow().getDecorView(), text);
		System.out.println("[" + activity.getClass().getSimpleName() + "] " + activity.getTitle() + text);
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			CharSequence s = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (s != null && s.length() > 0) {
				text.append(" | ").append(s);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), text);
			}
		}
	}
}
