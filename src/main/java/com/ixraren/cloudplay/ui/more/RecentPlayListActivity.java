/*
 * Hosts the recent-play list fragment and gives the fragment's menu the first chance to handle
 * Back.
 */
package com.ixraren.cloudplay.ui.more;

import android.os.Bundle;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.model.CpRecentVideoBean;
import com.ixraren.cloudplay.ui.base.RecordListFragment;
import com.ixraren.cloudplay.ui.base.SubPageActivity;

public class RecentPlayListActivity extends SubPageActivity {
    private RecordListFragment<CpRecentVideoBean> fragment = null;

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            // When dismissMenu returns true, Back is consumed; otherwise the activity handles Back
            // normally. A null fragment after recreation also falls through to the default.
            if (!fragment.dismissMenu()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_list);
        // The fragment is added only on first creation. After recreation the restored fragment is
        // looked up again so Back still checks its menu.
        if (savedInstanceState == null) {
            fragment = new RecentPlayListActivity$RecentPlayListFragment();
            getFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        } else {
            fragment = (RecordListFragment<CpRecentVideoBean>) getFragmentManager().findFragmentById(R.id.container);
        }
        setTitleRes(R.string.str_recent_play_list);
    }
}
