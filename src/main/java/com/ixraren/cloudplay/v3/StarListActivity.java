/*
 * Shows the star-list fragment inside fragment_container.
 */
package com.ixraren.cloudplay.v3;

import android.os.Bundle;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.SubPageActivity;

/**
 * 收藏列表
 */
public class StarListActivity extends SubPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_star_list);

        // On recreation the fragment manager restores the fragment it already holds, so adding it
        // only on a fresh start avoids stacking a second copy.
        if (null == savedInstanceState) {
            getFragmentManager().beginTransaction().add(R.id.fragment_container, new StarListActivity$StarListFragment()).commit();
        }
    }
}
