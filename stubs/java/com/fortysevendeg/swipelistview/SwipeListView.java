/*
 * Stand-in for the swipe list view library (not served): SwipeListView, a ListView whose rows have
 * a front view sliding sideways over a back view. It keeps the open/closed state per row position
 * (header views included), opens and closes rows by drag or by code, and reports to its
 * SwipeListViewListener. Front/back views are found by the ids given as swipeFrontView /
 * swipeBackView attributes, else by the library's default id names (swipelist_frontview /
 * swipelist_backview), else by the ids "front" / "back" that the project's rows use.
 * Only the members the project calls, with the library's names.
 */
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Keeps each row's open side by list position and slides the row's front view over its back view,
 * on a sideways drag or on openAnimate and closeAnimate, reporting each step to the listener. Only
 * the reveal action is done here. onDismiss, the choice callbacks, onFirstListItem and
 * onLastListItem are never called, unlike the library, which dismisses rows, runs choice mode and
 * reports reaching the list's ends.
 */
public class SwipeListView extends ListView {
	public static final int SWIPE_MODE_DEFAULT = -1;
	public static final int SWIPE_MODE_NONE = 0;
	public static final int SWIPE_MODE_BOTH = 1;
	public static final int SWIPE_MODE_RIGHT = 2;
	public static final int SWIPE_MODE_LEFT = 3;
	public static final int SWIPE_ACTION_REVEAL = 0;
	public static final String SWIPE_DEFAULT_FRONT_VIEW = "swipelist_frontview";
	public static final String SWIPE_DEFAULT_BACK_VIEW = "swipelist_backview";

