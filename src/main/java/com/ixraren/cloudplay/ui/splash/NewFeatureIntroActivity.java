/*
 * Shows a four-page intro pager above a row of four indicator dots, and the dot for the current
 * page is kept disabled. The page-change listener updates the activity's currentPoint,
 * lastPosition and userDragging fields and hides or shows the dot row while scrolling at position
 * 3. A button on the last page opens Login and finishes the intro.
 */
package com.ixraren.cloudplay.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.base.SubPageActivity;

import java.util.ArrayList;
import java.util.List;

public class NewFeatureIntroActivity extends SubPageActivity {

	LinearLayout switchPointLayout;
	ImageView[] switchPoints;
	/**
	 * Index of the dot that is currently disabled.
	 */
	int currentPoint;
	/**
	 * Holds the previous offsetPixel from onPageScrolled, not a page index, so the next callback
	 * can tell which way the offset moved.
	 */
	int lastPosition;
	/**
	 * True only while the pager is in the dragging scroll state.
	 */
	boolean userDragging;

	
	/**
	 * Serves the fixed list of page views; isViewFromObject works because instantiateItem returns
	 * the page view itself as the key.
	 */
	public class MyPagerAdapter extends PagerAdapter {

        public List<View> pages;

       public MyPagerAdapter(List pages) {
            super();
            this.pages = pages;
        }

       @Override
       public int getCount() {
           return pages.size();
       }

       @Override
       public boolean isViewFromObject(View view, Object object) {
           return(view==object);
       }

       @Override
       public void destroyItem(View container, int position, Object object) {
           ((ViewPager)container).removeView(pages.get(position));
       }

       @Override
       public Object instantiateItem(View container, int position) {
           ((ViewPager)container).addView(pages.get(position), 0);
           return pages.get(position);
       }

       @Override
       public Parcelable saveState() {
           return(null);
       }
       
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
		
		@Override
		public void finishUpdate(View arg0) {
		}
		
		@Override
		public void startUpdate(View arg0) {
		}
	}
	
	public class MyOnPageChangeListener implements OnPageChangeListener {
		private boolean pointsVisible;
		
		public MyOnPageChangeListener() {
			this.pointsVisible = true;
		}
		
		/**
		 * Touches the layout only when the requested state differs from the tracked one.
		 */
		private void setPointsVisible(boolean show){
			if (this.pointsVisible != show){
				this.pointsVisible = show;
				if (show) {
					switchPointLayout.setVisibility(View.VISIBLE);
				} else {
					switchPointLayout.setVisibility(View.GONE);
				}
			}
		}
		
		/**
		 * Moving from page 0 to 2 re-enables dot 0, disables dot 2 and sets currentPoint to 2;
		 * indices above 3 hide the row instead.
		 */
		private void updatePoints(int i) {
			if (i > 3){
				if (switchPointLayout != null && View.GONE != switchPointLayout.getVisibility()) {
					setPointsVisible(false);
				}
			} else {
				// Enabling the old dot before disabling the new one leaves the dot disabled when i
				// equals currentPoint.
				switchPoints[currentPoint].setEnabled(true);
				switchPoints[i].setEnabled(false);
				currentPoint = i;
				if (switchPointLayout != null && switchPointLayout.getVisibility() != View.VISIBLE) {
					setPointsVisible(true);
				}
			}
			
		}
		
		@Override
		public void onPageSelected(int position) {
			updatePoints(position);
		}

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixel) {
			// While dragging, a growing offset at position 3 hides the dots; in a settling scroll,
			// a shrinking offset at position 3 shows them again.
			if (userDragging) {
				if (lastPosition <= offsetPixel) {
					if (lastPosition < offsetPixel) {	// dragged towards the next page
						if (position == 3) {
							setPointsVisible(false);
						}
					} else if (lastPosition == offsetPixel) {
						
					}
				}
			} else {	// auto scroll
				if (lastPosition >= offsetPixel) {
					if (lastPosition > offsetPixel) {
						if (position == 3) {
							setPointsVisible(true);
						}
					}
				}
			}
			// Saved for the direction check in the next callback.
			lastPosition = offsetPixel;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			userDragging = (state == ViewPager.SCROLL_STATE_DRAGGING);
		}
		
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_feature);

		ViewPager pager = (ViewPager) findViewById(R.id.vPager);

		// init viewpager's data
		List<View> viewPages = new ArrayList<View>();
		// Pages are inflated without a parent; the adapter adds them to the pager on demand.
		LayoutInflater inflater = getLayoutInflater();
		viewPages.add(inflater.inflate(R.layout.layout_landing_page1, null));
		viewPages.add(inflater.inflate(R.layout.layout_landing_page2, null));
		viewPages.add(inflater.inflate(R.layout.layout_landing_page3, null));
		viewPages.add(inflater.inflate(R.layout.layout_landing_page4, null));

		pager.setAdapter(new MyPagerAdapter(viewPages));
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new MyOnPageChangeListener());

		switchPointLayout = (LinearLayout)findViewById(R.id.switch_point_layout);
		// Assumes the dot layout has at least four ImageView children; fewer would make getChildAt
		// return null and setEnabled throw.
		switchPoints = new ImageView[4];
		for (int i = 0; i < 4; i++) {
			switchPoints[i] = (ImageView)switchPointLayout.getChildAt(i);
			// Enabled marks an ordinary dot; the one disabled below marks the current page.
			switchPoints[i].setEnabled(true);
			switchPoints[i].setTag(i);
		}
		currentPoint = 0;
		switchPoints[currentPoint].setEnabled(false);
		
		// init start button
		ImageView btnStart = (ImageView) viewPages.get(viewPages.size() - 1).findViewById(R.id.login_draw_btn);
		// The start button is looked up inside the last page's view, not in the activity layout.
		btnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent mainIntent = new Intent(getApplicationContext(),
						Login.class);
				startActivity(mainIntent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out); // 实现淡入淡出效果
				// Finishing removes the intro from the back stack once Login opens.
				finish();
			}
		});

	}

}
