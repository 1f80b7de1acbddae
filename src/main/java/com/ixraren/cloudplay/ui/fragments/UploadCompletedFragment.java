/*
 * Lists the names of the upload history entries whose status is UPLOAD_SUCCESS. The entries are
 * read once from the application's database helper when the activity is created, then shown one
 * name per row.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.app.ListFragment;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.transport.upload.UploadHistoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The left menu's "upload completed" page: the names of the current user's finished uploads.
 */
public class UploadCompletedFragment extends ListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<String> names = new ArrayList<String>();
        for (UploadHistoryInfo history : ((CloudplayApplication) getActivity().getApplication())
                .getDatabaseHelper().getAllUploadHistory()) {
            // Entries with any other status are skipped; when none remain, the list shows the
            // upload_video_empty text instead.
            if (history.status == UploadHistoryInfo.UPLOAD_SUCCESS) {
                names.add(history.name);
            }
        }
        setEmptyText(getString(R.string.upload_video_empty));
        setListAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, names));
    }
}
