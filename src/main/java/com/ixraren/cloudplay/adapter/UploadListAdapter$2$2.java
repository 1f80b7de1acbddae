/*
 * Handles the cancel button of the delete confirmation dialog by dismissing it through the builder
 * that showed it, leaving the upload record and its row unchanged.
 */
package com.ixraren.cloudplay.adapter;

import android.content.DialogInterface;

import com.ixraren.cloudplay.widget.CustomMessageDialog$Builder;

class UploadListAdapter$2$2 implements DialogInterface.OnClickListener {

	final UploadListAdapter$2 deleteListener;
	final CustomMessageDialog$Builder builder;

	UploadListAdapter$2$2(UploadListAdapter$2 deleteListener,
			CustomMessageDialog$Builder builder) {
		this.deleteListener = deleteListener;
		this.builder = builder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		builder.dismissDialog();
	}
}
