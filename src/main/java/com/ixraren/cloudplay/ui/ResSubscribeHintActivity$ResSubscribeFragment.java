/*
 * First-visit list where the user picks resource sites to follow. setupAdapter loads the user's
 * sites, saving two defaults when none are stored, and binds an adapter that reports each check
 * change back here. onSiteChecked saves the site and recounts checked sites, which updates the
 * bottom bar's count, its color and the hasChecked flag read by the bar's click handler.
 * updateCountHeader writes to views made in onViewCreated, which the fragment lifecycle runs
 * before onActivityCreated calls setupAdapter.
 */
package com.ixraren.cloudplay.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.old.bean.ResSiteInfo;
import com.ixraren.cloudplay.ui.fragments.BaseListFragment;
import com.ixraren.cloudplay.util.UserConfig;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class ResSubscribeHintActivity$ResSubscribeFragment extends BaseListFragment
        implements ResSubscribeHintActivity$OnSiteCheckedListener {

    private View headerView;
    private TextView countView;
    private TextView colorView;

    /**
     * These are the objects added to the adapter, so flag changes the adapter makes are seen when
     * recounting here.
     */
    private List<ResSiteInfo> sites;
    private FinalDb db = CloudplayApplication.instance.getFinalDb();
    /**
     * Read by the bottom-bar click handler; true only while at least one site is checked.
     */
    boolean hasChecked = false;

    // Escapes single quotes so the value cannot break out of the SQL string literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private void updateCountHeader(List<ResSiteInfo> sites) {
        // With no list, the count is hidden and the flag and color stay as they were.
        if (sites == null) {
            if (countView != null) {
                countView.setVisibility(View.GONE);
            }
            return;
        }
        int size = 0;
        for (int i = 0; i < sites.size(); i++) {
            ResSiteInfo site = sites.get(i);
            if (site.isChecked()) {
                ++size;
            }
        }
        // For example, 3 sites with 2 checked show "(2)" in blue with hasChecked true; with 0
        // checked the count is hidden and the text is gray.
        hasChecked = size == 0 ? false : true;
        int visibility = size == 0 ? View.GONE : View.VISIBLE;
        String checkedNum = String.format("(%s)", size);
        countView.setVisibility(visibility);
        countView.setText(checkedNum);
        Resources res = getActivity().getResources();
        colorView.setTextColor(hasChecked ? res.getColor(R.color.color_task_un_completed_blue)
                : res.getColor(R.color.color_task_un_completed_gray));
    }

    private void saveSite(ResSiteInfo site) {
        if (site != null) {
            // Falls back to the application's database if the field has been cleared.
            if (db == null) {
                db = CloudplayApplication.instance.getFinalDb();
            }
            db.update(site);
        }
    }

    private void setupAdapter() {
        ResSubscribeHintActivity$ResSubscribeAdapter adapter = new ResSubscribeHintActivity$ResSubscribeAdapter(getActivity());
        adapter.setOnSiteCheckedListener(this);
        sites = loadSites(db);
        updateCountHeader(sites);
        adapter.addAll(sites);
        setListAdapter(adapter);
    }

    // Creates the two default sites for the user when none are stored yet.
    public List<ResSiteInfo> loadSites(FinalDb db) {
        String user = UserConfig.getUserName();
        List<ResSiteInfo> sites = db.findAllByWhere(ResSiteInfo.class, "user = '" + escapeSql(user)
                + "'");
        // A user with no stored sites gets the two defaults saved, type 0 and type 1.
        if (sites == null || sites.isEmpty()) {
            ResSiteInfo catalog = new ResSiteInfo();
            catalog.setRes_name(getString(R.string.str_yyets));
            catalog.setName(getString(R.string.str_yyets_name));
            catalog.setRes_type(0);
            catalog.setUser(user);
            ResSiteInfo live = new ResSiteInfo();
            live.setRes_name(getString(R.string.str_xunbo));
            live.setName(getString(R.string.str_xunbo_name));
            live.setUser(user);
            live.setRes_type(1);
            db.save(catalog);
            db.save(live);
        }
        // The query runs again so the returned list holds the rows as stored, including any just
        // saved.
        return db.findAllByWhere(ResSiteInfo.class, "user = '" + escapeSql(user) + "'");
    }

    // The list has a header view, so the row id is used as the adapter position.
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        ResSubscribeHintActivity$ResSubscribeAdapter adapter = (ResSubscribeHintActivity$ResSubscribeAdapter) getListAdapter();
        // For example, the first site row is list position 1 under the header but has id 0, which
        // is its adapter position.
        adapter.toggleItem((int) id);
    }

    @Override
    public void onSiteChecked(ResSiteInfo siteInfo) {
        saveSite(siteInfo);
        // Recounting from the shared list after each change keeps the bar in step with every flag.
        updateCountHeader(sites);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupAdapter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Illustration placed above the site rows as a list header.
        final ImageView header = new ImageView(getActivity());
        header.setImageResource(R.drawable.bg_resource_rss_illustration);
        header.setScaleType(ImageView.ScaleType.FIT_CENTER);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));

        headerView = View.inflate(getActivity(), R.layout.layout_res_subscribe_footer, null);

        countView = (TextView) headerView.findViewById(R.id.text_follow_count);
        colorView = (TextView) headerView.findViewById(R.id.text_follow);
        headerView.setOnClickListener(new ResSubscribeHintActivity$ResSubscribeFragment$1(this));

        // The header is added as not selectable, so tapping it does not reach onListItemClick.
        getListView().addHeaderView(header, null, false);
        setBottomView(headerView);

    }

}
