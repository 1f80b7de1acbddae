package com.ixraren.cloudplay.widget;

import android.view.View;

class CloudOperationLayout$3 implements View.OnClickListener {

	CloudOperationLayout$3(CloudOperationLayout layout) {
		this.layout = layout;
	}

	/**
	 * Calls onDelete for the selection. Does nothing without a selection or listener.
	 */
	public void onClick(View view) {
		if (layout.selectedFiles == null || layout.selectedFiles.isEmpty())
			return;
		if (layout.operationListener != null)
			layout.operationListener.onDelete();
	}

	final CloudOperationLayout layout;
}
