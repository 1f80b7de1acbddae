package com.ixraren.cloudplay.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixraren.cloudplay.AppDriver;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.mobileapi.CloudSyncClient;
import com.ixraren.cloudplay.mobileapi.params.BaseAuthParam;
import com.ixraren.cloudplay.model.CpFileBean;
import com.ixraren.cloudplay.transport.download.DownLoadFinishFragment;
import com.ixraren.cloudplay.transport.upload.UploadHistoryInfo;
import com.ixraren.cloudplay.transport.upload.UploadUtil;
import com.ixraren.cloudplay.ui.main.CloudListFragment;
import com.ixraren.cloudplay.ui.main.MainActivity;
import com.ixraren.cloudplay.ui.player.VideoPlayerActivity;
import com.zalnera.newdownload.common.DownloadHelperV3;
import com.zalnera.newdownload.common.DownloadManagerServiceV3;
import com.zalnera.newdownload.common.DownloadManagerV3;
import com.zalnera.newdownload.entity.NewDownloadInfo;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import cloudserver.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	private CloudServer server;
	private CloudplayApplication app;

	@Before
	public void setUp() {
		server = AppDriver.startServer();
		app = CloudplayApplication.instance;
		AppDriver.login(server, "carol", "pw");
		UploadTest.wifi(app);
		ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
		// The device runs the download service the main screen binds (CloudplayApplication.initDownloader);
		// a binding left by an earlier test in this JVM is ended first.
		if (DownloadManagerV3.getInstance() != null) {
			DownloadManagerV3.getInstance().stopDownloadService(app);
		}
		DownloadHelperV3.getInstance().init(app, app);
		DownloadManagerServiceV3 service = Robolectric.setupService(DownloadManagerServiceV3.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadManagerServiceV3.class),
				service.onBind(new Intent()));
		app.initDownloader();
	}

	@After
	public void tearDown() {
		// The app's own exit of the download service, so the next test binds its own.
		if (DownloadManagerV3.getInstance() != null) {
			DownloadManagerV3.getInstance().stopDownloadService(app);
		}
		server.stop();
	}

	/** A local video uploaded through the app's upload queue; its cloud file. */
	private CpFileBean uploaded(File f) throws Exception {
		UploadHistoryInfo h = new UploadHistoryInfo();
		h.localPath = f.getPath();
		h.name = f.getName();
		h.fileSize = String.valueOf(f.length());
		h.serverPath = "/";
		UploadUtil.startUploadIndexing(app.getDatabaseHelper().saveOrUpdateUploadHistory(h), app.getDatabaseHelper());
		AppDriver.waitUntil("the upload", () -> app.getDatabaseHelper().getAllUploadHistory().get(0).status == 4);
		BaseAuthParam p = new BaseAuthParam();
		p.put("path", "/");
		return CloudSyncClient.getMetadataFiles(p).get(0);
	}

	/** The cloud tab's download of the named file in the definition ft, tapped as a person would. */
	private NewDownloadInfo download(String name, int ft) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View list = ((CloudListFragment) main.getCloudFragment()).getListView().getRefreshableView();
		AppDriver.waitUntil("the file", () -> list.isShown() && ((ListView) list).getCount() > 0);
		AppDriver.longPress(list, name);
		AppDriver.tap(main.getWindow().getDecorView(), main.getString(R.string.player_download));
		String definition = app.getMultipleFtNames()[ft];
		AppDriver.waitUntil("the definitions", () -> main.getSupportFragmentManager().findFragmentByTag("download") != null);
		AppDriver.tap(main.getSupportFragmentManager().findFragmentByTag("download").getView(), definition);
		AppDriver.waitUntil("the download", () -> DownloadManagerV3.getInstance(app).getFinishedTasks().size() == 1);
		NewDownloadInfo done = DownloadManagerV3.getInstance(app).getFinishedTasks().get(0);
		// the saved file is named with the definition that was tapped
		assertTrue(done.getLocalPath(), done.getLocalPath().endsWith(definition + ".mp4"));
		return done;
	}

	@Test
	public void cloudFileDownloadsToTheSameBytesAndPlaysFromTheFinishedTab() throws Exception {
		File f = UploadTest.video("walk.mp4", 1500000);
		uploaded(f);
		NewDownloadInfo done = download("walk.mp4", 1);
		assertTrue(ShadowToast.showedToast("添加成功"));
		assertArrayEquals(UploadTest.read(f), UploadTest.read(new File(done.getLocalPath())));

		ActivityController<TransportActivity> c = Robolectric.buildActivity(TransportActivity.class).setup();
		AppDriver.tap(c.get().getWindow().getDecorView(), "已缓存");
		AppDriver.waitUntil("the finished tab", () -> finishedList(c.get()).getAdapter().getCount() == 1);
		AppDriver.tapRow(finishedList(c.get()), 0);
		Intent play = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(done.getLocalPath(), play.getData().getPath());
		c.destroy();
		// a tap on the player's back button leaves it
		ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup();
		AppDriver.tap(player.get().findViewById(R.id.player_back_button));
		assertTrue(player.get().isFinishing());
		player.pause().stop().destroy();
	}

	@Test
	public void finishedDownloadWithoutItsFileShowsTheDialogAndDeletingRemovesRowAndFile() throws Exception {
		uploaded(UploadTest.video("sea.mp4", 200000));
		File local = new File(download("sea.mp4", 2).getLocalPath());
		ActivityController<TransportActivity> c = Robolectric.buildActivity(TransportActivity.class).setup();
		AppDriver.tap(c.get().getWindow().getDecorView(), "已缓存");
		AppDriver.waitUntil("the finished tab", () -> finishedList(c.get()).getAdapter().getCount() == 1);
		File moved = new File(local.getPath() + ".moved");
		assertTrue(local.renameTo(moved));
		AppDriver.tapRow(finishedList(c.get()), 0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, shadowOf(c.get()).getNextStartedActivity());
		assertTrue(moved.renameTo(local));

		View tab = finishedTab(c.get());
		AppDriver.tap(tab, app.getString(R.string.select_all));
		AppDriver.tap(tab, app.getString(R.string.str_delete));
		ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_positive_button).performClick();
		assertEquals(0, finishedList(c.get()).getAdapter().getCount());
		assertEquals(0, DownloadManagerV3.getInstance(app).getFinishedTasks().size());
		assertFalse(local.exists());
		c.destroy();
	}

	private static View finishedTab(TransportActivity a) {
		for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof DownLoadFinishFragment) {
				return f.getView();
			}
		}
		return null;
	}

	private static ListView finishedList(TransportActivity a) {
		return (ListView) finishedTab(a).findViewById(R.id.lvDownLoad);
	}
}
