/*
 * Moves the pager to the page that matches the checked tab: upload goes to 0, download to 1 and
 * finished downloads to 2.
 */
package com.ixraren.cloudplay.v3;

import android.widget.RadioGroup;

import com.ixraren.cloudplay.R;

class TransPortActivity$2 implements RadioGroup.OnCheckedChangeListener {
    final TransPortActivity activity;

    TransPortActivity$2(final TransPortActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(final RadioGroup radioGroup, final int checkedId) {
        // Reads the group's current checked id rather than the checkedId argument. When the check
        // is cleared the id is -1, and the default case shows page 0.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.rdb_upload:
                this.activity.scrollViewPager.setCurrentItem(0);
                break;
            case R.id.rdb_download:
                this.activity.scrollViewPager.setCurrentItem(1);
                break;
            case R.id.rdb_download_finish:
                this.activity.scrollViewPager.setCurrentItem(2);
                break;
            default:
                this.activity.scrollViewPager.setCurrentItem(0);
        }
    }
}
