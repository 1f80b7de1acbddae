/*
 * Hosts the upload, downloading and downloaded pages in a swipeable ViewPager kept in step with a
 * three-button RadioGroup. onCreate inflates the layout, injects the view fields, builds the three
 * fragments into the shared fragments list and then binds the listeners; the list order (0 upload,
 * 1 download, 2 downloaded) is what the adapter, the radio handler and refresh all index by. The
 * back key goes first to the current page's fragment through currentListener, which page changes
 * and adapter re-instantiation keep up to date.
 */
package com.ixraren.cloudplay.transport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.transport.download.DownLoadFinishFragment;
import com.ixraren.cloudplay.transport.download.DownLoadFragment;
import com.ixraren.cloudplay.transport.upload.UpLoadFragment;
import com.ixraren.cloudplay.ui.base.SubPageActivity;
import com.ixraren.cloudplay.widget.ControlScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件传输
 */
public class TransportActivity extends SubPageActivity {
    private static final String tag = TransportActivity.class.getName();

    ControlScrollViewPager viewPager;

    RadioGroup radioGroup;

    RadioButton uploadRadio;

    RadioButton downloadRadio;

    RadioButton downloadFinishRadio;
    /**
     * Must be non-null before onBackPressed; initPages sets it to the upload page because the
     * first page is shown without any page-change event.
     */
    BackPressedListener currentListener;

    /**
     * Every entry must implement BackPressedListener and entry 2 must implement IRefresh, because
     * both are cast without checks.
     */
    List<Fragment> fragments = new ArrayList<Fragment>();


    private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new CheckedChangeListener(this);


    private void initPages() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitleText("传输");

        // 新建 3 个 fragment
        UpLoadFragment uploadFragment = new UpLoadFragment();
        fragments.add(uploadFragment);

        DownLoadFragment downloadFragment = new DownLoadFragment();
        fragments.add(downloadFragment);

        // 已下载
        DownLoadFinishFragment downLoadFinishFragment = new DownLoadFinishFragment();
        fragments.add(downLoadFinishFragment);

        FragmentManager fragmentManager = getSupportFragmentManager();
        MainPageAdapter adapter_main = new MainPageAdapter(this, fragmentManager);
        viewPager.setAdapter(adapter_main);
        viewPager.setCanScroll(true);
        // A limit of 3 is at least the page count minus one, so all three fragments stay created
        // while swiping.
        viewPager.setOffscreenPageLimit(3);

        //设置当前选中的listener,这是第一个页面
        currentListener = uploadFragment;
    }

    private void bindListeners() {
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * 已下载页面刷新接口
     *
     * @param where 刷新来源
     */
    public void refresh(int where, Object... args) {
        // Only source 1 is handled, forwarding to the downloaded page at index 2; other values are
        // ignored and args are not passed on.
        switch (where) {
            case 1:
                ((IRefresh) fragments.get(2)).refresh(1);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // If the page's fragment consumes the back key, the activity stays open.
        if (!currentListener.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must exist before injection, and injection must fill viewPager
        // before initPages sets its adapter.
        setContentView(R.layout.activity_transport);
        ButterKnife.inject(this);
        initPages();
        bindListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // finish is followed by the normal super handling, whose result is returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private final TransportActivity activity;

        PageChangeListener(TransportActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        // 切换页面时更新当前返回监听和选中的按钮
        @Override
        public void onPageSelected(int position) {
            // Checking a radio here re-enters onCheckedChanged, which asks for the page that is
            // already current, so the two listeners do not keep triggering each other.
            activity.currentListener = (BackPressedListener) activity.fragments.get(position);
            switch (position) {
                case 0:
                    activity.uploadRadio.setChecked(true);
                    break;
                case 1:
                    activity.downloadRadio.setChecked(true);
                    break;
                case 2:
                    activity.downloadFinishRadio.setChecked(true);
                    break;
            }
        }
    }


    // 处理radiogroup的切换响应事件
    private class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        private final TransportActivity activity;

        CheckedChangeListener(TransportActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // The checked id is read from the group rather than the argument; an unknown id,
            // including -1 when nothing is checked, falls back to page 0.
            int selid = radioGroup.getCheckedRadioButtonId();
            switch (selid) {
                case R.id.rdbUpload:
                    activity.viewPager.setCurrentItem(0);
                    break;
                case R.id.rdbDownLoad:
                    activity.viewPager.setCurrentItem(1);
                    break;
                case R.id.rdbDownLoadFinish:
                    activity.viewPager.setCurrentItem(2);
                    break;
                default:
                    activity.viewPager.setCurrentItem(0);
                    break;
            }
        }
    }

    //页面适配器
    private class MainPageAdapter extends FragmentPagerAdapter {
        private final TransportActivity activity;

        public MainPageAdapter(TransportActivity activity, FragmentManager fm) {
            super(fm);
            this.activity = activity;
            this.fragmentManager = fm;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so all pages are rebuilt.
            return POSITION_NONE;
        }

        private FragmentManager fragmentManager;

        @Override
        public Fragment getItem(int i) {
            return activity.fragments.get(i);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment the FragmentManager already holds, such as one restored
            // after recreation, instead of the list's instance; putting it into the list and
            // moving currentListener when it pointed at the old entry keeps back handling and
            // refresh on the fragment actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (activity.currentListener == activity.fragments.get(position)) {
                activity.currentListener = (BackPressedListener) fragment;
            }
            activity.fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Three after initPages, matching the three radio buttons.
            return activity.fragments.size();
        }
    }
}
