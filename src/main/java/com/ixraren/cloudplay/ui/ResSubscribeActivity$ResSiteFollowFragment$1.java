/*
 * Dialog click handler that subscribes one site. It marks the site checked, writes it back through
 * the fragment's database, then reloads the fragment so the site moves to the checked section.
 */
package com.ixraren.cloudplay.ui;

import android.content.DialogInterface;

import com.ixraren.cloudplay.old.bean.ResSiteInfo;

class ResSubscribeActivity$ResSiteFollowFragment$1 implements DialogInterface.OnClickListener {
    final ResSubscribeActivity$ResSiteFollowFragment fragment;
    final ResSiteInfo siteInfo;

    ResSubscribeActivity$ResSiteFollowFragment$1(ResSubscribeActivity$ResSiteFollowFragment fragment,
            ResSiteInfo siteInfo) {
        this.fragment = fragment;
        this.siteInfo = siteInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        siteInfo.setChecked(true);
        fragment.db.update(siteInfo);
        // The reload builds a new adapter from the database, so it has to come after the update.
        fragment.loadSites();
    }
}
