/*
 * Hosts the subscribe hint fragment in R.id.fragment_content.
 */
package com.ixraren.cloudplay.ui.discover;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.base.SubPageActivity;

public class ResSubscribeHintActivity extends SubPageActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_res_subscribe_hint);

        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only on first creation.
        if (savedInstanceState == null) {
            Fragment fragment = new ResSubscribeHintActivity$ResSubscribeFragment();
            FragmentManager fm = getFragmentManager();
            fm.beginTransaction().add(R.id.fragment_content, fragment).commit();
        }

    }
}
