/*
 * Pinned-header list of the current user's resource sites, split into two sections by their
 * checked flag. loadSites queries the sites for the user, groups them under two labels from a
 * string array, sorts the keys that are present and installs a fresh adapter. onActivityCreated
 * runs it first, and the dialog listener runs it again after a subscription. Clicking a site in
 * the first label's section opens its detail screen, and clicking one in the second offers a
 * subscribe dialog.
 */
package com.ixraren.cloudplay.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.old.bean.ResSiteInfo;
import com.ixraren.cloudplay.ui.customview.PinnedHeaderListView;
import com.ixraren.cloudplay.ui.fragments.BasePinnedHeaderListFragment;
import com.ixraren.cloudplay.util.UserConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class ResSubscribeActivity$ResSiteFollowFragment extends BasePinnedHeaderListFragment {
    /**
     * Label 0 names the checked section and label 1 the unchecked one; the array is read in
     * loadSites, so it is null until that first run.
     */
    private String[] sectionLabels;
    /**
     * Taken from the application at construction, then replaced in onActivityCreated by
     * FinalDb.create.
     */
    FinalDb db = CloudplayApplication.instance.getFinalDb();
    List<ResSiteInfo> sites;

    // Escapes single quotes so the value cannot break out of the SQL string literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    // Checked sites go under the first section label, the others under the second.
    private Map<String, List<ResSiteInfo>> groupSites(List<ResSiteInfo> sites, List<String> keys) {
        // Null sites give a null map, and keys stays empty, so the adapter shows no sections.
        if (sites == null) {
            return null;
        }
        Map<String, List<ResSiteInfo>> destSites = new HashMap<String, List<ResSiteInfo>>();
        for (ResSiteInfo site : sites) {
            List<ResSiteInfo> list;
            if (site.isChecked()) {
                // A label is added to keys only when its list is first created, so keys holds each
                // present label once, in order of first appearance.
                if (destSites.containsKey(sectionLabels[0])) {
                    list = destSites.get(sectionLabels[0]);
                } else {
                    keys.add(sectionLabels[0]);
                    list = new ArrayList<ResSiteInfo>();
                    destSites.put(sectionLabels[0], list);
                }
                list.add(site);
            } else {
                if (destSites.containsKey(sectionLabels[1])) {
                    list = destSites.get(sectionLabels[1]);
                } else {
                    keys.add(sectionLabels[1]);
                    list = new ArrayList<ResSiteInfo>();
                    destSites.put(sectionLabels[1], list);
                }
                list.add(site);
            }
        }
        return destSites;
    }

    final void loadSites() {
        String user = UserConfig.getUserName();
        // The user name is escaped before it is placed inside the quoted where clause.
        sites = db.findAllByWhere(ResSiteInfo.class, "user = '" + escapeSql(user) + "'");
        List<String> sectionsList = new ArrayList<String>();
        // The labels must be loaded before groupSites, which indexes them.
        sectionLabels = getActivity().getResources().getStringArray(R.array.follow_sites_array);
        Map<String, List<ResSiteInfo>> siteItems = groupSites(sites, sectionsList);
        ResSubscribeActivity$FollowSiteAdapter adapter = new ResSubscribeActivity$FollowSiteAdapter(getActivity());
        adapter.setItemsBySection(siteItems);
        // The keys are sorted by string, which can reorder the sections; map lookups are by key
        // and are not affected.
        Collections.sort(sectionsList);
        adapter.setSections(sectionsList);
        // Each load installs a new adapter, replacing the old list contents.
        setListAdapter(adapter);
    }

    @Override
    public void onItemClick(PinnedHeaderListView l, View v, int sectionPosition,
            int itemPosition, long id) {
        super.onItemClick(l, v, sectionPosition, itemPosition, id);
        ResSubscribeActivity$FollowSiteAdapter adapter = (ResSubscribeActivity$FollowSiteAdapter) getListAdapter();
        ResSiteInfo siteInfo = (ResSiteInfo) adapter.getItem(sectionPosition, itemPosition);
        // Titles are compared rather than indices, because sorting can put either label first.
        if (sectionLabels[0].equals(adapter.getSectionTitle(sectionPosition))) {
            Intent intent = new Intent(getActivity(), ResDetailActivity.class);
            // The site's res_name goes to the detail screen under the key "res_src".
            intent.putExtra("res_src", siteInfo.getRes_name());
            startActivity(intent);
        } else if (sectionLabels[1].equals(adapter.getSectionTitle(sectionPosition))) {
            showResSubscribeDlg(getActivity(), R.string.str_dialog_title_follow_site, R.string.str_dialog_message_follow_site, R.string.str_cancel, R.string.str_subscribe,
                    new ResSubscribeActivity$ResSiteFollowFragment$1(this, siteInfo));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        db = FinalDb.create(getActivity());
        getListView().setSelector(
                new ColorDrawable(android.R.color.transparent));
        loadSites();
    }

}
