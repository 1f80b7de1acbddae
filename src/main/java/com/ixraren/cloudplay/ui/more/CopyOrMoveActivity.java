/*
 * Hosts a single folder-picker fragment in R.id.cloud_copy_content and hands every back press to
 * that fragment.
 */
package com.ixraren.cloudplay.ui.more;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.base.BaseActivity;
import com.ixraren.cloudplay.ui.base.BaseFragment;

public class CopyOrMoveActivity extends BaseActivity {

    private FragmentManager fragmentManager = null;

    /**
     * Created lazily by getContentFragment; onBackPressed relies on it having been set during
     * onCreate.
     */
    private BaseFragment fragment = null;

    private Fragment getContentFragment() {
        if (fragment == null) {
            fragment = new CopyOrMoveFragment();
        }
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copy);
        fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.cloud_copy_content, getContentFragment()).commit();
        setTitleRes(R.string.title_activity_copy_or_move);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the fragment alone decides whether the activity
        // finishes.
        fragment.handleBackPressed();
    }

}
