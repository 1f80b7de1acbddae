/*
 * Shows the current user's resource sites in two pinned-header groups, followed and not followed,
 * and reacts when a row is tapped. loadSites queries the sites, fills groupNames from a string
 * array, groups the sites with buildSiteGroups, sorts the keys and sets a new FollowSiteAdapter.
 * Tapping a followed site opens its detail screen. Tapping an unfollowed site shows a confirm
 * dialog whose listener saves the site as checked and calls loadSites again.
 */
package com.ixraren.cloudplay.ui.discover;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.model.ResSiteInfo;
import com.ixraren.cloudplay.ui.base.BasePinnedHeaderListFragment;
import com.ixraren.cloudplay.utils.UserConfig;
import com.ixraren.cloudplay.widget.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class ResSubscribeActivity$ResSiteFollowFragment extends BasePinnedHeaderListFragment {
    /**
     * Replaced as a whole on every loadSites call.
     */
    List<ResSiteInfo> sites;
    /**
     * Null until loadSites runs; buildSiteGroups and onChildClick both index it, so loadSites must
     * come first.
     */
    private String[] groupNames;
    /**
     * Package-visible so the dialog listener can update through it.
     */
    FinalDb db;
    
    public ResSubscribeActivity$ResSiteFollowFragment() {
        db = CloudplayApplication.instance.getFinalDb();
    }
    
    // Checked sites go under groupNames[0], unchecked ones under groupNames[1].
    private Map<String, List<ResSiteInfo>> buildSiteGroups(List<ResSiteInfo> sites, List<String> groups) {
        // Also adds each group name to groups the first time a site lands in it, so empty groups
        // never appear; 0, 1 or 2 sections are possible.
        if (sites == null) {
            return null;
        }
        Map<String, List<ResSiteInfo>> map = new HashMap<String, List<ResSiteInfo>>();
        List<ResSiteInfo> temp;
        for (ResSiteInfo rs : sites) {
            if (rs.isChecked()) {
                if (map.containsKey(groupNames[0])) {
                    temp = map.get(groupNames[0]);
                } else {
                    groups.add(groupNames[0]);
                    temp = new ArrayList<ResSiteInfo>();
                    map.put(groupNames[0], temp);
                }
            } else {
                if (map.containsKey(groupNames[1])) {
                    temp = map.get(groupNames[1]);
                } else {
                    groups.add(groupNames[1]);
                    temp = new ArrayList<ResSiteInfo>();
                    map.put(groupNames[1], temp);
                }
            }
            temp.add(rs);
        }
        return map;
    }
    
    final void loadSites() {
        String user = UserConfig.getInstance(getActivity()).getUserName();
        // quotes are doubled so the user name cannot change the query
        sites = db.findAllByWhere(ResSiteInfo.class, "user = " + "'" + String.valueOf(user).replace("'", "''") + "'");
        ResSubscribeActivity$FollowSiteAdapter adapter = new ResSubscribeActivity$FollowSiteAdapter(getActivity());
        List<String> groups = new ArrayList<String>();
        // Must be assigned before buildSiteGroups, which reads groupNames[0] and groupNames[1].
        groupNames = getActivity().getResources().getStringArray(R.array.follow_sites_array);
        Map<String, List<ResSiteInfo>> groupMaps = buildSiteGroups(sites, groups);
        adapter.setItemsBySection(groupMaps);
        // Sections follow the string order of the group names, not their order in the resource
        // array.
        Collections.sort(groups);
        adapter.setSectionKeys(groups);
        setListAdapter(adapter);
    }
    
    @Override
    public void onChildClick(PinnedHeaderListView l, View v, int groupPosition, int childPosition, long id) {
        super.onChildClick(l, v, groupPosition, childPosition, id);
        ResSubscribeActivity$FollowSiteAdapter adapter = (ResSubscribeActivity$FollowSiteAdapter) getListAdapter();
        final ResSiteInfo resSite = (ResSiteInfo) adapter.getSectionItem(groupPosition, childPosition);
        // The tapped section is identified by comparing its key with the group names, not by its
        // index, because the sorted order or a missing group can shift indices.
        if (groupNames[0].equals(adapter.getSectionSizeCached(groupPosition))) {
            Intent intent = new Intent(getActivity(), ResDetailActivity.class);
            // The site's res_name is passed to ResDetailActivity under the extra "res_src".
            intent.putExtra("res_src", resSite.getRes_name());
            startActivity(intent);
        } else if (groupNames[1].equals(adapter.getSectionSizeCached(groupPosition))) {
            // Cancel does nothing; the subscribe button runs the listener that marks the site as
            // checked and reloads.
            showConfirmDialog(getActivity(), R.string.str_dialog_title_follow_site, R.string.str_dialog_message_follow_site, R.string.str_cancel, R.string.str_subscribe,
                    new ResSubscribeActivity$ResSiteFollowFragment$1(this, resSite));
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replaces the database handle set in the constructor with one built from the activity
        // before the first load.
        db = FinalDb.create(getActivity());
        // A transparent selector hides the row highlight when a row is pressed.
        getListView().setSelector(new ColorDrawable(android.R.color.transparent));
        loadSites();
    }
}
