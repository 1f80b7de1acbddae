/*
 * Drives the video player's more menu against the test server: each test uploads a file, plays it
 * from the cloud tab and taps a menu entry. The helper more taps the menu button and then an item
 * in the latest popup window. The helper download goes one popup deeper, into the list of
 * definitions. Downloading needs the storage stats and the bound download service set up before
 * the player starts. Report and share both pause the video first, and the tests then check the
 * server's requests, the toasts and the clipboard.
 */
package com.ixraren.cloudplay.ui.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixraren.cloudplay.AppDriver;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.main.MainActivity;
import com.zalnera.newdownload.common.DownloadHelperV3;
import com.zalnera.newdownload.common.DownloadManagerServiceV3;
import com.zalnera.newdownload.common.DownloadManagerV3;
import com.zalnera.newdownload.entity.NewDownloadInfo;

import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** What the player's "more" menu does: download, report, share. */
@RunWith(RobolectricTestRunner.class)
public class PlayerMenuTest extends PlayerCase {

	/** The player's more menu, then its item id. */
	private void more(VideoPlayerActivity p, int id) {
		// Tapping the more button shows a popup, and the item is looked up in whatever popup
		// window opened last, which is the menu just shown.
		AppDriver.tap(p.findViewById(R.id.iv_more));
		AppDriver.tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id));
	}

	/** The download menu, then its entry with the name of definition ft. */
	private void download(VideoPlayerActivity p, int ft) {
		more(p, R.id.tv_download);
		// The download entry opens a second popup, so the latest popup window is now the
		// definition list, not the more menu.
		RecyclerView rows = (RecyclerView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerView);
		// The rows fill in asynchronously, and the test taps index 3, so it waits until all four
		// rows are present before tapping.
		AppDriver.waitUntil("the definitions", () -> rows.getChildCount() == 4);
		// The row is found by its text, the entry ft of the app's definition names, so ft is an
		// index into that list, as 1 and 3 are below.
		AppDriver.tap(rows, app.getMultipleFtNames()[ft]);
	}

	@Test
	public void downloadTakesAnOfferedDefinitionAndRefusesAMissingOne() throws Exception {
		// The returned bytes are what the finished download must hold, byte for byte.
		byte[] bytes = upload("river.mp4", 300000);
		// the device has room, and runs the download service the main screen binds
		ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
		// The download helper is initialised, with the application in both arguments, before any
		// download is asked for.
		DownloadHelperV3.getInstance().init(app, app);
		// The service is created in-process, and its binder is registered so that a bindService
		// for this component from the app reaches this instance.
		DownloadManagerServiceV3 service = Robolectric.setupService(DownloadManagerServiceV3.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadManagerServiceV3.class),
				service.onBind(new Intent()));
		ActivityController<VideoPlayerActivity> c = play(cloudTab());
		// Definition 3 is one the uploaded video lacks, so the app answers with a toast instead of
		// a download.
		download(c.get(), 3);
		assertEquals("当前视频没有该清晰度的资源", ShadowToast.getTextOfLatestToast());
		download(c.get(), 1);
		// The download runs off the main thread, so the test polls until one task has finished.
		AppDriver.waitUntil("the download", () -> DownloadManagerV3.getInstance(app).getFinishedTasks().size() == 1);
		NewDownloadInfo done = DownloadManagerV3.getInstance(app).getFinishedTasks().get(0);
		// The finished task must be the definition asked for, index 1.
		assertEquals(1, done.getFt());
		assertArrayEquals(bytes, read(new FileInputStream(done.getLocalPath())));
		// Pause, stop and destroy, in the order Android uses when the player closes.
		c.pause().stop().destroy();
	}

	@Test
	public void reportClosesThePlayerAndTheFileIsThenRefusedInTheCloudTab() throws Exception {
		upload("river.mp4", 300000);
		MainActivity main = cloudTab();
		ActivityController<VideoPlayerActivity> c = play(main);
		// Reporting opens a confirm dialog and pauses the video while it shows.
		more(c.get(), R.id.tv_report);
		assertEquals(ShadowVideoView.PAUSE, video(c).getCurrentVideoState());
		ShadowDialog.getLatestDialog().findViewById(R.id.input_dialog_positive_button).performClick();
		// isFinishing is checked right after the click. The report request is awaited separately
		// because it may still be in flight.
		assertTrue(c.get().isFinishing());
		// Each server request is recorded as its path, a space, then its parameters, so the match
		// needs both the report path and the file's path.
		AppDriver.waitUntil("the report", () -> server.requests().stream()
				.anyMatch(r -> r.startsWith("/usercloud/v1/fileops/report ") && r.contains("path=/river.mp4")));
		c.pause().stop().destroy();

		// Tapping the reported file again in the cloud tab must be refused with a toast and must
		// start no activity.
		tap(main);
		assertEquals("该视频正在审核中，暂时无法播放...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void sharePausesCopiesTheLinkAndPlaysOn() throws Exception {
		upload("river.mp4", 300000);
		ActivityController<VideoPlayerActivity> c = play(cloudTab());
		VideoPlayerActivity p = c.get();
		// Share opens the share dialog and pauses playback while it is up.
		more(p, R.id.tv_share);
		assertEquals(ShadowVideoView.PAUSE, video(c).getCurrentVideoState());
		// the fourth item, the first of the second row: copy the link
		ViewGroup table = (ViewGroup) p.shareDialog.getContentView().findViewById(R.id.table_share_items);
		((ViewGroup) table.getChildAt(1)).getChildAt(0).performClick();
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip may only appear after posted work runs, so the test waits for it rather than
		// reading at once.
		AppDriver.waitUntil("the copied link", () -> clip.hasPrimaryClip());
		// The copied text must carry the share text's count of one file.
		assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains("1个文件"));
		// Once the link is copied, playback must be running again.
		assertEquals(ShadowVideoView.START, video(c).getCurrentVideoState());
		c.pause().stop().destroy();
	}
}
