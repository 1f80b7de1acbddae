/*
 * Retry button of the expired-login dialog shown by loadFileList. It calls loadFileList again,
 * which checks the login again and either loads or shows the dialog once more.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.content.DialogInterface;

/**
 * 重新执行加载
 *
 */
class LoginRetryListener implements DialogInterface.OnClickListener {

	private final RecentAddFragment owner;

	LoginRetryListener(RecentAddFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.loadFileList();
	}

}
