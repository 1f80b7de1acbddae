package com.ixraren.cloudplay.widget;

import android.content.Context;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.model.CpFileBean;
import com.ixraren.cloudplay.model.ListDialogItem;

/**
 * Maps items from showMoreDialog to actions by their icon resource id. context is the activity
 * that hosts the report dialog.
 */
class CloudOperationLayout$7 implements CloudListDialog$OnDialogItemClickListener<ListDialogItem> {

	CloudOperationLayout$7(CloudOperationLayout cloudoperationlayout, Context context) {
		layout = cloudoperationlayout;
		this.context = context;
	}

	public void onDialogItemClick(ListDialogItem item) {
		if (item != null && layout.operationListener != null) {
			// Rename and report act only on the first selected file. Move gets the whole
			// selection.
			if (item.getIcon() == R.drawable.cloud_rename)
				layout.operationListener.onRename((CpFileBean) layout.selectedFiles.get(0));
			if (item.getIcon() == R.drawable.cloud_move)
				layout.operationListener.onMove(layout.selectedFiles);
			if (item.getIcon() == R.drawable.ic_report) {
				CloudOperationLayout.callShowReport(layout, context, (CpFileBean) layout.selectedFiles.get(0));
			}
			if (item.getIcon() == R.drawable.cloud_copy) {
				layout.operationListener.onCopy(layout.selectedFiles);
			}
		}
	}

	final CloudOperationLayout layout;
	final Context context;
}
