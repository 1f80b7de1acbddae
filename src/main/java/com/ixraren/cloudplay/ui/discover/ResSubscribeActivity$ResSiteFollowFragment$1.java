/*
 * Handles the positive button of the subscribe dialog for an unfollowed site. It marks the site as
 * checked and writes it to the database, then rebuilds the list so the site moves into the
 * followed group.
 */
package com.ixraren.cloudplay.ui.discover;

import android.content.DialogInterface;

import com.ixraren.cloudplay.model.ResSiteInfo;

class ResSubscribeActivity$ResSiteFollowFragment$1 implements android.content.DialogInterface.OnClickListener {
    final ResSubscribeActivity$ResSiteFollowFragment fragment;
    final ResSiteInfo info;
    
    ResSubscribeActivity$ResSiteFollowFragment$1(ResSubscribeActivity$ResSiteFollowFragment fragment, ResSiteInfo info) {
        super();
        this.fragment = fragment;
        this.info = info;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag is set before update so the saved row holds the new state that loadSites will
        // read back.
        info.setChecked(true);
        fragment.db.update(info);
        fragment.loadSites();
    }
}
