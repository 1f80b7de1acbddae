/*
 * More button handler, active only with a non-empty selection and a listener set.
 */
package com.ixraren.cloudplay.widget;

import android.view.View;

class CloudOperationLayout$5 implements View.OnClickListener {

	CloudOperationLayout$5(CloudOperationLayout layout) {
		this.layout = layout;
	}

	/**
	 * Notifies the listener, then shows the More dialog built by showMoreDialog.
	 */
	public void onClick(View view) {
        if (layout.selectedFiles != null && !layout.selectedFiles.isEmpty() && layout.operationListener != null) {
            layout.operationListener.onStatistics();
            // The button's context is passed on, and showMoreDialog shows nothing unless it is a
            // FragmentActivity.
            layout.showMoreDialog(view.getContext());
        }
    }

    final CloudOperationLayout layout;
}
