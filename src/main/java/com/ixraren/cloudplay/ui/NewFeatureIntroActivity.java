/*
 * Shows a four-page swipeable introduction with a row of dot indicators and, on the last page, a
 * button that opens the Login screen and closes this one. onCreate inflates the four page layouts,
 * hands them to MyPagerAdapter, and binds each indicator to the matching child of the indicator
 * layout; MyOnPageChangeListener then keeps the indicators in step with the pager. The outer
 * fields currentIndex, dragging and lastOffsetPixels are state that the listener reads and writes
 * on each pager callback. The indicator layout must hold an ImageView child for every page, since
 * the setup loop casts and uses child i for each page i.
 */
package com.ixraren.cloudplay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixraren.cloudplay.R;

import java.util.ArrayList;
import java.util.List;

public class NewFeatureIntroActivity extends SubPageActivity {

    LinearLayout indicatorLayout;
    /**
     * One indicator per page, indexed by page position; a disabled indicator marks the current
     * page and enabled ones mark the rest.
     */
    ImageView [] indicators;
    /**
     * Position of the indicator that is currently disabled, kept so the next page change can
     * re-enable it.
     */
    int currentIndex;
    /**
     * True only while the pager reports scroll state 1, as set in onPageScrollStateChanged.
     */
    boolean dragging;
    /**
     * Pixel offset from the previous onPageScrolled call, compared with the new one to tell
     * whether the offset is growing or shrinking.
     */
    int lastOffsetPixels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_feature_intro);

        ViewPager pager = (ViewPager) findViewById(R.id.viewPager);

        List<View> views = new ArrayList<>();
        LayoutInflater layoutInflater = getLayoutInflater();
        // Pages are inflated with no parent so the adapter can add them to and remove them from
        // the pager itself.
        views.add(layoutInflater.inflate(R.layout.fragment_feature_intro_1, null));
        views.add(layoutInflater.inflate(R.layout.fragment_feature_intro_2, null));
        views.add(layoutInflater.inflate(R.layout.fragment_feature_intro_3, null));
        views.add(layoutInflater.inflate(R.layout.fragment_feature_intro_4, null));

        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(views);
        pager.setAdapter(myPagerAdapter);
        pager.setCurrentItem(0);
        pager.setOnPageChangeListener(new MyOnPageChangeListener());

        indicatorLayout = (LinearLayout)findViewById(R.id.id_indicator_layout);
        // Sized from the page list so that indicator i matches page i.
        indicators = new ImageView[views.size()];
        for(int i = 0, length = indicators.length; i < length; ++i) {
            indicators[i] = (ImageView)indicatorLayout.getChildAt(i);
            // Every indicator starts enabled; the disabled state is what marks the selected page.
            indicators[i].setEnabled(true);
            indicators[i].setTag(i);
        }

        currentIndex = 0;
        // The pager starts on page 0, so its indicator starts disabled.
        indicators[currentIndex].setEnabled(false);

        // The enter button lives only in the last inflated page, so it is looked up in that view
        // rather than in the activity layout.
        ImageView enterButton = (ImageView)views.get(views.size()-1).findViewById(R.id.feature_intro_enter_button);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Login.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                // Finishing removes the intro from the back stack, so pressing Back on Login does
                // not return here.
                finish();
            }
        });

    }

    /**
     * Serves a fixed list of prebuilt views; each page key is the view itself, which is why
     * isViewFromObject compares by identity.
     */
    public class MyPagerAdapter extends PagerAdapter{

        public List<View> views;

        public MyPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved; the pages are rebuilt from their layouts in onCreate.
            return null;
        }

        /**
         * Adds the prebuilt view for the position to the pager and returns that same view as the
         * page key.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager)container).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        }

        @Override
        public void startUpdate(View arg0) {
        }

        /**
         * Only detaches the view from the pager; it stays in the list and is added again when the
         * page comes back into range.
         */
        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager)view).removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void finishUpdate(View view) {
        }
    }

    /**
     * Moves the disabled indicator along with the selected page and hides or shows the indicator
     * row around position 3, the last page.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        private boolean indicatorVisible;

        public MyOnPageChangeListener() {
            indicatorVisible = true;
        }

        /**
         * Changes the layout visibility only when the requested state differs from the cached
         * indicatorVisible flag.
         */
        private void setIndicatorVisible(boolean visible) {
            if (indicatorVisible != visible) {
                indicatorVisible = visible;
                if (visible) {
                    indicatorLayout.setVisibility(View.VISIBLE);
                } else {
                    indicatorLayout.setVisibility(View.GONE);
                }
            }
        }

        /**
         * For positions 0 to 3 it re-enables the old indicator, disables the new one, records it
         * in currentIndex and shows the row if hidden; a position above 3 hides the row instead.
         * Example: moving from page 1 to page 2 enables indicators[1] and disables indicators[2].
         */
        private void updateIndicator(int position) {
            if (position > 3) {
                if (indicatorLayout != null && View.GONE != indicatorLayout.getVisibility()) {
                    setIndicatorVisible(false);
                }
            } else {
                indicators[currentIndex].setEnabled(true);
                indicators[position].setEnabled(false);
                currentIndex = position;
                if (indicatorLayout != null && View.VISIBLE != indicatorLayout.getVisibility()) {
                    setIndicatorVisible(true);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            updateIndicator(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // While dragging, a growing offset at position 3 hides the indicator row; when not
            // dragging, a shrinking offset at position 3 shows it again.
            if (dragging) {
                if (lastOffsetPixels > positionOffsetPixels) {

                } else if(lastOffsetPixels < positionOffsetPixels) {
                    if (position == 3) {
                        setIndicatorVisible(false);
                    }
                } else if (lastOffsetPixels == positionOffsetPixels) {

                }

            } else {
                if (lastOffsetPixels < positionOffsetPixels) {

                } else if(lastOffsetPixels > positionOffsetPixels) {
                    if (position == 3) {
                        setIndicatorVisible(true);
                    }
                } else if (lastOffsetPixels == positionOffsetPixels) {

                }

            }
            // Stored for the comparison on the next callback.
            lastOffsetPixels = positionOffsetPixels;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // State 1 is ViewPager.SCROLL_STATE_DRAGGING; idle and settling both clear the flag.
            dragging = state == 1;
        }
    };
}
