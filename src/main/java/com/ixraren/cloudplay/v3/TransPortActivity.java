/*
 * Shows upload, download and finished-download pages in a swipeable pager, topped by a radio-group
 * tab bar. onCreate sets the layout, lets ButterKnife fill the view fields, builds the pages and
 * then attaches the two listeners, in that order because each step uses what the step before it
 * set. The page listener and the tab listener move each other. The fragments list is shared with
 * the pager adapter and both listeners, and the shown page's fragment gets the first chance to
 * handle back presses.
 */
package com.ixraren.cloudplay.v3;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.SubPageActivity;

import java.util.ArrayList;
import java.util.List;

public class TransPortActivity extends SubPageActivity {

    RadioButton downloadRadioButton;

    RadioButton downloadFinishRadioButton;

    ControlScrollViewPager scrollViewPager;

    RadioGroup styleRadioGroup;

    RadioButton uploadRadioButton;

    /**
     * The index order is 0 upload, 1 download, 2 finished. It must match the tab-to-page mapping
     * in TransPortActivity$2 and the index used in refreshFragment.
     */
    List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Set in initViews and again on each page selection. onBackPressed calls it without a null
     * check, so it must be set before the first back press.
     */
    BackPressedListener currentBackPressedListener;
    private ViewPager.OnPageChangeListener pageChangeListener = new TransPortActivity$1(this);
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new TransPortActivity$2(this);
    private static final String className = TransPortActivity.class.getName();


    private void initViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setPageTitle("传输");

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager already holds the old pages, so they are reused
        // instead of building duplicates the adapter would never show.
        Fragment restoredUpLoad = findPage(fragmentManager, 0);
        UpLoadFragment upLoadFragment = restoredUpLoad != null ? (UpLoadFragment) restoredUpLoad : new UpLoadFragment();
        fragments.add(upLoadFragment);
        Fragment restoredDownLoad = findPage(fragmentManager, 1);
        DownLoadFragment downLoadFragment = restoredDownLoad != null ? (DownLoadFragment) restoredDownLoad : new DownLoadFragment();
        fragments.add(downLoadFragment);
        Fragment restoredFinish = findPage(fragmentManager, 2);
        DownLoadFinishFragment downLoadFinishFragment = restoredFinish != null ? (DownLoadFinishFragment) restoredFinish : new DownLoadFinishFragment();
        fragments.add(downLoadFinishFragment);

        // Set only after all three fragments are in the list, since the adapter reads the list's
        // size as its page count.
        scrollViewPager.setAdapter(new TransPortActivity$MainPageAdapter(this, fragmentManager));
        scrollViewPager.setCanScroll(true);
        // A limit of 3 keeps every one of the three pages alive, so switching tabs does not
        // rebuild a page.
        scrollViewPager.setOffscreenPageLimit(3);

        // setFlags replaces the paint's whole flag set with just the underline flag.
        uploadRadioButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        downloadRadioButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        downloadFinishRadioButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The page listener is bound only afterwards, so page 0's fragment is made the back-press
        // target here.
        currentBackPressedListener = upLoadFragment;
    }

    private Fragment findPage(FragmentManager fragmentManager, int position) {
        // Matches the tag FragmentPagerAdapter gives each page; for example, "android:switcher:" +
        // pager id + ":1" finds the download page. The pager id must be the same as before
        // recreation for the lookup to succeed.
        return fragmentManager.findFragmentByTag("android:switcher:" + scrollViewPager.getId() + ":" + position);
    }

    private void bindListeners() {
        styleRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
        scrollViewPager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * identify 1 makes the finished-download page refresh, passing it 1, and any other value does
     * nothing. That page must implement IRefresh.
     */
    public void refreshFragment(int identify,Object... params) {
        switch (identify) {
            case 1://刷新下载完成列表
                ((IRefresh) fragments.get(2)).refresh(1);
                break;
        }
    }

    /**
     * Locks swiping and hides both the action bar and the tab bar; enableSwitching brings back
     * swiping, the bar and the tabs.
     */
    public void initActionBar() {
        scrollViewPager.setCanScroll(false);
        getSupportActionBar().hide();
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        styleRadioGroup.setVisibility(View.GONE);
    }

    public void enableSwitching() {
        scrollViewPager.setCanScroll(true);
        getSupportActionBar().show();
        styleRadioGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // The current page's fragment returns true to consume the press; otherwise normal back
        // handling closes the activity.
        if (!currentBackPressedListener.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_port);
        ButterKnife.inject(this);
        initViews();
        bindListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_transport, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home finishes the activity, and the item is still passed to the superclass
            // afterwards.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
