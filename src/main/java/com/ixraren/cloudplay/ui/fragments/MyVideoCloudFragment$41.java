/*
 * Runnable that calls the fragment's refreshComplete when run, wherever it is posted.
 */
package com.ixraren.cloudplay.ui.fragments;

class MyVideoCloudFragment$41 implements Runnable {
    final MyVideoCloudFragment fragment;

    MyVideoCloudFragment$41(MyVideoCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.refreshComplete();
    }
}
