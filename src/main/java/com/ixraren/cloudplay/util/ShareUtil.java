/*
 * Shares cloud files and text through the clipboard, SMS or WeChatShare. requestShareLink sends a
 * GET request built from the shareLink resource, the user's name and token, and the URL-encoded
 * directory. On a 200 reply, it reads result.code and result.password from the JSON body through
 * buildShareUrl and extractPassword, then sends the link through the channel chosen by shareFlag.
 * Failed requests, missing resources and JSON parse errors all end in the share_error toast
 * through showShareError. onShareClicked checks WeChatShare's status before sharing plain text.
 */
package com.ixraren.cloudplay.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.widget.CloudToast;
import com.ixraren.cloudplay.widget.CustomRemindDialog;
import com.ixraren.cloudplay.utils.WeChatShare;
import com.ixraren.cloudplay.utils.UserConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtil {
	private static final String logTag = ShareUtil.class.getName();

	public static void copyTextWithToast(Context context, String shareText) {
		copyTextWithToast(context, shareText, context
				.getString(R.string.share_success));
	}

	@SuppressWarnings("deprecation")
	public static void copyTextWithToast(Context context, String shareText,
			String msg) {
		// setText replaces the current clipboard content with plain text; the toast shows the
		// success icon with msg.
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(shareText);
		CloudToast.showTextWithIconToast(context, msg, R.drawable.ic_toast_success);
	}

	// 请求分享链接，按 shareFlag 分享到微信(0)、短信(1)或剪贴板(2)
	public static void requestShareLink(final Context context, String mDirectory,
			final short shareFlag, final Map<String, String> share) {
		try {
			String urlWithParams = context.getResources().getString(
					R.string.shareLink);
			// Only the user name and the path are URL-encoded; the token is inserted as it is and
			// is_private is always "true".
			urlWithParams = urlWithParams
					+ String.format("?username=%s&token=%s&is_private=%s&pathArray=%s"
							, URLEncoder.encode(UserConfig.getInstance(context).getUserName(), "UTF-8")
							, UserConfig.getInstance(context).getToken()
							, "true"
							, URLEncoder.encode(mDirectory, "UTF-8"));

			AsyncHttpClient client = new AsyncHttpClient();
			// The request times out after 20 seconds.
			client.setTimeout(20000);
			client.get(context, urlWithParams, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, String content) {
					// Other success codes, and any shareFlag other than 0, 1 or 2, end without a
					// toast or any other feedback.
					if (statusCode == 200) {
						switch (shareFlag) {
						case 0:
							try {
								// The channel-0 text is built from the password, the Share_Name
								// entry and the Share_Num entry. The thumbnail is the launcher
								// icon filled and cropped to 100x100.
								String shareText = buildShareText(content, share);
								Bitmap thumbBitmap = createShareThumbnail(context,
										share);
								String shareLink = buildShareUrl(content);
								shareImageToWeChat(context, thumbBitmap, shareLink,
										shareText);
							} catch (JSONException e) {
								showShareError(context);
							}
							break;
						case 1:
							try {
								String shareLink = buildShareUrl(content);
								// Channels 1 and 2 build the same message (file count, link and
								// password) and differ only in sending it by SMS or copying it.
								String shareScret = extractPassword(content);
								String msg = "我正在通过ExampleCloud，向您分享"
										+ share.get("Share_Num") + "个文件（夹）.";
								shareBySms(context, msg + "\n" + "分享链接如下:"
										+ shareLink + "，" + shareScret);
							} catch (JSONException e1) {
								showShareError(context);
							}
							break;
						case 2:
							try {
								String shareLink = buildShareUrl(content);
								String shareScret = extractPassword(content);
								String msg = "我正在通过ExampleCloud，向您分享"
										+ share.get("Share_Num") + "个文件（夹）.";
								String shareText = msg + "\n" + "分享链接如下:"+shareLink+ "，" + shareScret;
								
								copyTextWithToast(context, shareText);
							} catch (JSONException e1) {
								showShareError(context);
							}
							break;
						}

					}
				};

				@Override
				public void onFailure(Throwable arg0, String arg1) {
					super.onFailure(arg0, arg1);
					// Any request failure reported by the client ends in the share_error toast.
					showShareError(context);
				}
			});
		} catch (Resources.NotFoundException e) {
			// Reached if the shareLink string resource is missing or if encoding the user name or
			// path to UTF-8 fails.
			showShareError(context);
		} catch (UnsupportedEncodingException e) {
			showShareError(context);
		}

	}

	private static Bitmap createShareThumbnail(Context context,
			Map<String, String> share) {
		return ImageUtils.decodeResourceScaled(context,
				R.drawable.ic_launcher, 100, 100, true);
	}

	/**
	 * Example: a reply password of "ab12", Share_Name "movie" and Share_Num "3" give three lines:
	 * the bracketed extractPassword text, "movie", and "3" followed by the file-count suffix. A
	 * missing map entry appears as the text "null".
	 */
	private static String buildShareText(String content,
			Map<String, String> share) throws JSONException {
		String shareScret = extractPassword(content);
		String ps = "[" + shareScret + "]";
		String infos = share.get("Share_Name");
		String numStr = share.get("Share_Num") + "个文件（夹）";
		return ps + "\n" + infos + "\n" + numStr;
	}

	static void showShareError(Context context) {
		Toast.makeText(context, R.string.share_error, Toast.LENGTH_SHORT).show();
	}

	static void shareImageToWeChat(Context context, Bitmap bitmap,String share_link,
			String share_description) {
		String title = "ExampleCloud分享";
		String description = share_description;
		WeChatShare wcs = WeChatShare.getInstance();
		// Shares a web page with a fixed title, the link and the built description; the final
		// argument is passed to shareWebpage as 0.
		wcs.shareWebpage(description, share_link, title, bitmap,0);
	}

	public static void shareBySms(Context context, String msg) {
		Uri smsToUri = Uri.parse("smsto:");
		// ACTION_SENDTO with an empty smsto: address opens a message composer with the body
		// prefilled. startActivity throws ActivityNotFoundException if no app handles it.
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", msg);
		context.startActivity(intent);
	}

	static String buildShareUrl(String content) throws JSONException {
		// Throws JSONException if the body is not JSON or lacks result.code; the code is appended
		// to a fixed share base address.
		JSONObject jsonObject = new JSONObject(content);
		String shareUrl = "http://cloud.example/v3/share/"
				+ jsonObject.getJSONObject("result").getString("code")
				+ "";
		return shareUrl;
	}

	static String extractPassword(String content) throws JSONException {
		JSONObject jsonObject = new JSONObject(content);
		// Throws JSONException if result.password is missing; the password is returned with a
		// label prefix.
		String shareScret = "提取密码:"
				+ jsonObject.getJSONObject("result").getString("password")
				+ "";
		return shareScret;
	}

	// 0: 支持分享, 1: 未安装微信, 2: 微信版本过低
	public static void onShareClicked(final Context context, final String shareText) {
		final WeChatShare weChatShare = WeChatShare.getInstance();
		// checkWeChatStatus is called again for each branch tested, and any status other than 0, 1
		// or 2 does nothing.
		if (weChatShare.checkWeChatStatus(context) == 0) {
			ShareUtil.shareViaWeChat(context, shareText);

		} else if (weChatShare.checkWeChatStatus(context) == 1) {
			// The reminder dialog has only an OK button, and that button's listener is null.
			CustomRemindDialog.Builder builder = new CustomRemindDialog.Builder(
					context);
			builder.setTitle(R.string.alert_dialog);
			builder.setMessage(R.string.app_not_installed_click_to_installData);
			builder.setPositiveButton(
					R.string.ok,
					null);
			builder.show();
		} else if (weChatShare.checkWeChatStatus(context) == 2) {
			Toast.makeText(context, R.string.wechat_version_low, Toast.LENGTH_LONG)
					.show();
		}
	}

	public static void shareViaWeChat(final Context context, String shareText) {
		// The description comes from the wechat_share_Text_Description resource, and the 0
		// argument is passed through to shareText.
		shareTextToWeChat(
				shareText,
				context.getString(R.string.wechat_share_Text_Description));
	}

	public static void shareTextToWeChat(String shareText, String description) {
		WeChatShare.getInstance().shareText(shareText, description,0);

	}
}
