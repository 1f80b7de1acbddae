/*
 * Base activity for secondary pages that finishes when the action bar home item is selected. It
 * passes other items to the superclass and exposes the UserConfig instance.
 */
package com.ixraren.cloudplay.ui.base;

import android.view.MenuItem;

import com.ixraren.cloudplay.utils.UserConfig;

public class SubPageActivity extends BaseActivity {

    public UserConfig userConfig = UserConfig.getInstance(this);

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
