/*
 * Wraps an UploadWrapperViewList that fills the frame and lays one header view over it, taken from
 * a StickyListHeadersAdapter for the first visible row. updateHeader does all the header work and
 * runs from the list's scroll callback, from adapter data changes, and from setAdapter,
 * setAreHeadersSticky and setDrawingListUnderStickyHeader. It swaps the header when the section id
 * changes, slides it up as the next section arrives, and sets the list's top padding. On each data
 * change the observer also posts MESSAGE_EMPTY_STATE to the handler from setUiHandler.
 */
package com.ixraren.cloudplay.ui.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.fortysevendeg.swipelistview.SwipeListView;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The upload list of local_video.xml: a frame around the swipe list (UploadWrapperViewList) that
 * holds the upload rows, with the header of the first row's section kept on top of the list.
 */
public class UploadStickyListHeadersListView extends FrameLayout {
	private final UploadWrapperViewList mList;

	public UploadStickyListHeadersListView(Context context) {
		this(context, null);
	}

	public UploadStickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mList = new UploadWrapperViewList(context);
		addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Every scroll re-runs updateHeader, so the header follows the first visible row.
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				updateHeader(firstVisibleItem);
			}
		});
	}

	public interface OnHeaderClickListener {
		void onHeaderClick(UploadStickyListHeadersListView list, View header, int itemPosition,
				long headerId);
	}

	public interface OnStickyHeaderChangedListener {
		void onStickyHeaderChanged(UploadStickyListHeadersListView list, View header,
				int itemPosition, long headerId, boolean sticky);
	}

	public interface OnStickyHeaderOffsetChangedListener {
		void onStickyHeaderOffsetChanged(UploadStickyListHeadersListView list, View header,
				int offset);
	}

	/** What the screen's handler takes as "the list has rows" (arg1 0) or "is empty" (arg1 1). */
	private static final int MESSAGE_EMPTY_STATE = 9009;

	private StickyListHeadersAdapter adapter;
	private View header;
	private long headerId;
	private int headerPosition = -1;
	private boolean areHeadersSticky = true;
	private boolean drawingListUnderStickyHeader = true;
	private Handler uiHandler;
	private OnHeaderClickListener headerClickListener;
	private OnStickyHeaderChangedListener stickyHeaderChangedListener;
	private OnStickyHeaderOffsetChangedListener stickyHeaderOffsetChangedListener;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Dropping the header first makes updateHeader ask the adapter for a fresh one, since
			// the old view may no longer match the changed data.
			header = removeHeader();
			updateHeader(mList.getFirstVisiblePosition());
			if (uiHandler != null) {
				// adapter is not null here: the observer is registered only on a non-null adapter
				// and is unregistered before the adapter is replaced.
				uiHandler.obtainMessage(MESSAGE_EMPTY_STATE, adapter.getCount() > 0 ? 0 : 1, 0)
						.sendToTarget();
			}
		}
	};

	public void setAdapter(StickyListHeadersAdapter adapter) {
		// Unregistering from the old adapter keeps its changes from driving this view after a
		// swap.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		header = removeHeader();
		mList.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		// Called even with a null adapter; then count is 0 and updateHeader removes any header and
		// resets the padding.
		updateHeader(mList.getFirstVisiblePosition());
	}

	public int getCount() {
		return mList.getCount();
	}

	/** In the edit state rows are checked, not swiped: open rows close and swiping stops. */
	public void setEditState(boolean editing) {
		if (editing) {
			mList.closeOpenedItems();
		}
		// Editing closes open rows first, so no row stays slid open while swiping is off.
		mList.setSwipeMode(editing ? SwipeListView.SWIPE_MODE_NONE : SwipeListView.SWIPE_MODE_BOTH);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mList.setOnItemClickListener(listener);
	}

	public void setEmptyView(View emptyView) {
		mList.setEmptyView(emptyView);
	}

	public void setUiHandler(Handler handler) {
		uiHandler = handler;
	}

	public void setOnHeaderClickListener(OnHeaderClickListener listener) {
		headerClickListener = listener;
	}

	public void setOnStickyHeaderChangedListener(OnStickyHeaderChangedListener listener) {
		stickyHeaderChangedListener = listener;
	}

	public void setOnStickyHeaderOffsetChangedListener(OnStickyHeaderOffsetChangedListener listener) {
		stickyHeaderOffsetChangedListener = listener;
	}

	public void setAreHeadersSticky(boolean sticky) {
		areHeadersSticky = sticky;
		header = removeHeader();
		updateHeader(mList.getFirstVisiblePosition());
	}

	/** False keeps the rows below the sticky header instead of under it. */
	public void setDrawingListUnderStickyHeader(boolean drawUnder) {
		drawingListUnderStickyHeader = drawUnder;
		updateHeader(mList.getFirstVisiblePosition());
	}

	private View removeHeader() {
		if (header != null) {
			removeView(header);
		}
		// Always returns null so that callers write header = removeHeader(). headerId keeps its
		// old value, but the null header alone forces a rebuild.
		headerPosition = -1;
		return null;
	}

	/**
	 * Shows the header of the first visible row's section on top, pushed up by the next section's
	 * first row as it comes under it.
	 */
	private void updateHeader(int firstVisible) {
		int count = adapter == null ? 0 : adapter.getCount();
		// No sticky headers, no rows, or a position outside the adapter (such as -1) leaves no
		// header and a top padding of 0.
		if (!areHeadersSticky || firstVisible < 0 || firstVisible >= count) {
			header = removeHeader();
			if (mList.getPaddingTop() != 0) {
				mList.setPadding(mList.getPaddingLeft(), 0, mList.getPaddingRight(),
						mList.getPaddingBottom());
			}
			return;
		}
		long id = adapter.getHeaderId(firstVisible);
		// Scrolling within one section keeps the same header and only recomputes its offset below.
		if (header == null || id != headerId) {
			View old = header;
			// The current header is offered for reuse. If the adapter hands it back, it stays
			// attached with its listener; otherwise the old view is removed and the new one is
			// added after mList, so it draws above the list.
			header = adapter.getHeaderView(firstVisible, old, this);
			if (header != old) {
				if (old != null) {
					removeView(old);
				}
				addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				header.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (headerClickListener != null) {
							// Reads headerPosition and headerId when clicked, so the listener gets
							// the section showing at that moment.
							headerClickListener.onHeaderClick(UploadStickyListHeadersListView.this,
									v, headerPosition, headerId);
						}
					}
				});
			}
			headerId = id;
			headerPosition = firstVisible;
			if (stickyHeaderChangedListener != null) {
				// This listener is only ever told sticky is true; nothing here reports a header
				// leaving.
				stickyHeaderChangedListener.onStickyHeaderChanged(this, header, firstVisible, id, true);
			}
		}
		int headerHeight = header.getMeasuredHeight();
		int offset = 0;
		if (firstVisible + 1 < count && adapter.getHeaderId(firstVisible + 1) != id
				&& mList.getChildCount() > 1) {
			// Only when the next row starts another section and a second child exists. Example: a
			// header 60 px tall and child 1's top at 40 gives an offset of 20, so the header moves
			// up 20 px; with the top at 80, max(0, -20) gives 0.
			offset = Math.max(0, headerHeight - mList.getChildAt(1).getTop());
		}
		header.setTranslationY(-offset);
		if (stickyHeaderOffsetChangedListener != null) {
			stickyHeaderOffsetChangedListener.onStickyHeaderOffsetChanged(this, header, offset);
		}
		// 0 lets rows draw under the header; otherwise the header's height becomes the padding, so
		// a 60 px header pushes the rows 60 px down.
		int top = drawingListUnderStickyHeader ? 0 : headerHeight;
		if (mList.getPaddingTop() != top) {
			mList.setPadding(mList.getPaddingLeft(), top, mList.getPaddingRight(),
					mList.getPaddingBottom());
		}
	}

	public UploadWrapperViewList getMList() {
		return mList;
	}
}
