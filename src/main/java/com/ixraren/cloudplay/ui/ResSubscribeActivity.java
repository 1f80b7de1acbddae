package com.ixraren.cloudplay.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

public class ResSubscribeActivity extends SubPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903072);
        FragmentManager fm = getFragmentManager();
        Fragment detailFragment = fm.findFragmentById(2131427476);
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only when the container holds none.
        if (detailFragment == null) {
            detailFragment = new ResSubscribeActivity$ResSiteFollowFragment();
            Bundle args = getIntent().getExtras();
            if (args != null) {
                detailFragment.setArguments(args);
            }
            fm.beginTransaction().add(2131427476, detailFragment).commit();
        }
    }
}
