/*
 * Handles the server reply to clearing all recent plays. On success it shows a toast, empties the
 * list adapter and hides progress; on failure it shows a network-error toast and hides progress.
 * onSuccess only casts the result to String and forwards it.
 */
package com.ixraren.cloudplay.ui.more;

import android.widget.ArrayAdapter;

import com.alibaba.fastjson.TypeReference;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.mobileapi.CBResponseHandler;
import com.ixraren.cloudplay.widget.CloudToast;

class RecentPlayListActivity$RecentPlayListFragment$3 extends
        CBResponseHandler {
    final RecentPlayListActivity$RecentPlayListFragment fragment;

    RecentPlayListActivity$RecentPlayListFragment$3(
            final RecentPlayListActivity$RecentPlayListFragment fragment,
            TypeReference typeReference) {
        super(typeReference);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result) {
        onClearSuccess((String) result);
    }

    public void onClearSuccess(String results) {
        CloudToast.showTextWithIconToast(fragment.getActivity(), "记录已清空",
                R.drawable.ic_toast_success);
        ((ArrayAdapter) fragment.getAdapter()).clear();
        fragment.setProgressVisible(false);
    }

    @Override
    public void onFailure(int statusCode, String responseBody) {
        CloudToast.showTextResToast(fragment.getActivity(), R.string.net_error,
                R.drawable.ic_toast_warn);
        fragment.setProgressVisible(false);
    }
}
