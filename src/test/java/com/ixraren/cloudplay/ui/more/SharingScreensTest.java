/*
 * Robolectric tests in which a fresh local cloud server holds alice, who is logged in and owns
 * movie.mp4, and bob, who receives and saves what she shares. The tests drive the share dialog,
 * the share-to-user screen, the QR code screen, the inbox, the invite code list and the task list.
 * They check the outcome through the clipboard, toasts, started intents and the server's recorded
 * requests and file lists. Network work is asynchronous, so each step polls a condition through
 * AppDriver.waitUntil before it asserts. Each test gets its own server and movieId from setUp, and
 * tearDown resets the static WeChat flag.
 */
package com.ixraren.cloudplay.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixraren.cloudplay.AppDriver;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.adapter.NewerTaskAdapter;
import com.ixraren.cloudplay.bean.GenShareLinkResponse;
import com.ixraren.cloudplay.mobileapi.CBResponseHandler;
import com.ixraren.cloudplay.mobileapi.CloudAsyncClient;
import com.ixraren.cloudplay.mobileapi.CloudSyncClient;
import com.ixraren.cloudplay.mobileapi.params.BaseAuthParam;
import com.ixraren.cloudplay.mobileapi.response.CBaseResponse;
import com.ixraren.cloudplay.model.CpFileBean;
import com.ixraren.cloudplay.model.CpInvitingCodeBean;
import com.ixraren.cloudplay.model.InboxMessageEntity;
import com.ixraren.cloudplay.utils.ShareUtil;
import com.ixraren.cloudplay.widget.share.ShareDialog;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cloudserver.CloudServer;

/** Share, inbox, invite and task screens, tried by two users of one server. */
@RunWith(RobolectricTestRunner.class)
public class SharingScreensTest {

	private static final Pattern LINK = Pattern.compile("http://files\\.example/v3/share/(\\w+)\\?password=(\\d{4})");

	private CloudServer server;
	private final Context app = CloudplayApplication.instance;
	/**
	 * The server's id for alice's movie.mp4; it goes into the share dialog's file bean and the
	 * share-to-user intent.
	 */
	private long movieId;

	@Before
	public void setUp() {
		// Order matters: bob must exist on the server before tests log in as him or share to him,
		// and alice is logged in before her file is added.
		server = AppDriver.startServer();
		server.addUser("bob", "bobpw");
		AppDriver.login(server, "alice", "alicepw");
		movieId = server.addFile("alice", "/", "movie.mp4", 2048);
	}

	@After
	public void tearDown() {
		// The flag is static and one test sets it true; resetting it lets the next test start with
		// WeChat reported missing.
		WXAPIFactory.setWXAppInstalled(false);
		server.stop();
	}

