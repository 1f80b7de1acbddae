package com.ixraren.cloudplay.widget;

import android.app.Activity;
import android.content.Context;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.model.CpFileBean;
import com.ixraren.cloudplay.model.ListDialogItem;

/**
 * Maps items from showMoreDialog to actions by their icon resource id. context is the activity
 * that hosts the report dialog.
 */
class CloudOperationLayout$7 implements CloudListDialog$OnDialogItemClickListener<ListDialogItem> {

	CloudOperationLayout$7(CloudOperationLayout layout, Context context) {
		this.layout = layout;
		this.context = context;
	}

	public void onDialogItemClick(ListDialogItem item) {
		if (item != null && layout.operationListener != null) {
			// Rename and report act only on the first selected file. Move gets the whole
			// selection.
			if (item.getIcon() == R.drawable.cloud_rename)
				showRenameDialog(layout.selectedFiles.get(0));
			if (item.getIcon() == R.drawable.cloud_move)
				layout.operationListener.onMove();
			if (item.getIcon() == R.drawable.ic_report) {
				CloudOperationLayout.callShowReport(layout, context, layout.selectedFiles.get(0));
			}
		}
	}

	/**
	 * Asks for the new name, starting from the current one. OK passes the trimmed text to
	 * onRename; an empty name is not passed on.
	 */
	private void showRenameDialog(CpFileBean file) {
		CloudDialog dialog = new CloudDialog(context, "重命名", file.getName(), "确定", "取消", true);
		dialog.setOnDialogClickListener(new CloudDialog$OnDialogClickListener() {
			@Override
			public void onCancel() {
			}

			@Override
			public void onConfirm(String text) {
				if (text.length() > 0 && layout.operationListener != null) {
					layout.operationListener.onRename(text);
				}
			}
		});
		// CloudDialog uses the platform fragment manager, like the report dialog.
		dialog.show(((Activity) context).getFragmentManager(), "rename");
	}

	final CloudOperationLayout layout;
	final Context context;
}
