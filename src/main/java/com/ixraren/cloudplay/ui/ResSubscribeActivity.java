/*
 * Screen that hosts the site-follow fragment in its content container. It adds the fragment only
 * when none is already attached there, and passes intent extras, when present, as the fragment's
 * arguments.
 */
package com.ixraren.cloudplay.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.ixraren.cloudplay.R;

public class ResSubscribeActivity extends SubPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_res_subscribe);
        FragmentManager fm = getFragmentManager();
        Fragment detailFragment = fm.findFragmentById(R.id.fragment_content);
        // Checking first means a restored activity keeps its existing fragment instead of adding a
        // second one.
        if (detailFragment == null) {
            detailFragment = new ResSubscribeActivity$ResSiteFollowFragment();
            Bundle args = getIntent().getExtras();
            if (args != null) {
                detailFragment.setArguments(args);
            }
            fm.beginTransaction().add(R.id.fragment_content, detailFragment).commit();
        }
    }
}