	/** The text of the last toast, plain or drawn by the app's own toast view. */
	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// The app's own toast layout carries R.id.toast_label; a plain toast has no such view, so
		// the shadow's text is used instead.
		if (t != null && t.getView() != null && t.getView().findViewById(R.id.toast_label) != null) {
			return ((TextView) t.getView().findViewById(R.id.toast_label)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private void waitToast(final String text) {
		// text.equals is called on the expected text, so this stays false rather than throwing
		// while no toast has been shown.
		AppDriver.waitUntil("the toast " + text, () -> text.equals(toast()));
	}

	private String clip() {
		ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// An empty clipboard yields "" rather than null, so pattern matching and string checks on
		// the result never meet null.
		return cm.hasPrimaryClip() ? cm.getPrimaryClip().getItemAt(0).getText().toString() : "";
	}

	/** Opens the share dialog over host as the cloud tab does and taps the item labelled label. */
	private void share(final Activity host, int label) {
		// Only the meta id and the name are set, which is what the share paths here need to
		// identify the file.
		final CpFileBean file = new CpFileBean();
		file.setMetaId(movieId);
		file.setName("movie.mp4");
		final ShareDialog dialog = ShareUtil.createShareDialog(host);
		dialog.setShareListener(new ShareDialog.ShareListener() {
			@Override
			public void onShare(int type) {
				// The tapped item's type decides the channel; the dialog is dismissed after the
				// share has been started.
				ShareUtil.share(type, host, Collections.singletonList(file));
				dialog.dismiss();
			}

			@Override
			public void onDismissed() {
			}
		});
		AppDriver.tap(dialog.getContentView(), host.getString(label));
	}

	/** Saves a share as the scanner and the inbox do; returns the errorCode. */
	private int save(String code, String password) {
		// MIN_VALUE means no answer yet; success is recorded as 0 and a failure as the server's
		// error code. An array lets the anonymous handler write to it.
		final int[] result = { Integer.MIN_VALUE };
		CloudAsyncClient.addSharedResource(code, password, null,
				new CBResponseHandler<String>(new TypeReference<CBaseResponse<String>>() {}) {
					@Override
					public void onSuccess(String s) {
						result[0] = 0;
					}

					@Override
					public void onFailure(int code, String message) {
						result[0] = code;
					}
				});
		// Blocks until either callback has fired, so the caller always gets a definite code.
		AppDriver.waitUntil("the save", () -> result[0] != Integer.MIN_VALUE);
		return result[0];
	}

	@Test
	public void copyLinkPutsTheLinkAndPasswordOnTheClipboardAndWeChatIsRefusedWhenMissing() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// With WeChat missing, the tap ends in the refusal toast straight away.
		share(host, R.string.share_wechat);
		assertEquals(host.getString(R.string.wechat_share_not_installed), toast());

		share(host, R.string.share_copy_link);
		// The link exists only after the server answers the share/create request, so the clipboard
		// is polled.
		AppDriver.waitUntil("the copied link", () -> LINK.matcher(clip()).find());
		Matcher m = LINK.matcher(clip());
		// find() must succeed before group() can be read.
		m.find();
		assertTrue(GenShareLinkResponse.isAvailableShareLink(m.group()));
		assertTrue(clip().contains("1个文件") && clip().endsWith("提取密码:" + m.group(2)));
		// Exactly one create request means the refused WeChat share made none and only the copy
		// did.
		assertEquals(1, server.requests().stream().filter(r -> r.startsWith("/usercloud/v1/share/create")).count());

		WXAPIFactory.setWXAppInstalled(true);
		share(host, R.string.share_weichat_friends);
		AppDriver.waitUntil("the message to WeChat", () -> WXAPIFactory.lastSentRequest() != null);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastSentRequest();
		// The friends item targets the timeline scene.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertTrue(LINK.matcher(((WXWebpageObject) req.message.mediaObject).webpageUrl).matches());
	}

	@Test
	public void shareToUserRefusesStrangersAndOneselfThenReachesTheRecipient() {
		Intent intent = new Intent(app, ShareToPPUserActivity.class).putExtra("video_to_share", String.valueOf(movieId));
		final ShareToPPUserActivity a = Robolectric.buildActivity(ShareToPPUserActivity.class, intent).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.share_user_list);

		search(a, "nobody");
		waitToast(a.getString(R.string.not_pptv_user));
		search(a, "alice");
		AppDriver.waitUntil("alice found", () -> a.userAdapter.getCount() == 1);
		AppDriver.tapRow(list, 0);
		assertEquals("不能分享给自己", toast());

		search(a, "bob");
		// The count alone could still be 1 from the alice search, so the row must also be bob's.
		AppDriver.waitUntil("bob found", () -> a.userAdapter.getCount() == 1
				&& "bob".equals(a.userAdapter.getItem(0).getUsername()));
		AppDriver.tapRow(list, 0);
		waitToast("分享成功");
		// A successful share finishes the screen.
		assertTrue(a.isFinishing());

		// bob is now a recent recipient
		final ShareToPPUserActivity again = Robolectric.buildActivity(ShareToPPUserActivity.class, intent).setup().get();
		// A new screen lists bob before any search, taken from the recent recipients.
		AppDriver.waitUntil("the recent recipients", () -> again.userAdapter.getCount() == 1);
	}

