package com.ixraren.cloudplay.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.bean.GenShareLinkResponse;
import com.ixraren.cloudplay.mobileapi.CBResponseHandler;
import com.ixraren.cloudplay.mobileapi.CloudAsyncClient;
import com.ixraren.cloudplay.mobileapi.response.CBaseResponse;
import com.ixraren.cloudplay.model.BaseFileInfo;
import com.ixraren.cloudplay.model.CpFileBean;
import com.ixraren.cloudplay.ui.more.QRCodeShareActivity;
import com.ixraren.cloudplay.ui.more.ShareToPPUserActivity;
import com.ixraren.cloudplay.widget.CloudToast;
import com.ixraren.cloudplay.widget.share.ShareDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Sharing of cloud files: the share dialog's items, the share link (code and 4-digit password)
 * asked from the server, and the ways it leaves the app (WeChat, SMS, clipboard, QR code, a user
 * of the service).
 */
public class ShareUtil {

	/** Item ids of the share dialog, passed back to onShare. */
	private static final int SHARE_WECHAT = 0;
	private static final int SHARE_WECHAT_TIMELINE = 1;
	private static final int SHARE_SMS = 2;
	private static final int SHARE_COPY_LINK = 3;
	private static final int SHARE_QR_CODE = 4;
	private static final int SHARE_TO_USER = 5;

	public static ShareDialog createShareDialog(Activity activity) {
		return createShareDialogWithTheme(activity, ShareDialog.Theme.LIGHT);
	}

	/**
	 * Builds the dialog with its six items and shows it; the caller sets the listener.
	 */
	public static ShareDialog createShareDialogWithTheme(Activity activity, ShareDialog.Theme theme) {
		ShareDialog dialog = new ShareDialog(activity, theme);
		dialog.addItem(SHARE_WECHAT, R.drawable.ic_share_weichat, activity.getString(R.string.share_wechat));
		dialog.addItem(SHARE_WECHAT_TIMELINE, R.drawable.ic_share_friends,
				activity.getString(R.string.share_weichat_friends));
		dialog.addItem(SHARE_SMS, R.drawable.ic_general_msg, activity.getString(R.string.share_sms));
		dialog.addItem(SHARE_COPY_LINK, R.drawable.ic_inbox_copy, activity.getString(R.string.share_copy_link));
		dialog.addItem(SHARE_QR_CODE, R.drawable.ic_share_qrcode, activity.getString(R.string.share_weichat_qrcode));
		dialog.addItem(SHARE_TO_USER, R.drawable.ic_share_inbox, activity.getString(R.string.share_inbox));
		dialog.show();
		return dialog;
	}

	public static void share(int platform, Activity activity, List<CpFileBean> files) {
		shareByType(platform, activity, files);
	}

	/**
	 * type is a share dialog item id. Sharing to a user sends the first file; the other ways ask
	 * the server for a private link to all files first. WeChat is checked before the link is made.
	 */
	public static void shareByType(final int type, final Activity activity, final List<CpFileBean> files) {
		if (type == SHARE_TO_USER) {
			Intent intent = new Intent(activity, ShareToPPUserActivity.class);
			intent.putExtra("video_to_share", String.valueOf(files.get(0).getMetaId()));
			activity.startActivity(intent);
			return;
		}
		if ((type == SHARE_WECHAT || type == SHARE_WECHAT_TIMELINE) && !checkWeChat(activity)) {
			return;
		}
		JSONArray pathArray = new JSONArray();
		for (CpFileBean file : files) {
			JSONObject item = new JSONObject();
			item.put("id", file.getMetaId());
			item.put("pid", file.getPid());
			pathArray.add(item);
		}
		CloudAsyncClient.genShareLink(true, pathArray.toJSONString(),
				new CBResponseHandler<GenShareLinkResponse>(
						new TypeReference<CBaseResponse<GenShareLinkResponse>>() {}) {
					@Override
					public void onSuccess(GenShareLinkResponse link) {
						if (link == null || link.getCode() == null) {
							onFailure(-1, "no share code");
							return;
						}
						sendLink(type, activity, files, link);
					}

					@Override
					public void onFailure(int code, String message) {
						CloudToast.showTextResToast(activity, R.string.share_error, R.drawable.ic_toast_warn);
					}
				});
	}

	private static void sendLink(int type, Activity activity, List<CpFileBean> files,
			GenShareLinkResponse link) {
		String password = "提取密码:" + link.getPassword();
		String text = "我正在通过ExampleCloud，向您分享" + files.size() + "个文件（夹）." + "\n"
				+ "分享链接如下:" + link.getShareLink() + "，" + password;
		switch (type) {
		case SHARE_WECHAT:
		case SHARE_WECHAT_TIMELINE:
			String description = "[" + password + "]\n" + files.get(0).getName() + "\n" + files.size()
					+ "个文件（夹）";
			WeChatShare.getInstance().shareWebpage(description, link.getShareLink(), "ExampleCloud分享",
					ImageUtils.decodeScaledBitmap(activity, R.drawable.ic_launcher, 100, 100, true),
					type == SHARE_WECHAT_TIMELINE ? 1 : 0);
			break;
		case SHARE_SMS:
			shareBySms(activity, text);
			break;
		case SHARE_COPY_LINK:
			copyTextToClipboard(activity, text, activity.getString(R.string.copy_success));
			break;
		case SHARE_QR_CODE:
			Intent intent = new Intent(activity, QRCodeShareActivity.class);
			intent.putExtra("extra_share_url", link.getShareLink());
			intent.putExtra("extra_shared_files_name", files.get(0).getName());
			intent.putExtra("extra_shared_files_password", link.getPassword());
			activity.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * The playing file as a one-item list for shareByType. The name is encoded because the bean's
	 * setter decodes it.
	 */
	public static List<CpFileBean> toFileBeanList(BaseFileInfo fileInfo) {
		CpFileBean bean = new CpFileBean();
		bean.setMetaId(fileInfo.getId());
		bean.setPid(fileInfo.getPid());
		try {
			bean.setName(URLEncoder.encode(fileInfo.getName(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		List<CpFileBean> list = new ArrayList<CpFileBean>();
		list.add(bean);
		return list;
	}

	/** Opens the SMS composer with the text and no recipient. */
	public static void shareBySms(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", text);
		context.startActivity(intent);
	}

	/** Shares the text to a WeChat chat, or tells why WeChat cannot take it. */
	public static void shareToWeChatIfAvailable(Activity activity, String text) {
		if (checkWeChat(activity)) {
			WeChatShare.getInstance().shareText(text,
					activity.getString(R.string.wechat_share_Text_Description), 0);
		}
	}

	/** True when WeChat can take a share; otherwise a toast says why not. */
	private static boolean checkWeChat(Context context) {
		int status = WeChatShare.getInstance().checkWeChatStatus(context);
		if (status == 1) {
			CloudToast.showTextResToast(context, R.string.wechat_share_not_installed, R.drawable.ic_toast_warn);
		} else if (status == 2) {
			CloudToast.showTextResToast(context, R.string.wechat_version_low, R.drawable.ic_toast_warn);
		}
		return status == 0;
	}

	public static void copyTextToClipboard(Context context, String text, String toast) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
		CloudToast.showTextWithIconToast(context, toast, R.drawable.ic_toast_success);
	}
}
