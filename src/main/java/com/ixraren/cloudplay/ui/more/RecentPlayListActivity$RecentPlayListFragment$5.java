/*
 * Handles the server reply to deleting one recent-play record. It keeps the deleted history bean
 * so that, on success, exactly that entry is removed from the list adapter after a success toast.
 * Both outcomes hide the progress indicator, and a failure only shows a network-error toast.
 */
package com.ixraren.cloudplay.ui.more;

import android.widget.ArrayAdapter;

import com.alibaba.fastjson.TypeReference;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.mobileapi.CBResponseHandler;
import com.ixraren.cloudplay.model.CpHistoryBean;
import com.ixraren.cloudplay.widget.CloudToast;

class RecentPlayListActivity$RecentPlayListFragment$5 extends
        CBResponseHandler {
    final RecentPlayListActivity$RecentPlayListFragment fragment;
    final CpHistoryBean history;

    RecentPlayListActivity$RecentPlayListFragment$5(
            final RecentPlayListActivity$RecentPlayListFragment fragment,
            TypeReference typeReference,
            final CpHistoryBean historyBean) {
        super(typeReference);
        this.fragment = fragment;
        history = historyBean;
    }

    @Override
    public void onSuccess(Object result) {
        onDeleteSuccess((String) result);
    }

    public void onDeleteSuccess(String results) {
        CloudToast.showTextWithIconToast(fragment.getActivity(), "记录已删除",
                R.drawable.ic_toast_success);
        ((ArrayAdapter) fragment.getAdapter()).remove(history);
        ((ArrayAdapter) fragment.getAdapter()).notifyDataSetChanged();
        fragment.setProgressVisible(false);
    }

    @Override
    public void onFailure(int statusCode, String responseBody) {
        CloudToast.showTextResToast(fragment.getActivity(), R.string.net_error,
                R.drawable.ic_toast_warn);
        fragment.setProgressVisible(false);
    }
}