	private void search(final ShareToPPUserActivity a, String name) {
		EditText box = (EditText) a.findViewById(R.id.cloud_search_key_et);
		box.setText(name);
		// Typing starts the local searchTask; enter is sent only after it finishes, so the server
		// search follows it.
		AppDriver.waitUntil("the local search", () -> a.searchTask.getStatus() == AsyncTask.Status.FINISHED);
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void qrCodeCarriesTheLinkThatAnotherUserSaves() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		share(host, R.string.share_weichat_qrcode);
		// The QR item starts a new activity rather than showing a dialog.
		AppDriver.waitUntil("the QR screen", () -> shadowOf(host).peekNextStartedActivity() != null);
		QRCodeShareActivity qr = AppDriver.next(host);
		assertEquals("movie.mp4", ((TextView) qr.findViewById(R.id.share_file_name_tv)).getText().toString());
		String password = ((TextView) qr.findViewById(R.id.share_password_tv)).getText().toString();

		Bitmap bmp = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.share_qr_code_iv)).getDrawable()).getBitmap();
		int[] px = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// PURE_BARCODE tells the reader that the image holds only the code, with no search for it
		// needed.
		hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
		String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px))), hints).getText();
		assertTrue(GenShareLinkResponse.isAvailableShareLink(link));
		assertEquals(password, GenShareLinkResponse.getParamValue(link, "password"));
		// the link pasted without its password has none
		assertNull(GenShareLinkResponse.getParamValue(link.substring(0, link.indexOf('?')), "password"));

		AppDriver.login(server, "bob", "bobpw");
		String code = GenShareLinkResponse.getCodeFromShareLink(link);
		// A wrong password is picked for certain: "1111" if the real one is "0000", else "0000";
		// the server answers 62.
		assertEquals(62, save(code, "0000".equals(password) ? "1111" : "0000"));
		assertEquals(0, save(code, password));
		// Saving the same share a second time is answered with 25.
		assertEquals(25, save(code, password));
		// A single entry shows that neither the failed save nor the repeated one added a file.
		assertEquals(Collections.singletonList("movie.mp4"), server.list("bob", "/"));
	}

	@Test
	public void inboxPagesCopiesSavesAndDeletes() {
		for (String name : new String[] { "a.mp4", "b.mp4", "c.mp4" }) {
			final long id = server.addFile("alice", "/", name, 100);
			final boolean[] sent = { false };
			CloudAsyncClient.shareToAccount(String.valueOf(id), "bob", new CBResponseHandler<String>(
					new TypeReference<CBaseResponse<String>>() {}) {
				@Override
				public void onSuccess(String s) {
					sent[0] = true;
				}
			});
			// Each share is awaited before the next, so their order on the server is a, b, c.
			AppDriver.waitUntil("the share to bob", () -> sent[0]);
		}
		// bob's inbox: his 3 invite codes, then the 3 shares; pages of 5, newest first
		AppDriver.login(server, "bob", "bobpw");
		InBoxActivity activity = Robolectric.buildActivity(InBoxActivity.class).setup().get();
		final InboxFragment inbox = (InboxFragment) activity.getFragmentManager().findFragmentById(R.id.content);
		AppDriver.waitUntil("the first page", () -> inbox.adapter.getCount() == 5);
		// Six messages in pages of five: pulling up loads the sixth.
		inbox.onPullUpToRefresh(inbox.getListView());
		AppDriver.waitUntil("the second page", () -> inbox.adapter.getCount() == 6);

		InboxMessageEntity code = inbox.adapter.getMessage(5);
		// Newest first, so index 5 is the oldest message, one of the invite codes, whose type is
		// 0.
		assertEquals(0, code.getType());
		AppDriver.tap(row(inbox, 5).findViewById(R.id.inbox_action_copy));
		assertEquals(code.getContent(), clip());

		assertTrue(inbox.adapter.getMessage(0).getContent().contains("\"name\":\"c.mp4\""));
		// On a share row the same copy button saves the file, after a confirm dialog.
		AppDriver.tap(row(inbox, 0).findViewById(R.id.inbox_action_copy));
		confirm();
		waitToast(activity.getString(R.string.str_save_successfully));
		assertEquals(Collections.singletonList("c.mp4"), server.list("bob", "/"));
		AppDriver.tap(row(inbox, 0).findViewById(R.id.inbox_action_copy));
		confirm();
		// A second save of the same file meets the one already in bob's root.
		waitToast(activity.getString(R.string.str_file_already_exists));

		AppDriver.tap(row(inbox, 0).findViewById(R.id.inbox_action_delete));
		confirm();
		waitToast(activity.getString(R.string.str_deletion_succeed));
		// The row is dropped from the adapter at once, 6 becoming 5.
		assertEquals(5, inbox.adapter.getCount());
		inbox.onPullDownToRefresh(inbox.getListView());
		// The reload proves the deletion reached the server: c.mp4 is gone and b.mp4 now leads the
		// first page.
		AppDriver.waitUntil("the reload", () -> inbox.adapter.getCount() == 5
				&& inbox.adapter.getMessage(0).getContent().contains("b.mp4"));
	}

	/** Row i of the inbox on the laid-out screen, swiped open to show its buttons. */
	private static View row(InboxFragment inbox, int i) {
		ListView list = inbox.getListView().getRefreshableView();
		list.setSelection(i);
		// The selection scrolls only once the main looper runs the layout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		// Child views are counted from the first visible position and include header views. For
		// example, i = 5 with one header and first visible 3 gives child 3.
		View row = list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		// A leftward swipe slides the row's front away to reveal its buttons.
		AppDriver.swipe(row, -200);
		return row;
	}

	private static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Accepts the latest confirm dialog, the one the last row action opened.
		d.findViewById(R.id.message_dialog_positive_button).performClick();
	}

	@Test
	public void inviteCodesListCopyAndShareBySms() {
		InvitingActivity activity = Robolectric.buildActivity(InvitingActivity.class).setup().get();
		final InvitingCodeFragment f = (InvitingCodeFragment) activity.getFragmentManager().findFragmentById(R.id.content);
		// The adapter exists only after the codes load.
		AppDriver.waitUntil("the codes", () -> f.codeAdapter != null && f.codeAdapter.getCount() == 4);
		String code = f.codeAdapter.getCodeAt(0, 0).getCode();

		// the list's header view, the section's header, then the rows; a row swipes open to its copy button
		ListView list = f.getListView();
		// Adding 1 skips the section header and reaches the first code row.
		View row = list.getChildAt(list.getHeaderViewsCount() + 1 - list.getFirstVisiblePosition());
		AppDriver.swipe(row, -200);
		AppDriver.tap(row.findViewById(R.id.invite_code_copy));
		// The copied text starts with the inviter's name, the prefix and the code.
		assertTrue(clip().startsWith("alice " + activity.getString(R.string.str_invite_prefix) + " " + code));
		assertEquals(activity.getString(R.string.str_copy_code_successfully), toast());

		row.findViewById(R.id.invite_code_share).performClick();
		View popup = shadowOf(CloudplayApplication.instance).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.share_message_img_button).performClick();
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS body equals the copied text, so both actions share one message.
		assertEquals(clip(), sms.getStringExtra("sms_body"));
		assertFalse(shadowOf(CloudplayApplication.instance).getLatestPopupWindow().isShowing());

		// a used code goes to section 1, below the two unused ones; its row doesn't swipe open
		List<CpInvitingCodeBean> codes = new ArrayList<CpInvitingCodeBean>();
		for (int i = 0; i < 3; i++) {
			codes.add(f.codeAdapter.getCodeAt(0, i));
		}
		codes.get(2).setIs_submit(true);
		// The edited list is fed back as though it had just loaded, which re-sorts it into
		// sections.
		f.onCodesLoaded(null, codes);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		// Offset 4 passes section 0's header, its two unused rows and section 1's header, reaching
		// the used code.
		View used = list.getChildAt(list.getHeaderViewsCount() + 4 - list.getFirstVisiblePosition());
		assertEquals(codes.get(2).getCode(), ((TextView) used.findViewById(R.id.invite_code)).getText().toString());
		AppDriver.swipe(used, -200);
		// A translation of 0 shows that the swipe did not move the front, so the row stayed
		// closed.
		assertEquals(0f, used.findViewById(R.id.front).getTranslationX(), 0f);
	}

	@Test
	public void tasksShowWhatTheServerHoldsAndOpenTheirDetails() {
		BaseAuthParam sonar = new BaseAuthParam();
		sonar.put("lat", "31.2304");
		sonar.put("lng", "121.4737");
		// The request is sent directly so that the server records a sonar search for alice, which
		// completes that task.
		CloudSyncClient.request("/usercloud/v1/search/sonarsearch", sonar);
		GuideTaskActivity activity = Robolectric.buildActivity(GuideTaskActivity.class).setup().get();
		final GuideTasksFragment f = (GuideTasksFragment) activity.getFragmentManager().findFragmentById(R.id.content);
		final ListView list = f.getListView();
		// Seven rows are the header plus the six tasks the adapter holds.
		AppDriver.waitUntil("the tasks", () -> list.getCount() == 7);
		NewerTaskAdapter tasks = (NewerTaskAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<Boolean> done = new ArrayList<Boolean>();
		for (int i = 0; i < tasks.getCount(); i++) {
			done.add(tasks.getTask(i).isDone());
		}
		// alice holds a file and searched by sonar: those two tasks are done, the rest are open; 2 of 10 GB earned
		assertEquals(java.util.Arrays.asList(true, false, false, false, true, false), done);
		assertEquals(2, f.gottenSpace);
		assertEquals(10, f.totalSpace);

		list.setSelection(6);
		// The last task opens the invite screen.
		AppDriver.tapRow(list, 6);
		assertEquals(InvitingActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.id_action_detail);
		RewardDetailActivity detail = AppDriver.next(activity);
		ListView rewards = ((RewardsDetailFragment) detail.getFragmentManager().findFragmentById(R.id.container)).getListView();
		// The two rewards match the 2 GB earned above.
		assertEquals(2, rewards.getCount());
	}
}
