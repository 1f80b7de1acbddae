package com.ixraren.cloudplay.ui;

import android.app.Fragment;
import android.os.Bundle;

public class ResSubscribeHintActivity extends SubPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903073);
        // After recreation the fragment manager restores the fragment, so it is added only on
        // first creation.
        if (savedInstanceState == null) {
            Fragment detailFragment = new ResSubscribeHintActivity$ResSubscribeFragment();
            getFragmentManager().beginTransaction().add(2131427476, detailFragment).commit();
        }
    }
}
