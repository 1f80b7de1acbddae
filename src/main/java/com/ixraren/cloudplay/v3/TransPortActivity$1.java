/*
 * Reacts to page changes on the transport pager through a reference to TransPortActivity. Only
 * page selection is acted on; both scroll callbacks are left empty.
 */
package com.ixraren.cloudplay.v3;

import android.support.v4.view.ViewPager;

class TransPortActivity$1 implements ViewPager.OnPageChangeListener {
    final TransPortActivity activity;

    TransPortActivity$1(final TransPortActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    // Keeps the back-press target and the checked tab in step with the shown page.
    @Override
    public void onPageSelected(final int currentItem) {
        // The fragment at the selected index must implement BackPressedListener, otherwise this
        // cast throws ClassCastException. TransPortActivity.onBackPressed then asks that fragment
        // first.
        this.activity.currentBackPressedListener = (BackPressedListener) this.activity.fragments
                .get(currentItem);
        // Checking a button fires TransPortActivity$2, which sets the pager back to this same
        // index. An index outside 0–2 changes only the back-press target.
        switch (currentItem) {
            case 0: {
                this.activity.uploadRadioButton.setChecked(true);
                break;
            }
            case 1: {
                this.activity.downloadRadioButton.setChecked(true);
                break;
            }
            case 2: {
                this.activity.downloadFinishRadioButton.setChecked(true);
                break;
            }
        }
    }
}
