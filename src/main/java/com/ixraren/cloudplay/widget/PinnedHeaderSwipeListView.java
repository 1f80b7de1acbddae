package com.ixraren.cloudplay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;

/**
 * A swipe list of sections: rows slide sideways to show their actions, and the header of the
 * section at the top stays pinned there. Its listener hears about rows by section and position in
 * section, counted as the sectioned adapter counts them.
 */
public class PinnedHeaderSwipeListView extends SwipeListView {

	/**
	 * Row events of the list. section and position are the row's section and its position in that
	 * section, not counting the section header.
	 */
	public interface PinnedSwipeListener {
		/**
		 * A drag of a row has begun.
		 */
		void onSwipeStarted();

		/**
		 * A drag of a row has ended by opening or closing the row.
		 */
		void onSwipeEnded();

		/**
		 * Not sent by this list: a drag let go without opening or closing the row.
		 */
		void onSwipeReleased();

		/**
		 * Not sent by this list: a drag taken over by the list's scrolling.
		 */
		void onSwipeCancelled();

		/**
		 * closeAllItems has closed every open row.
		 */
		void onSwipeReset();

		/**
		 * The row's front view is now displacement pixels from its place.
		 */
		void onItemMoved(int section, int position, float displacement);

		/**
		 * direction is 1 for a row opened to the right and -1 for one opened to the left;
		 * bySwipe tells a drag from an opening by code.
		 */
		void onItemOpened(int section, int position, int direction, boolean bySwipe);

		void onItemClosed(int section, int position, boolean bySwipe);

		/**
		 * A drag has opened (opened true) or closed the row.
		 */
		void onItemSwiped(int section, int position, boolean opened);

		/**
		 * The row has opened (opened true) or closed, by drag or by code.
		 */
		void onItemStateChanged(int section, int position, boolean opened);

		void onItemClicked(int section, int position);

		/**
		 * Not sent by this list: long presses reach the list's OnItemLongClickListener.
		 */
		void onItemLongClicked(int section, int position);

		void onItemChecked(int section, int position, boolean checked);

		/**
		 * The row's type: 0 for a row that swipes as the list does; a row of any other type does
		 * not swipe.
		 */
		int resolveItemType(int section, int position);
	}

