package com.ixraren.cloudplay.widget;

import android.view.View;

import com.ixraren.cloudplay.model.CpFileBean;

class CloudOperationLayout$2 implements View.OnClickListener {

    CloudOperationLayout$2(CloudOperationLayout cloudoperationlayout) {
        layout = cloudoperationlayout;
    }

    /**
     * Download runs only for exactly one non-directory file. The review check is reached only when
     * a listener is set.
     */
    public void onClick(View view) {
        if (layout.selectedFiles == null || layout.selectedFiles.isEmpty() || layout.selectedFiles.size() > 1 || layout.containsDir())
            return;
        if (layout.operationListener != null)
            if (layout.containsUnderReview())
                CloudOperationLayout.callShowToast(layout, "该视频正在审核中，暂时无法下载");
            else
                layout.operationListener.onDownload((CpFileBean) layout.selectedFiles.get(0));
    }

    final CloudOperationLayout layout;
}
