/*
 * Keeps the adapter's selection map and its pending and completed counters in step with row
 * checkbox toggles, but only in edit mode. A record with status 4 counts as completed and any
 * other status as pending. Each change posts message 9005 with pending in arg1 and completed in
 * arg2.
 */
package com.ixraren.cloudplay.adapter;

import android.os.Message;
import android.widget.CompoundButton;

import com.ixraren.cloudplay.transport.upload.UploadHistoryInfo;

class UploadListAdapter$1 implements CompoundButton.OnCheckedChangeListener {

	final UploadListAdapter adapter;
	final UploadHistoryInfo info;

	UploadListAdapter$1(UploadListAdapter adapter,
			UploadHistoryInfo info) {
		this.adapter = adapter;
		this.info = info;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {
		if(this.adapter.editMode) {
			if(ischecked) {
				this.adapter.selectedItems.put(info.id,
						info);
				if (info.status == 4) {
					this.adapter.completedCount++;
				} else {
					this.adapter.pendingCount++;
				}
				Message msg;
				msg = this.adapter.handler.obtainMessage();
				msg.what = 9005;
				msg.arg1 = this.adapter.pendingCount;
				msg.arg2 = this.adapter.completedCount;
				msg.sendToTarget();
			} else {
				// With both counters at zero nothing is counted, so the uncheck returns early and
				// no counter goes negative.
				if (this.adapter.completedCount == 0
						&& this.adapter.pendingCount == 0)
					return;
				this.adapter.selectedItems.remove(info.id);
				if (info.status == 4) {
					this.adapter.completedCount--;
				} else {
					this.adapter.pendingCount--;
				}
				Message msg = this.adapter.handler.obtainMessage();
				msg.what = 9005;
				msg.arg1 = this.adapter.pendingCount;
				msg.arg2 = this.adapter.completedCount;
				msg.sendToTarget();
			}
		}
	}
}
