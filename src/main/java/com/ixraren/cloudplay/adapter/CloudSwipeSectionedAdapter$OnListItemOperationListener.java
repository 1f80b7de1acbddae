/*
 * Default listener for swipe-list rows in which every callback does nothing except two routes. A
 * swipe-list item click goes to onItemClick with a null view. A click on a share or delete button
 * goes to onItemOperation, with the row's bean taken from the button's tag. Subclasses override
 * onItemClick and onItemOperation to act on these events.
 */
package com.ixraren.cloudplay.adapter;

import android.view.View;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.widget.PinnedHeaderSwipeListView;

public class CloudSwipeSectionedAdapter$OnListItemOperationListener<T> implements View.OnClickListener, PinnedHeaderSwipeListView.PinnedSwipeListener {

        @Override
        public void onSwipeReleased() {

        }

        @Override
        public void onItemClicked(int headerPosition, int positionWithinSection) {
            // No View exists for a swipe-list click, so null is passed; overrides of onItemClick
            // must not rely on the view.
            onItemClick(null, headerPosition, positionWithinSection);
        }

        @Override
        public void onItemMoved(int headerPosition, int positionWithinSection, float displacement) {

        }

        @Override
        public void onItemOpened(int headerPosition, int positionWithinSection, int direction, boolean swipeClose) {

        }

        @Override
        public void onItemSwiped(int headerPosition, int positionWithinSection, boolean isSwipe) {

        }

        @Override
        public void onItemClosed(int headerPosition, int positionWithinSection, boolean isSwipe) {

        }

        @Override
        public int resolveItemType(int section, int position) {
            // Every row reports item type 0, so the swipe list treats all rows alike.
            return 0;
        }

        @Override
        public void onSwipeEnded() {

        }

        @Override
        public void onItemChecked(int headerPosition, int positionWithinSection, boolean isChecked) {

        }

        @Override
        public void onSwipeCancelled() {

        }

        @Override
        public void onItemStateChanged(int headerPosition, int positionWithinSection, boolean isSwipe) {

        }

        @Override
        public void onSwipeReset() {

        }

        @Override
        public void onItemLongClicked(int headerPosition, int positionWithinSection) {

        }

        public void onItemClick(View view, int headerPosition, int positionWithinSection) {

        }

        public void onItemOperation(View v, T item) {

        }

        @Override
        public void onSwipeStarted() {

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.slide_share:
                case R.id.slide_delete:
                    // CloudSwipeSectionedAdapter puts the row's bean into both buttons' tags while
                    // binding; the cast to T is unchecked, and clicks on any other id are ignored.
                    onItemOperation(v, (T) v.getTag());
                    break;
            }
        }
    }
