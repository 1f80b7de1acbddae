/*
 * Reward-detail screen that sets its title and hosts a rewards detail fragment in its container,
 * passing the launch intent's extras as that fragment's arguments. The fragment is added only when
 * there is no saved state, so recreation does not stack a second copy.
 */
package com.ixraren.cloudplay.ui.more;

import android.app.Fragment;
import android.os.Bundle;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.base.SubPageActivity;

public class RewardDetailActivity extends SubPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_detail);
        setTitleRes(R.string.title_reward_detail);
        if (savedInstanceState == null) {
            Fragment detailFragment = new RewardsDetailFragment();
            detailFragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(R.id.container, detailFragment).commit();
        }
    }
}
