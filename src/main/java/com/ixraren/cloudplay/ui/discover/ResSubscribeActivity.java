/*
 * Hosts the follow list fragment in R.id.fragment_content and forwards the launching intent's
 * extras to it as arguments.
 */
package com.ixraren.cloudplay.ui.discover;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.base.SubPageActivity;

public class ResSubscribeActivity extends SubPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_res_subscribe);

        FragmentManager fm = getFragmentManager();
        Fragment detailFragment = fm.findFragmentById(R.id.fragment_content);
        // After a configuration change the fragment manager has already restored the fragment, so
        // a new one is created only when none is found; this avoids stacking duplicates.
        if (detailFragment == null) {
            detailFragment = new ResSubscribeActivity$ResSiteFollowFragment();
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Extras are attached only when present, so the fragment's arguments stay null
                // otherwise.
                detailFragment.setArguments(extras);
            }
            fm.beginTransaction().add(R.id.fragment_content, detailFragment).commit();
        }
    }
}
