/*
 * Puts the fragment into search mode on a click. It tells the host activity, switches the view
 * state, turns off pull-to-refresh and hides the action toggle. It then sets the search hint and
 * active icon, shows and focuses the search field, swaps the popup confirm button for the search
 * confirm button and turns off the activity's navigation.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.CloudplayContentActivity;

import java.util.Timer;

class MyVideoCloudFragment$26 implements View.OnClickListener {
    final MyVideoCloudFragment fragment;
    /**
     * A single daemon timer is shared by every instance, so its thread never keeps the process
     * alive; each click schedules one task on it.
     */
    private static final Timer keyboardTimer = new Timer(true);

    MyVideoCloudFragment$26(MyVideoCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.searchIcon.setClickable(false);
        ((CloudplayContentActivity) this.fragment.activity).onEnterSearch();
        this.fragment.viewState = this.fragment.STATE_SELECTING;
        this.fragment.pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        this.fragment.actionToggleIcon.setVisibility(View.INVISIBLE);
        this.fragment.emptyHintText.setText(this.fragment.getString(R.string.search_empty_hint));
        this.fragment.searchInput.setImageResource(R.drawable.search_icon_active);
        this.fragment.searchButton.setVisibility(View.VISIBLE);
        // The task is scheduled before the requestFocus call below, but its 100 ms delay lets that
        // call run first.
        keyboardTimer.schedule(new MyVideoCloudFragment$26$1(this), 100);
        this.fragment.searchButton.requestFocus();
        this.fragment.popupConfirmButton.setVisibility(View.GONE);
        this.fragment.confirmSearchButton.setVisibility(View.VISIBLE);
        ((CloudplayContentActivity) this.fragment.getActivity()).setNavigationEnabled(false);
    }
}
