/*
 * First-time subscription screen: a list of the user's resource sites with checkboxes, an
 * illustration header and a follow footer. onViewCreated adds the header and footer, and
 * onActivityCreated then loads or seeds the sites and sets the adapter. Each check change is saved
 * to the database, and the footer is updated from the shared sites list. The footer's click
 * listener continues only when hasCheckedSite is true.
 */
package com.ixraren.cloudplay.ui.discover;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.model.ResSiteInfo;
import com.ixraren.cloudplay.ui.base.BaseListFragment;
import com.ixraren.cloudplay.utils.UserConfig;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class ResSubscribeHintActivity$ResSubscribeFragment extends BaseListFragment implements ResSubscribeHintActivity$OnSiteCheckedListener {
    private View footerView;
    private TextView followCountView;
    private TextView followView;
    private List<ResSiteInfo> sites;
    private FinalDb db;
    /**
     * Recomputed by updateFooter and read by the footer click listener.
     */
    boolean hasCheckedSite;

    public ResSubscribeHintActivity$ResSubscribeFragment() {
        db = CloudplayApplication.instance.getFinalDb();
        hasCheckedSite = false;
    }

    /**
     * Counts the checked sites; for example, 2 checked shows "(2)" with blue follow text and 0
     * hides the count and turns the text gray. The views from onViewCreated must already exist.
     */
    private void updateFooter(List<ResSiteInfo> sites) {
        if (sites == null) {
            if (followCountView != null) {
                followCountView.setVisibility(View.GONE);
            }
            return;
        } else {
            int checkedCount = 0;
            for (int i = 0; i < sites.size(); ++i) {
                if (sites.get(i).isChecked()) checkedCount++;
            }
            hasCheckedSite = checkedCount != 0;
            int i = checkedCount == 0 ? View.GONE : View.VISIBLE;
            String count = String.format("(%s)", checkedCount);
            followCountView.setVisibility(i);
            followCountView.setText(count);
            Resources res = getActivity().getResources();
            followView.setTextColor(hasCheckedSite ? res.getColor(R.color.color_task_un_completed_blue) : res.getColor(R.color.color_task_un_completed_gray));
            return;
        }
    }

    private void saveSite(ResSiteInfo site) {
        if (site != null) {
            // The handle is fetched again if it is null, so saving never runs without a database.
            if (db == null) {
                db = CloudplayApplication.instance.getFinalDb();
            }
            db.update(site);
        }
    }

    /**
     * The listener is attached before any toggle can happen, and the footer is computed from the
     * same list that fills the adapter.
     */
    private void setupAdapter() {
        ResSubscribeHintActivity$ResSubscribeAdapter adapter = new ResSubscribeHintActivity$ResSubscribeAdapter(getActivity());
        adapter.setOnSiteCheckedListener(this);
        sites = loadOrCreateSites(db);
        updateFooter(sites);
        // The adapter holds the same site objects as sites, so toggles made in the list are seen
        // when the footer recounts.
        adapter.addAll(sites);
        setListAdapter(adapter);
    }

    public List<ResSiteInfo> loadOrCreateSites(FinalDb db) {
        Class<ResSiteInfo> clazz = ResSiteInfo.class;
        String user = UserConfig.getInstance(getActivity()).getUserName();
        // quotes are doubled so the user name cannot change the query
        String quotedUser = String.valueOf(user).replace("'", "''");
        List<ResSiteInfo> resList = db.findAllByWhere(clazz, (new StringBuilder("user = ")).append("'").append(quotedUser).append("'").toString());
        // When the user has no rows, two sites are seeded: yyets with type 0 and xunbo with type
        // 1, both unchecked.
        if (resList == null || resList.isEmpty()) {
            ResSiteInfo res_1 = new ResSiteInfo();
            res_1.setRes_name(getString(R.string.str_yyets));
            res_1.setName(getString(R.string.str_yyets_name));
            res_1.setRes_type(0);
            res_1.setUser(user);
            ResSiteInfo res_2 = new ResSiteInfo();
            res_2.setRes_name(getString(R.string.str_xunbo));
            res_2.setName(getString(R.string.str_xunbo_name));
            res_2.setUser(user);
            res_2.setRes_type(1);
            db.save(res_1);
            db.save(res_2);
        }
        // The query runs again so the returned list comes from the database, including freshly
        // saved rows.
        resList = db.findAllByWhere(clazz, (new StringBuilder("user = ")).append("'").append(quotedUser).append("'").toString());
        return resList;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The id is used instead of the position because the header shifts positions; the list
        // reports the adapter position as the id, and -1 for the header and footer.
        super.onListItemClick(l, v, position, id);
        ((ResSubscribeHintActivity$ResSubscribeAdapter) getListAdapter()).toggleItem((int) id);
    }

    @Override
    public void onSiteChecked(ResSiteInfo site) {
        // The site is saved before the footer recount.
        saveSite(site);
        updateFooter(sites);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupAdapter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(R.drawable.bg_resource_rss_illustration);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The image is full width and takes its own height.
        imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        footerView = View.inflate(getActivity(), R.layout.layout_res_subscribe_footer, null);
        followCountView = (TextView) footerView.findViewById(R.id.text_follow_count);
        followView = (TextView) footerView.findViewById(R.id.text_follow);
        footerView.setOnClickListener(new ResSubscribeHintActivity$ResSubscribeFragment$1(this));
        // The header is not selectable, so tapping the illustration does nothing; the footer stays
        // selectable so its click listener fires.
        getListView().addHeaderView(imageView, null, false);
        getListView().addFooterView(footerView);
    }
}
