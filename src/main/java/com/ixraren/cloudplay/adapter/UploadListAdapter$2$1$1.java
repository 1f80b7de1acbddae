/*
 * Runs CreateIndexUtil.createIndexes on a new thread after a running upload is cancelled and its
 * record deleted.
 */
package com.ixraren.cloudplay.adapter;

import com.ixraren.cloudplay.transport.CreateIndexUtil;

class UploadListAdapter$2$1$1 implements Runnable {

	final UploadListAdapter$2$1 confirmListener;

	UploadListAdapter$2$1$1(UploadListAdapter$2$1 confirmListener) {
		this.confirmListener = confirmListener;
	}

	@Override
	public void run() {
		CreateIndexUtil.createIndexes();
	}
}
