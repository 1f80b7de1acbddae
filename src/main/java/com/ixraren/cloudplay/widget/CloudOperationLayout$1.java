/*
 * Star button handler: for a non-empty selection with no file under review, it removes stars when
 * every file is starred and adds them otherwise.
 */
package com.ixraren.cloudplay.widget;

import android.view.View;

class CloudOperationLayout$1 implements View.OnClickListener {

    CloudOperationLayout$1(CloudOperationLayout layout) {
        this.layout = layout;
    }

    public void onClick(View view) {
        if (layout.selectedFiles == null || layout.selectedFiles.isEmpty())
            return;
        if (layout.containsUnderReview()) {
            CloudOperationLayout.callShowToast(layout, "该视频正在审核中，暂时无法加心");
            return;
        }
        // Example: two files with one starred give isAllStarred false, and so onAddFavorites.
        if (layout.operationListener != null)
            if (layout.isAllStarred())
                layout.operationListener.onDelFavorites();
            else
                layout.operationListener.onAddFavorites();
    }

    final CloudOperationLayout layout;
}
