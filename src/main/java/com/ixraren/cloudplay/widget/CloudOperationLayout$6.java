/*
 * Download format dialog callback that sends the chosen item's format, and the play information
 * string held as path, to onDownload.
 */
package com.ixraren.cloudplay.widget;

import com.ixraren.cloudplay.model.CpFileBean;
import com.ixraren.cloudplay.transport.download.DownLoadFtDialog;
import com.ixraren.cloudplay.transport.download.DownLoadFtItem;

class CloudOperationLayout$6 implements DownLoadFtDialog.OnDialogItemClickListener {

	CloudOperationLayout$6(CloudOperationLayout layout, CpFileBean bean, String path) {
		this.layout = layout;
		this.bean = bean;
		this.path = path;
	}

	public void onDialogItemClick(DownLoadFtItem item) {
		// Nothing is sent for a null item or when no listener is set.
		if (item != null && layout.operationListener != null) {
			layout.operationListener.onDownload(item.getFormat(), path);
		}
	}

	final CloudOperationLayout layout;
	final CpFileBean bean;
	final String path;

}
