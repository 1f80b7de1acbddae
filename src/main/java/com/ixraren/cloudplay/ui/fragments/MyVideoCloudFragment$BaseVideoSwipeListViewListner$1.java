package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

/**
 * Forwards a click on a swipe row's button to the fragment, which closes the open rows and the
 * dim layer.
 */
class MyVideoCloudFragment$BaseVideoSwipeListViewListner$1 implements View.OnClickListener {
    final MyVideoCloudFragment.BaseVideoSwipeListViewListner listener;

    MyVideoCloudFragment$BaseVideoSwipeListViewListner$1(MyVideoCloudFragment.BaseVideoSwipeListViewListner listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        this.listener.fragment.dismissOverlays();
    }
}
