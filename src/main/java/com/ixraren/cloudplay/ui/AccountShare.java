package com.ixraren.cloudplay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixraren.cloudplay.ui.more.ShareToPPUserActivity;

/**
 * Share to another user's account: hands the shared content on to ShareToPPUserActivity, where
 * the user is picked.
 */
public class AccountShare {
	private final Context context;

	public AccountShare(Context context) {
		this.context = context;
	}

	public void share(String shareContent) {
		Intent intent = new Intent(context, ShareToPPUserActivity.class);
		intent.putExtra("video_to_share", shareContent);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
