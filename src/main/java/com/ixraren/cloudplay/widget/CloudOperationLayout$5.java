package com.ixraren.cloudplay.widget;

import android.view.View;

class CloudOperationLayout$5 implements View.OnClickListener {

	CloudOperationLayout$5(CloudOperationLayout cloudoperationlayout) {
		layout = cloudoperationlayout;
	}

	/**
	 * Only notifies the listener. The dialog itself is built by showMoreDialog.
	 */
	public void onClick(View view) {
        if (layout.selectedFiles != null && !layout.selectedFiles.isEmpty() && layout.operationListener != null)
            layout.operationListener.onMore();
    }

    final CloudOperationLayout layout;
}
