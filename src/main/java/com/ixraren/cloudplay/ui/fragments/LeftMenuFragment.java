/*
 * Builds the side navigation menu from three fixed sections and opens a content fragment when an
 * entry is tapped. onActivityCreated fills a SparseArray keyed 1 to 3, marks the remembered entry
 * selected and attaches the adapter. onChildClick then moves the highlight through the adapter,
 * records the choice and picks the fragment for that section and position. currentSection and
 * currentPosition are written by onSaveInstanceState and read back in onActivityCreated, so the
 * highlight survives recreation.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.CloudplayContentActivity;
import com.ixraren.cloudplay.ui.base.BasePinnedHeaderListFragment;
import com.ixraren.cloudplay.widget.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

public class LeftMenuFragment extends BasePinnedHeaderListFragment {

    /**
     * A SparseArray key (1 to 3), not a list index; the default 1 with position 0 highlights the
     * first cloud entry on a fresh start.
     */
    private int currentSection = 1;
    private int currentPosition = 0;

    /**
     * Does nothing when the fragment is detached or hosted by any other activity, so a tap then
     * only moves the highlight.
     */
    private void openFragment(final Fragment fragment) {
        if (getActivity() != null && getActivity() instanceof CloudplayContentActivity)
            ((CloudplayContentActivity) getActivity()).switchContent(fragment);
    }

    @Override
    public void onChildClick(PinnedHeaderListView l, View v, int section, int position, long id) {
        // The adapter clears the old highlight, sets the new one and redraws before the page
        // switch below.
        android.widget.ListAdapter adapter = getListAdapter();
        if (adapter instanceof LeftMenuFragment$LeftListAdapter){
            ((LeftMenuFragment$LeftListAdapter)adapter).selectItem(section, position);
        }

        // The list reports a 0-based section index, while the stored value is a key. For example,
        // a tap on section 1, position 1 stores key 2 and position 1, and showUploadPage(1) opens
        // UploadCompletedFragment.
        currentSection = section + 1;
        currentPosition = position;

        // Section indexes outside 0 to 2 open nothing.
        switch (section) {
            case 0:
                showCloudPage(position);
                break;
            case 1:
                showUploadPage(position);
                break;
            case 2:
                showDownloadPage(position);
                break;
        }
    }

    private void showDownloadPage(int position) {
        Fragment fragment;
        // Any position other than 0 opens the completed-downloads page.
        switch (position) {
            case 0:
                fragment = new DownloadFragment();
                break;
            default:
                fragment = new DownloadCompletedFragment();
                break;
        }
        if (fragment != null) {
            openFragment(fragment);
        }
    }

    private void showUploadPage(int position) {
        Fragment fragment;
        // Unknown positions fall back to the upload list.
        switch (position) {
            case 0:
                fragment = new UploadFragment();
                break;
            case 1:
                fragment = new UploadCompletedFragment();
                break;
            default:
                fragment = new UploadFragment();
                break;
        }
        if (fragment != null) {
            openFragment(fragment);
        }
    }

    private void showCloudPage(int position) {
        Fragment fragment;
        // Positions follow the order the cloud items are added in onActivityCreated; unknown ones
        // fall back to the cloud library.
        switch (position) {
            case 0:
                fragment = new MyVideoCloudFragment();
                break;
            case 1:
                fragment = new RecentPlayFragment();
                break;
            case 2:
                fragment = new RecentAddFragment();
                break;
            case 3:
                fragment = new StarredVideoFragment();
                break;
            default:
                fragment = new MyVideoCloudFragment();
        }
        if (fragment != null) {
            openFragment(fragment);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A restored key and position replace the defaults before the items are built, so the
        // saved entry is the one marked below.
        if(savedInstanceState != null){
            currentSection = savedInstanceState.getInt("current_section");
            currentPosition = savedInstanceState.getInt("current_position");
        }

        List<LeftMenuFragment$LeftMenuItem> cloudLibrays = new ArrayList<LeftMenuFragment$LeftMenuItem>();
        List<LeftMenuFragment$LeftMenuItem> shares = new ArrayList<LeftMenuFragment$LeftMenuItem>();
        List<LeftMenuFragment$LeftMenuItem> downloads = new ArrayList<LeftMenuFragment$LeftMenuItem>();

        cloudLibrays.add(new LeftMenuFragment$LeftMenuItem(this, getString(R.string.title_my_cloudlibrary), R.drawable.ic_cloud, false));
        cloudLibrays.add(new LeftMenuFragment$LeftMenuItem(this, getString(R.string.title_recent_played), R.drawable.ic_clock, false));
        cloudLibrays.add(new LeftMenuFragment$LeftMenuItem(this, getString(R.string.title_recent_added), R.drawable.ic_add, false));
        cloudLibrays.add(new LeftMenuFragment$LeftMenuItem(this, getString(R.string.title_starred_videos), R.drawable.ic_star, false));

        shares.add(new LeftMenuFragment$LeftMenuItem(this, getString(R.string.title_upload_list), R.drawable.ic_upload, false));
        shares.add(new LeftMenuFragment$LeftMenuItem(this, getString(R.string.title_upload_completed), R.drawable.ic_transit, false));

        downloads.add(new LeftMenuFragment$LeftMenuItem(this, getString(R.string.download_downloading), R.drawable.download_tabbar_ico_download_nor, false));
        downloads.add(new LeftMenuFragment$LeftMenuItem(this, getString(R.string.download_downloaded), R.drawable.download_tabbar_ico_downloaded_nor, false));

        // Keys start at 1 to line up with currentSection. The lookup below falls back to the cloud
        // list when the key is missing, and it throws if currentPosition is past the end of the
        // chosen list.
        SparseArray<List<LeftMenuFragment$LeftMenuItem>> sections = new SparseArray<List<LeftMenuFragment$LeftMenuItem>>();
        sections.append(1, cloudLibrays);
        sections.append(2, shares);
        sections.append(3, downloads);

        //选中当前项
        sections.get(currentSection, cloudLibrays).get(currentPosition).setSelected(true);

        getListView().setDivider(null);
        getListView().setSelector(R.drawable.cmd_list_selectable_background);

        // Sections are set before the adapter is attached because setSections does not notify the
        // list.
        LeftMenuFragment$LeftListAdapter adapter = new LeftMenuFragment$LeftListAdapter(getActivity());
        adapter.setSections(sections);
        setListAdapter(adapter);
        setListShown(true);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onActivityCreated.
        outState.putInt("current_section", currentSection);
        outState.putInt("current_position", currentPosition);
    }
}