	/**
	 * Hears a tap as a tap on a section's row or on a section header. onItemClick takes the
	 * sectioned adapter's position, so a caller whose list has header views subtracts their count
	 * first; other positions are ignored.
	 */
	public abstract static class OnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PinnedHeaderListView.SectionedBaseAdapter adapter = ((PinnedHeaderSwipeListView) parent).pinner.getAdapter();
			if (adapter == null || position < 0 || position >= adapter.getCount()) {
				return;
			}
			int section = adapter.getSectionForPosition(position);
			if (adapter.isSectionHeaderPosition(position)) {
				onSectionHeaderClick(parent, view, section, id);
			} else {
				onSectionItemClick(parent, view, section, adapter.getPositionInSection(position), id);
			}
		}

		public abstract void onSectionItemClick(AdapterView<?> parent, View view, int section, int position, long id);

		public abstract void onSectionHeaderClick(AdapterView<?> parent, View view, int section, long id);
	}

	private final PinnedHeaderListView.HeaderPinner pinner = new PinnedHeaderListView.HeaderPinner();
	private PinnedSwipeListener pinnedSwipeListener;
	/**
	 * True when opening a row first closes the rows open before it.
	 */
	private boolean singleSwipeMode;
	/**
	 * True from the start of a drag until the row it moves has opened or closed, or rows are
	 * closed by code (a drag that springs back changes no row).
	 */
	private boolean dragging;
	/**
	 * The list position of the row the last drag moves.
	 */
	private int dragPosition = AdapterView.INVALID_POSITION;

	public PinnedHeaderSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PinnedHeaderSwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onStartOpen(int position, int action, boolean right) {
				if (singleSwipeMode) {
					closeOpenedItems();
				}
				dragPosition = position;
				startDrag();
			}

			@Override
			public void onStartClose(int position, boolean right) {
				dragPosition = position;
				startDrag();
			}

			@Override
			public void onMove(int position, float x) {
				int adapterPosition = toAdapterPosition(position);
				if (adapterPosition >= 0 && pinnedSwipeListener != null) {
					pinnedSwipeListener.onItemMoved(sectionOf(adapterPosition),
							positionInSectionOf(adapterPosition), x);
				}
			}

			@Override
			public void onOpened(int position, boolean toRight) {
				rowChanged(position, true, toRight ? 1 : -1);
			}

			@Override
			public void onClosed(int position, boolean fromRight) {
				rowChanged(position, false, 0);
			}

			@Override
			public void onClickFrontView(int position) {
				int adapterPosition = toAdapterPosition(position);
				if (adapterPosition >= 0 && pinnedSwipeListener != null) {
					pinnedSwipeListener.onItemClicked(sectionOf(adapterPosition),
							positionInSectionOf(adapterPosition));
				}
			}

			@Override
			public void onChoiceChanged(int position, boolean selected) {
				int adapterPosition = toAdapterPosition(position);
				if (adapterPosition >= 0 && pinnedSwipeListener != null) {
					pinnedSwipeListener.onItemChecked(sectionOf(adapterPosition),
							positionInSectionOf(adapterPosition), selected);
				}
			}

			@Override
			public int onChangeSwipeMode(int position) {
				if (pinner.getAdapter() == null) {
					return SWIPE_MODE_DEFAULT;
				}
				int adapterPosition = toAdapterPosition(position);
				if (adapterPosition < 0) {
					// List header views and section headers never swipe.
					return SWIPE_MODE_NONE;
				}
				if (pinnedSwipeListener == null) {
					return SWIPE_MODE_DEFAULT;
				}
				return pinnedSwipeListener.resolveItemType(sectionOf(adapterPosition),
						positionInSectionOf(adapterPosition)) == 0 ? SWIPE_MODE_DEFAULT : SWIPE_MODE_NONE;
			}
		});
	}

	final void startDrag() {
		dragging = true;
		if (pinnedSwipeListener != null) {
			pinnedSwipeListener.onSwipeStarted();
		}
	}

	final void rowChanged(int listPosition, boolean opened, int direction) {
		boolean bySwipe = dragging && listPosition == dragPosition;
		if (bySwipe) {
			dragging = false;
		}
		int adapterPosition = toAdapterPosition(listPosition);
		if (adapterPosition < 0 || pinnedSwipeListener == null) {
			return;
		}
		int section = sectionOf(adapterPosition);
		int position = positionInSectionOf(adapterPosition);
		if (opened) {
			pinnedSwipeListener.onItemOpened(section, position, direction, bySwipe);
		} else {
			pinnedSwipeListener.onItemClosed(section, position, bySwipe);
		}
		pinnedSwipeListener.onItemStateChanged(section, position, opened);
		if (bySwipe) {
			pinnedSwipeListener.onItemSwiped(section, position, opened);
			pinnedSwipeListener.onSwipeEnded();
		}
	}

	/**
	 * The sectioned adapter's position of an item row, or -1 for a list header view, a section
	 * header, a position past the end, or when there is no sectioned adapter.
	 */
	final int toAdapterPosition(int listPosition) {
		PinnedHeaderListView.SectionedBaseAdapter adapter = pinner.getAdapter();
		int position = listPosition - getHeaderViewsCount();
		if (adapter == null || position < 0 || position >= adapter.getCount()
				|| adapter.isSectionHeaderPosition(position)) {
			return -1;
		}
		return position;
	}

	final int sectionOf(int adapterPosition) {
		return pinner.getAdapter().getSectionForPosition(adapterPosition);
	}

	final int positionInSectionOf(int adapterPosition) {
		return pinner.getAdapter().getPositionInSection(adapterPosition);
	}

	/**
	 * With true, a row that starts to open closes the other open rows, so one row at most is open.
	 */
	public void setSingleSwipeMode(boolean singleSwipeMode) {
		this.singleSwipeMode = singleSwipeMode;
	}

	public void setPinnedSwipeListener(PinnedSwipeListener listener) {
		pinnedSwipeListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		pinner.setAdapter(adapter);
		super.setAdapter(adapter);
	}

	/**
	 * Rows closed by code are not swiped.
	 */
	@Override
	public void closeOpenedItems() {
		dragging = false;
		super.closeOpenedItems();
	}

	/**
	 * Closes every open row, then tells the listener.
	 */
	public void closeAllItems() {
		closeOpenedItems();
		if (pinnedSwipeListener != null) {
			pinnedSwipeListener.onSwipeReset();
		}
	}

	/**
	 * Called by adapters from getView with their own position: puts a reused row's front view
	 * where that row's open state says.
	 */
	@Override
	public void recycle(View convertView, int position) {
		super.recycle(convertView, position + getHeaderViewsCount());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		pinner.draw(this, canvas);
	}
}
