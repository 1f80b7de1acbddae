/*
 * Share button handler: with a non-empty selection it shows the under-review toast if any selected
 * file is reported, and otherwise calls onShare.
 */
package com.ixraren.cloudplay.widget;

import android.view.View;

class CloudOperationLayout$4 implements View.OnClickListener {

	CloudOperationLayout$4(CloudOperationLayout layout) {
		this.layout = layout;
	}

	public void onClick(View view) {
		if (layout.selectedFiles == null || layout.selectedFiles.isEmpty())
			return;
		if (layout.containsUnderReview())
			CloudOperationLayout.callShowToast(layout, "该视频正在审核中，暂时无法分享");
		else
			layout.operationListener.onShare();
	}

	final CloudOperationLayout layout;
}
