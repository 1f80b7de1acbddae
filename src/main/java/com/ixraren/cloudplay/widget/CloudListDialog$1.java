package com.ixraren.cloudplay.widget;

import android.view.View;
import android.widget.AdapterView;

import com.ixraren.cloudplay.model.ListDialogItem;

/**
 * Forwards the tapped row to the dialog's item listener, then calls dismiss() whether or not a listener
 * is set.
 */
class CloudListDialog$1 implements AdapterView.OnItemClickListener {

    CloudListDialog$1(CloudListDialog cloudlistdialog) {
        dialog = cloudlistdialog;
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        Object obj = adapterview.getItemAtPosition(i);
        // Null rows and rows that are not ListDialogItem skip the callback.
        if (obj != null && (obj instanceof ListDialogItem) && dialog.itemClickListener != null)
            dialog.itemClickListener.onDialogItemClick((ListDialogItem) obj);
        dialog.dismiss();
    }

    final CloudListDialog dialog;
}
