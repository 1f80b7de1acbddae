package com.ixraren.cloudplay.v3;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * 主页面
 */
class TransPortActivity$MainPageAdapter extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;
    final TransPortActivity activity;

    public TransPortActivity$MainPageAdapter(final TransPortActivity activity,
            final FragmentManager fm) {
        super( fm );
        this.activity = activity;
        this.fragmentManager = fm;
    }

    @Override
    public int a(final Object object) {
        return -2;
    }

    /**
     * Pages come straight from the activity's fragments list, so the adapter and the activity
     * share one list, and b() reports its current size.
     */
    @Override
    public Fragment a(final int position) {
        return this.activity.fragments.get( position );
    }

    @Override
    public Object a(final ViewGroup viewGroup, final int position) {
        return super.a( viewGroup, position );
    }


    @Override
    public void a(final ViewGroup viewGroup, final int position, final Object object) {
        super.a( viewGroup, position, object );
    }

    @Override
    public int b() {
        return this.activity.fragments.size();
    }
}
