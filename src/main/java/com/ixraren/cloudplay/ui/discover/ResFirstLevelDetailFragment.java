/*
 * Lists one site's resources: newInstance stores the site key under "res_src", and loadPage reads
 * it back to ask CloudSyncClient for each page.
 */
package com.ixraren.cloudplay.ui.discover;

import android.os.Bundle;

import com.ixraren.cloudplay.mobileapi.CloudSyncClient;
import com.ixraren.cloudplay.model.CpResVideoBean;

import java.util.List;

/**
 * The resources of one site (its key in "res_src"): sets and single resources.
 */
public class ResFirstLevelDetailFragment extends ResListFragment {

    public static ResFirstLevelDetailFragment newInstance(String src) {
        ResFirstLevelDetailFragment fragment = new ResFirstLevelDetailFragment();
        Bundle args = new Bundle();
        args.putString("res_src", src);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    List<CpResVideoBean> loadPage(int page, int size) {
        // Called by ResListFragment on a background thread, with pages counted from 1.
        return CloudSyncClient.getRssList(getArguments().getString("res_src"), page, size);
    }
}
