/*
 * Opens the share dialog for the selected files, with the dim layer shown first. Nothing happens
 * when the selected count is zero.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

import com.ixraren.cloudplay.ui.CloudShares;

import org.json.JSONException;

class MyVideoCloudFragment$9 implements View.OnClickListener {
    final MyVideoCloudFragment fragment;

    MyVideoCloudFragment$9(MyVideoCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.selectMode != 0) {
            this.fragment.dimOverlay.setVisibility(View.VISIBLE);
            try {
                CloudShares.showShareDialog(this.fragment.getActivity(), this.fragment.getSelectedFilesJson(), this.fragment.buildShareParams(), this.fragment);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
