package com.ixraren.cloudplay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list of sections whose current section header stays pinned at the top while its rows scroll
 * under it; the next section's header pushes it up and out.
 */
public class PinnedHeaderListView extends ListView {

	/**
	 * An adapter whose positions run section by section, each section a header row followed by its
	 * item rows. Positions are adapter positions, without the list's header views.
	 */
	public interface SectionedBaseAdapter extends ListAdapter {
		boolean isSectionHeaderPosition(int position);

		int getSectionForPosition(int position);

		/**
		 * The position within the section, not counting its header row.
		 */
		int getPositionInSection(int position);

		View getSectionHeaderView(int section, View convertView, ViewGroup parent);

		int getHeaderViewType(int section);
	}

	private final HeaderPinner pinner = new HeaderPinner();

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		pinner.setAdapter(adapter);
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		pinner.draw(this, canvas);
	}

	/**
	 * Draws the header of the section at the top of a list over the list. Used by the pinned
	 * header lists of this package.
	 */
	static final class HeaderPinner {
		private SectionedBaseAdapter adapter;
		private View header;
		private int headerType = -1;

		void setAdapter(ListAdapter listAdapter) {
			adapter = listAdapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) listAdapter
					: null;
			header = null;
			headerType = -1;
		}

		SectionedBaseAdapter getAdapter() {
			return adapter;
		}

		void draw(ListView list, Canvas canvas) {
			int first = list.getFirstVisiblePosition() - list.getHeaderViewsCount();
			// Nothing is pinned while the list's own header views are in sight.
			if (adapter == null || first < 0 || first >= adapter.getCount()) {
				return;
			}
			int section = adapter.getSectionForPosition(first);
			int type = adapter.getHeaderViewType(section);
			header = adapter.getSectionHeaderView(section, type == headerType ? header : null, list);
			headerType = type;
			if (header == null) {
				return;
			}
			int width = list.getWidth() - list.getPaddingLeft() - list.getPaddingRight();
			ViewGroup.LayoutParams lp = header.getLayoutParams();
			int heightSpec = lp != null && lp.height > 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			int height = header.getMeasuredHeight();
			header.layout(0, 0, width, height);

			// The next section's header, once it reaches the pinned one, pushes it up.
			int offset = 0;
			for (int i = 1; i < list.getChildCount() && first + i < adapter.getCount(); i++) {
				if (adapter.isSectionHeaderPosition(first + i)) {
					View next = list.getChildAt(i);
					if (next != null && next.getTop() < list.getPaddingTop() + height) {
						offset = next.getTop() - list.getPaddingTop() - height;
					}
					break;
				}
			}
			int saved = canvas.save();
			canvas.clipRect(list.getPaddingLeft(), list.getPaddingTop(), list.getPaddingLeft() + width,
					list.getPaddingTop() + height);
			canvas.translate(list.getPaddingLeft(), list.getPaddingTop() + offset);
			header.draw(canvas);
			canvas.restoreToCount(saved);
		}
	}
}
