/*
 * Shows a full-width popup at the bottom of an activity that lists five share targets and runs the
 * one the user taps. The targets come from the static shareItems list, which is filled once when
 * the class loads. Each ShareAdapter copies that list, so the row order decides which share action
 * a row runs. A tap first dismisses the popup and then switches on the row id. Every dismissal,
 * whether from cancel, an outside touch or a tap, fires the caller's OnShareCompletedListener.
 */
package com.ixraren.cloudplay.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.more.QRCodeShareActivity;
import com.ixraren.cloudplay.widget.CustomRemindDialog;
import com.ixraren.cloudplay.util.ShareUtil;
import com.ixraren.cloudplay.utils.WeChatShare;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CloudShares {

	/**
	 * Shared by every dialog; the add order below fixes the row ids 0 to 4 that onItemClick
	 * switches on, so reordering these entries changes which action each row runs.
	 */
	static List<ShareItem> shareItems = new ArrayList<ShareItem>();

	static {
		// init items
		shareItems.add(new ShareItem(R.drawable.ic_share_weichat,
				R.string.share_wechat));
		shareItems.add(new ShareItem(R.drawable.ic_share_friends,
				R.string.share_weichat_friends));
		shareItems.add(new ShareItem(R.drawable.ic_share_weibo,
				R.string.share_sina_weibo));
		shareItems.add(new ShareItem(R.drawable.ic_share_inbox,
				R.string.share_inbox));
		shareItems.add(new ShareItem(R.drawable.ic_share_qrcode,
				R.string.share_weichat_qrcode)); 
	}

	/**
	 * Builds a new popup on each call; extras may be null, and shareContent and extras are passed
	 * unchanged to whichever share action runs.
	 */
	public static void showShareDialog(final Activity activity,
			final String shareContent, Map<String, String> extras,
			final OnShareCompletedListener listener) {
		View view = View.inflate(activity, R.layout.share_as_layout, null);
		final PopupWindow window = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		ListView list = (ListView) view.findViewById(R.id.share_as_list);
		list.setAdapter(new ShareAdapter(activity));
		list.setOnItemClickListener(new OnShareItemClickListener(activity,
				shareContent, extras, window));

		// A non-null background lets the outside-touch setting dismiss the popup on older platform
		// versions; the colour is fully transparent, so nothing shows.
		window.setBackgroundDrawable(new ColorDrawable(0x00000000));
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		window.setAnimationStyle(R.style.ShareDialog);
		View cancleButton = view.findViewById(R.id.share_dialog_cancle_button);
		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		// Runs on every dismissal, including the one onItemClick does before sharing, so the
		// listener is told the share is complete before the chosen action even starts and whatever
		// its outcome.
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (listener != null) {
					listener.onShareCompleted();
				}
			}
		});
		// Anchored to the activity's decor view, so it sits at the bottom edge of the whole
		// window, with no offset.
		window.showAtLocation(activity.getWindow()
				.getDecorView(), Gravity.BOTTOM, 0, 0);
		window.update();
	}

	static class ShareAdapter extends ArrayAdapter<ShareItem> {
		public ShareAdapter(Context context) {
			// The stock row layout only satisfies the constructor; getView below inflates
			// share_item_layout and never uses it.
			super(context, android.R.layout.simple_list_item_1);
			addAll(shareItems);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused and only their icon and text are reset.
			if (convertView == null) {
				convertView = View.inflate(getContext(),
						R.layout.share_item_layout, null);
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.ItemImage);
			TextView text = (TextView) convertView.findViewById(R.id.ItemText);

			icon.setImageResource(getItem(position).iconResId);
			text.setText(getItem(position).textResId);

			return convertView;
		}
	}

	static class OnShareItemClickListener implements
			AdapterView.OnItemClickListener {
		private String shareContent;
		private Context context;
		private PopupWindow popupWindow;
		private Map<String, String> extras;

		OnShareItemClickListener(Context context, String shareContent,
				Map<String, String> extras, PopupWindow popupWindow) {
			this.shareContent = shareContent;
			this.context = context;
			this.popupWindow = popupWindow;
			this.extras = extras;
		}

		private void shareViaWeChat() {

			// checkWeChatStatus is called again in each else-if, so a failed check can cost up to
			// three calls; a status other than 0, 1 or 2 does nothing.
			WeChatShare weChat = WeChatShare.getInstance();

			// 0: ready to share, 1: unsupported version, 2: not installed
			if (weChat.checkWeChatStatus(this.context) == 0) {
				shareByType((short) 0);
			} else if (weChat.checkWeChatStatus(this.context) == 1) {
						
				CustomRemindDialog.Builder dailog_failure_builder = new CustomRemindDialog.Builder(
						context);
				dailog_failure_builder.setTitle(R.string.remind);
				dailog_failure_builder
						.setMessage(R.string.share_wechat_version_unfound);
				dailog_failure_builder.setPositiveButton(R.string.ok, null);
				dailog_failure_builder.show();

				
			} else if (weChat.checkWeChatStatus(this.context) == 2) {
				Toast.makeText(this.context,
						R.string.wechat_share_not_installed, Toast.LENGTH_LONG)
						.show();
			}
		}

		/**
		 * Does nothing when extras is null or empty, so the WeChat, Moments and Weibo rows only
		 * act if the caller supplies extras; type 0, 1 or 2 picks the target.
		 */
		private void shareByType(short type) {
			if (extras != null && extras.size() > 0) {
				ShareUtil.requestShareLink(context, shareContent, type, extras);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			// ArrayAdapter returns the position as the item id, so id matches the row's index in
			// shareItems.
			switch ((int)id) {
			case 0:
				shareViaWeChat();
				break;
			case 1:
				shareByType((short) 1);  //pyq
				break;
			case 2:
				shareByType((short) 2);  //weibo
				break;
			case 3:
				new AccountShare(context).share(shareContent);
				break;
			case 4:
				// Passes the "Share_Name" extra, or null when no extras map was given.
				QRCodeShareActivity.start(context,
						extras != null ? extras.get("Share_Name") : null, shareContent);
				break;
			default:
				break;
			}
		}
	}

	public static interface OnShareCompletedListener {
		public void onShareCompleted();
	}

	static class ShareItem {
		int textResId;
		int iconResId;

		/**
		 * Takes the icon first and the text second, the reverse of the field order.
		 */
		ShareItem(int iconResId, int textResId) {
			this.textResId = textResId;
			this.iconResId = iconResId;
		}
	}
}
