/*
 * Lists the files of one set: newInstance keeps the given bundle as the arguments, and loadPage
 * reads "pid" from it to fetch each page.
 */
package com.ixraren.cloudplay.ui.discover;

import android.os.Bundle;

import com.ixraren.cloudplay.mobileapi.CloudSyncClient;
import com.ixraren.cloudplay.model.CpResVideoBean;

import java.util.List;

/**
 * The files of one set (its id in "pid").
 */
public class ResSecondLevelDetailFragment extends ResListFragment {

    /**
     * The bundle must hold "pid" as a long, or getLong in loadPage returns 0.
     */
    public static ResSecondLevelDetailFragment newInstance(Bundle extras) {
        ResSecondLevelDetailFragment fragment = new ResSecondLevelDetailFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    List<CpResVideoBean> loadPage(int page, int size) {
        // Runs on a background thread via ResListFragment, with pages counted from 1.
        return CloudSyncClient.getSubscribedVideos(getArguments().getLong("pid"), page, size);
    }
}
