/*
 * Feeds TransPortActivity's fragments list to the transport pager through FragmentPagerAdapter.
 * That adapter attaches each fragment under a tag built from the pager id and the position, and
 * TransPortActivity.findPage relies on this tag to reuse restored pages.
 */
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

    /**
     * -2 equals PagerAdapter.POSITION_NONE, so after notifyDataSetChanged every page is treated as
     * gone and instantiated again instead of being kept in place.
     */
    @Override
    public int getItemPosition(final Object object) {
        return -2;
    }

    /**
     * Pages come straight from the activity's fragments list, so the adapter and the activity
     * share one list, and getCount() reports its current size.
     */
    @Override
    public Fragment getItem(final int position) {
        return this.activity.fragments.get( position );
    }

    /**
     * Both overrides defer to FragmentPagerAdapter, which reattaches a fragment it already holds
     * under the page's tag and, on destroy, detaches rather than removes it.
     */
    @Override
    public Object instantiateItem(final ViewGroup viewGroup, final int position) {
        return super.instantiateItem( viewGroup, position );
    }


    @Override
    public void destroyItem(final ViewGroup viewGroup, final int position, final Object object) {
        super.destroyItem( viewGroup, position, object );
    }

    @Override
    public int getCount() {
        return this.activity.fragments.size();
    }
}
