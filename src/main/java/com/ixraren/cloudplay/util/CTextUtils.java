/*
 * Puts a string on the system clipboard as plain text labelled "CODE", then shows a confirmation
 * toast. It uses CloudplayApplication.instance as the context, so that instance must already be
 * set.
 */
package com.ixraren.cloudplay.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.widget.CloudToast;

public class CTextUtils {
	public static void copyToClipboard(String s) {
		CloudplayApplication app = CloudplayApplication.instance;
		ClipboardManager cmb = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setPrimaryClip(ClipData.newPlainText("CODE", s));
		CloudToast.showTextResToast(app, R.string.copy_to_tip, R.drawable.copy_code_tip_icon);
	}
}