	private int frontViewId;
	private int backViewId;
	private int swipeMode = SWIPE_MODE_BOTH;
	private boolean openOnLongPress = true;
	private boolean closeAllItemsWhenMoveList = true;
	private float offsetLeft;
	private SwipeListViewListener listener;
	/** Open rows by list position; the value of openedRight tells the side. */
	private final SparseBooleanArray opened = new SparseBooleanArray();
	private final SparseBooleanArray openedRight = new SparseBooleanArray();
	private int touchSlop;
	private long animationTime;
	private ListAdapter observedAdapter;
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			if (listener != null) {
				listener.onListChanged();
			}
		}
	};

	private int downPosition = INVALID_POSITION;
	private View downFront;
	private float downX;
	private float downY;
	private boolean swiping;
	private boolean scrolling;
	private boolean swipeRight;

	public SwipeListView(Context context, int swipeBackView, int swipeFrontView) {
		super(context);
		init(swipeBackView, swipeFrontView);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attributeId(attrs, "swipeBackView"), attributeId(attrs, "swipeFrontView"));
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attributeId(attrs, "swipeBackView"), attributeId(attrs, "swipeFrontView"));
	}

	private void init(int swipeBackView, int swipeFrontView) {
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		animationTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
		frontViewId = swipeFrontView != 0 ? swipeFrontView : idByName(SWIPE_DEFAULT_FRONT_VIEW, "front");
		backViewId = swipeBackView != 0 ? swipeBackView : idByName(SWIPE_DEFAULT_BACK_VIEW, "back");
	}

	private static int attributeId(AttributeSet attrs, String name) {
		if (attrs != null) {
			for (int i = 0; i < attrs.getAttributeCount(); i++) {
				if (name.equals(attrs.getAttributeName(i))) {
					return attrs.getAttributeResourceValue(i, 0);
				}
			}
		}
		return 0;
	}

	private int idByName(String libraryName, String projectName) {
		String pkg = getContext().getPackageName();
		int id = getResources().getIdentifier(libraryName, "id", pkg);
		return id != 0 ? id : getResources().getIdentifier(projectName, "id", pkg);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (observedAdapter != null) {
			observedAdapter.unregisterDataSetObserver(dataObserver);
		}
		super.setAdapter(adapter);
		opened.clear();
		openedRight.clear();
		observedAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
	}

	public void setSwipeListViewListener(SwipeListViewListener swipeListViewListener) {
		listener = swipeListViewListener;
	}

	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
		openOnLongPress = swipeOpenOnLongPress;
	}

	public void setSwipeCloseAllItemsWhenMoveList(boolean swipeCloseAllItemsWhenMoveList) {
		closeAllItemsWhenMoveList = swipeCloseAllItemsWhenMoveList;
	}

	/** Width of the front view left showing when a row is open to the left. */
	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	/** Opens the row at this list position to the left. */
	public void openAnimate(int position) {
		if (!opened.get(position)) {
			setOpened(position, true, false);
		}
	}

	public void closeAnimate(int position) {
		if (opened.get(position)) {
			setOpened(position, false, openedRight.get(position));
		}
	}

	public void closeOpenedItems() {
		for (int i = opened.size() - 1; i >= 0; i--) {
			closeAnimate(opened.keyAt(i));
		}
	}

	/** Called by adapters from getView: puts a reused row's front view where its position's state says. */
	public void recycle(View convertView, int position) {
		View front = convertView.findViewById(frontViewId);
		if (front != null) {
			front.animate().cancel();
			front.setTranslationX(opened.get(position) ? openTranslation(openedRight.get(position)) : 0);
		}
	}

	private float openTranslation(boolean right) {
		return right ? getWidth() : -getWidth() + offsetLeft;
	}

	private View frontOf(int position) {
		View row = getChildAt(position - getFirstVisiblePosition());
		return row == null ? null : row.findViewById(frontViewId);
	}

	private void setOpened(int position, boolean open, boolean right) {
		if (open) {
			opened.put(position, true);
			openedRight.put(position, right);
		} else {
			opened.delete(position);
			openedRight.delete(position);
		}
		View front = frontOf(position);
		if (front != null) {
			front.animate().translationX(open ? openTranslation(right) : 0).setDuration(animationTime);
		}
		if (listener != null) {
			if (open) {
				listener.onOpened(position, right);
			} else {
				listener.onClosed(position, right);
			}
		}
	}

	private boolean canSwipe(int position, boolean right) {
		int mode = listener == null ? SWIPE_MODE_DEFAULT : listener.onChangeSwipeMode(position);
		if (mode == SWIPE_MODE_DEFAULT) {
			mode = swipeMode;
		}
		if (mode == SWIPE_MODE_NONE) {
			return false;
		}
		if (opened.get(position)) {
			// only a drag back towards the closed place
			return openedRight.get(position) != right;
		}
		return mode == SWIPE_MODE_BOTH || (mode == SWIPE_MODE_RIGHT) == right;
	}

	private void bindRow(final int position) {
		final View row = getChildAt(position - getFirstVisiblePosition());
		downFront.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickFrontView(position);
				}
			}
		});
		downFront.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (openOnLongPress) {
					openAnimate(position);
					return true;
				}
				OnItemLongClickListener l = getOnItemLongClickListener();
				return l != null && l.onItemLongClick(SwipeListView.this, row, position, getItemIdAtPosition(position));
			}
		});
		View back = row.findViewById(backViewId);
		if (back != null) {
			back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClickBackView(position);
					}
				}
			});
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isEnabled() && swipeTouch(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isEnabled() && swipeTouch(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean swipeTouch(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			swiping = false;
			scrolling = false;
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			downFront = downPosition == INVALID_POSITION ? null : frontOf(downPosition);
			if (downFront != null) {
				bindRow(downPosition);
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (swiping) {
				moveFront(dx);
				return true;
			}
			if (scrolling) {
				return false;
			}
			if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
				scrolling = true;
				if (closeAllItemsWhenMoveList) {
					closeOpenedItems();
				}
				return false;
			}
			if (downFront != null && Math.abs(dx) > touchSlop && canSwipe(downPosition, dx > 0)) {
				swiping = true;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				if (opened.get(downPosition)) {
					swipeRight = openedRight.get(downPosition);
					if (listener != null) {
						listener.onStartClose(downPosition, swipeRight);
					}
				} else {
					swipeRight = dx > 0;
					if (listener != null) {
						listener.onStartOpen(downPosition, SWIPE_ACTION_REVEAL, swipeRight);
					}
				}
				moveFront(dx);
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!swiping) {
				return false;
			}
			swiping = false;
			boolean wasOpen = opened.get(downPosition);
			float target = openTranslation(swipeRight);
			boolean open = ev.getActionMasked() == MotionEvent.ACTION_UP
					? Math.abs(downFront.getTranslationX()) > Math.abs(target) / 2 : wasOpen;
			if (open != wasOpen) {
				setOpened(downPosition, open, swipeRight);
			} else {
				downFront.animate().translationX(open ? target : 0).setDuration(animationTime);
			}
			return true;
		default:
			return false;
		}
	}

	private void moveFront(float dx) {
		float target = openTranslation(swipeRight);
		float x = (opened.get(downPosition) ? target : 0) + dx;
		x = swipeRight ? Math.max(0, Math.min(target, x)) : Math.min(0, Math.max(target, x));
		downFront.setTranslationX(x);
		if (listener != null) {
			listener.onMove(downPosition, x);
		}
	}
}
