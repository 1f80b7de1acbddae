/*
 * Report dialog confirm handler: sends the chosen category position and description to onReport,
 * then dismisses the report dialog even when no listener is set.
 */
package com.ixraren.cloudplay.widget;

import android.view.View;

class CloudOperationLayout$8 implements ReportDialog.OnPositiveClickListener {

	CloudOperationLayout$8(CloudOperationLayout layout, ReportDialog dialog) {
		this.layout = layout;
		this.dialog = dialog;
	}

	public void onPositiveClick(View view, int position, String des) {
		if (layout.operationListener != null) {
			layout.operationListener.onReport(position, des);
		}
		dialog.dismiss();
	}

	final CloudOperationLayout layout;
	final ReportDialog dialog;
}
