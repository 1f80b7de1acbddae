package com.ixraren.cloudplay.ui;

import android.app.Fragment;
import android.os.Bundle;

import com.ixraren.cloudplay.ui.fragments.RewardsDetailFragment;

public class RewardDetailActivity extends SubPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903065);
        setPageTitle(this.getResources().getString(2131558426));
        // Only the first creation adds the fragment. The intent extras become its arguments, even
        // when they are null.
        if (savedInstanceState == null) {
            Fragment detailFragment = new RewardsDetailFragment();
            detailFragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(2131427466, detailFragment).commit();
        }
    }
}
