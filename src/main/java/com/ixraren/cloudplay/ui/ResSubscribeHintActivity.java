/*
 * Screen that adds the site-picking fragment to its content container only on first creation;
 * after recreation the restored fragment is already attached.
 */
package com.ixraren.cloudplay.ui;

import android.app.Fragment;
import android.os.Bundle;

import com.ixraren.cloudplay.R;

public class ResSubscribeHintActivity extends SubPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_res_subscribe_hint);
        if (savedInstanceState == null) {
            Fragment detailFragment = new ResSubscribeHintActivity$ResSubscribeFragment();
            getFragmentManager().beginTransaction().add(R.id.fragment_content, detailFragment).commit();
        }
    }
}
