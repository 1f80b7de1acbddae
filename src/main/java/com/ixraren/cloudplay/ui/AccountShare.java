package com.ixraren.cloudplay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixraren.cloudplay.ui.more.ShareToPPUserActivity;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Share to another user's account: hands the first shared file on to ShareToPPUserActivity, where
 * the user is picked.
 */
public class AccountShare {
	private final Context context;

	public AccountShare(Context context) {
		this.context = context;
	}

	/**
	 * shareContent is the JSON array of the shared files ({"id":..,"pid":..} each); as with the
	 * other ways of sharing to a user, the first file is the one sent. Unreadable content sends
	 * nothing.
	 */
	public void share(String shareContent) {
		String metaId;
		try {
			metaId = String.valueOf(new JSONArray(shareContent).getJSONObject(0).get("id"));
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		Intent intent = new Intent(context, ShareToPPUserActivity.class);
		intent.putExtra("video_to_share", metaId);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
