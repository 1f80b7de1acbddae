/*
 * Builds its content in code instead of from a layout: one frame stacks a pull-to-refresh wrapper
 * around a pinned-header swipe list, a centered progress bar and a full-size message text.
 * setAdapter connects a CloudSwipeSectionedAdapter's row callbacks to the overridable hooks, and
 * setSectionArrayList feeds it data. The setContent methods switch between progress, list, empty
 * text and error text. onCreateView must run before any of these, since they use the views it
 * makes.
 */
package com.ixraren.cloudplay.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.adapter.CloudSwipeSectionedAdapter;
import com.ixraren.cloudplay.adapter.CloudSwipeSectionedAdapter$OnCheckedChangeListener;
import com.ixraren.cloudplay.adapter.CloudSwipeSectionedAdapter$OnListItemOperationListener;
import com.ixraren.cloudplay.model.CpFileBean;
import com.ixraren.cloudplay.ui.more.ComputeSwipeOffset;
import com.ixraren.cloudplay.widget.AbsSectionedBaseAdapter;
import com.ixraren.cloudplay.widget.CustomInputDialog;
import com.ixraren.cloudplay.widget.CustomInputDialog$Builder;
import com.ixraren.cloudplay.widget.PinnedHeaderSwipeListView;

import java.util.List;
import java.util.Map;

/**
 * A pull-to-refresh list of swipeable rows in sections (folders, then files), with a progress
 * view while loading and a text for an empty list or an error. The rows' taps, long presses,
 * check boxes, swipe buttons and swipe width come to the hooks below as section and position.
 */
public abstract class BasePtrSwipeSectionsListFragment extends BaseFragment {

	/**
	 * The pull-to-refresh frame around the pinned-header swipe list.
	 */
	public static class PullToRefreshPinnedSwipeListView extends PullToRefreshAdapterViewBase<PinnedHeaderSwipeListView> {

		public PullToRefreshPinnedSwipeListView(Context context) {
			super(context);
		}

		/** For layouts that name it. */
		public PullToRefreshPinnedSwipeListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected PinnedHeaderSwipeListView createRefreshableView(Context context, AttributeSet attrs) {
			// The wrapper builds its inner list through this call; listView.getRefreshableView
			// returns that same instance.
			return new PinnedHeaderSwipeListView(context, attrs);
		}
	}

	protected FrameLayout rootLayout;
	private PullToRefreshPinnedSwipeListView listView;
	private ProgressBar progressView;
	private TextView messageView;
	private AbsSectionedBaseAdapter sectionAdapter;
	private Menu menu;

	@Override
	public int getLayoutResId() {
		// onCreateView below replaces BaseFragment's version, so this id is never inflated and no
		// view injection takes place.
		return 0;
	}

	public boolean isPullToRefreshEnabled() {
		// Off by default; a subclass that returns true gets PULL_FROM_START mode when the view is
		// built.
		return false;
	}

	protected boolean isSwipeEnabled() {
		return true;
	}

	protected boolean isLongClickEnabled() {
		return true;
	}

	public boolean onBackPressed() {
		return false;
	}

	@Override
	public boolean handleBackPressed() {
		// A back press sent to the page through handleBackPressed reaches onBackPressed, which
		// subclasses override; false leaves the press to the activity.
		return onBackPressed();
	}

	public void onSectionItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
	}

	public boolean onSectionItemLongClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
		return false;
	}

	/**
	 * A row's swipe button (share or delete) was pressed.
	 */
	public void onListItemOperation(View clickedView, CpFileBean target) {
	}

	/**
	 * How far a swiped row opens, measured from the first row laid out.
	 */
	public void setSwipeOffsetLeft(int leftOffset) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		rootLayout = new FrameLayout(context);
		listView = new PullToRefreshPinnedSwipeListView(context);
		listView.setMode(isPullToRefreshEnabled() ? PullToRefreshBase.Mode.PULL_FROM_START
				: PullToRefreshBase.Mode.DISABLED);
		rootLayout.addView(listView);
		progressView = new ProgressBar(context);
		rootLayout.addView(progressView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		messageView = new TextView(context);
		messageView.setGravity(Gravity.CENTER);
		rootLayout.addView(messageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// The page starts in loading state: progress bar visible, list invisible, message hidden,
		// until a subclass shows content.
		setContentShown(false);

		final PinnedHeaderSwipeListView list = listView.getRefreshableView();
		// a long press reaches the listener below instead of opening the row
		list.setSwipeOpenOnLongPress(false);
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions count the list's header views; with one header view, list
				// position 3 is adapter position 2, and a press on a header view gives a negative
				// position and is ignored.
				int adapterPosition = position - list.getHeaderViewsCount();
				// The press is not consumed when long clicks are disabled, when no adapter is set,
				// or when it lands on a section header.
				if (!isLongClickEnabled() || sectionAdapter == null || adapterPosition < 0
						|| sectionAdapter.isSectionHeaderPosition(adapterPosition)) {
					return false;
				}
				// The adapter converts the flat position into a section and a position within it;
				// the hook's return value decides whether the press is consumed.
				return onSectionItemLongClick(parent, view, sectionAdapter.getSectionForPosition(adapterPosition),
						sectionAdapter.getPositionInSection(adapterPosition), id);
			}
		});
		return rootLayout;
	}

	public PullToRefreshPinnedSwipeListView getListView() {
		return listView;
	}

	/**
	 * Shows the adapter's rows; a CloudSwipeSectionedAdapter also gets its row listeners here.
	 */
	@SuppressWarnings("unchecked")
	public void setAdapter(AbsSectionedBaseAdapter adapter) {
		// Kept so that the long-press listener and setSectionArrayList can map positions and push
		// data.
		sectionAdapter = adapter;
		final PinnedHeaderSwipeListView list = listView.getRefreshableView();
		// Any other adapter is shown as it is, with no row callbacks connected.
		if (adapter instanceof CloudSwipeSectionedAdapter) {
			CloudSwipeSectionedAdapter<CpFileBean> cloudAdapter = (CloudSwipeSectionedAdapter<CpFileBean>) adapter;
			CloudSwipeSectionedAdapter$OnListItemOperationListener<CpFileBean> rowListener = new CloudSwipeSectionedAdapter$OnListItemOperationListener<CpFileBean>() {
				@Override
				public void onItemClick(View view, int section, int position) {
					// Taps come from the adapter, not the ListView, so there is no row id and 0 is
					// passed.
					onSectionItemClick(list, view, section, position, 0);
				}

				@Override
				public void onItemOperation(View view, CpFileBean item) {
					onListItemOperation(view, item);
				}

				@Override
				public int resolveItemType(int section, int position) {
					// Every row gets type 0 while swiping is enabled and type 1 otherwise,
					// whatever its section or position.
					return isSwipeEnabled() ? 0 : 1;
				}
			};
			cloudAdapter.setOnListItemOperationListener(rowListener);
			// The list gets the same listener, so both the list and the adapter report to the same
			// hooks.
			list.setPinnedSwipeListener(rowListener);
			cloudAdapter.setOnCheckedChangeListener(new CloudSwipeSectionedAdapter$OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(View view, int section, int position) {
					// A check box change goes to the same hook as a row tap, with id 0.
					onSectionItemClick(list, view, section, position, 0);
				}
			});
			cloudAdapter.setSwipeOffset(new ComputeSwipeOffset() {
				@Override
				public void computeOffset(int offset) {
					// The adapter works out the offset, and subclasses receive it through
					// setSwipeOffsetLeft.
					setSwipeOffsetLeft(offset);
				}
			});
		}
		// The listeners are in place before the list first asks the adapter for rows.
		list.setAdapter(adapter);
	}

	/**
	 * Puts the sections into the list's adapter; null empties it.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setSectionArrayList(Map<String, List<CpFileBean>> sections) {
		// With any other adapter, or none, the sections are dropped.
		if (sectionAdapter instanceof CloudSwipeSectionedAdapter) {
			((CloudSwipeSectionedAdapter) sectionAdapter).setData(sections == null
					? new android.support.v4.util.ArrayMap<String, List<CpFileBean>>() : sections);
			// The change is announced after setData so that the list redraws with the new
			// sections.
			sectionAdapter.notifyDataSetChanged();
		}
	}

	public void closeAllSwipeItems() {
		listView.getRefreshableView().closeAllItems();
	}

	public void setContentShown(boolean shown) {
		progressView.setVisibility(shown ? View.GONE : View.VISIBLE);
		listView.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
		if (!shown) {
			// Showing content leaves the message as it was; only hiding content, setContentEmpty
			// or setContentError change it.
			messageView.setVisibility(View.GONE);
		}
	}

	public void setContentShownAnimated(boolean shown) {
		// No animation happens here; this does the same as setContentShown.
		setContentShown(shown);
	}

	/**
	 * Shows the list with the empty text in place of rows.
	 */
	public void setContentEmpty(boolean empty) {
		setContentShown(true);
		// The text is set even when empty is false; it is only hidden then.
		messageView.setText(R.string.str_empty_folder);
		messageView.setVisibility(empty ? View.VISIBLE : View.GONE);
	}

	public void setContentError(String message) {
		// Clears the rows first so the error text does not sit over an old list.
		setSectionArrayList(null);
		setContentShown(true);
		messageView.setText(message);
		messageView.setVisibility(View.VISIBLE);
	}

	public ActionBar getSupportActionBar() {
		// The fragment must be attached to a BaseActivity, or this cast fails.
		return ((BaseActivity) getActivity()).getSupportActionBar();
	}

	public void setActionBarTitle(String title) {
		((BaseActivity) getActivity()).setTitleText(title);
	}

	public void setActionBarTitleRes(int titleRes) {
		((BaseActivity) getActivity()).setTitleRes(titleRes);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Kept so setMenuGroupVisible can change groups later; until this runs, that call does
		// nothing.
		this.menu = menu;
	}

	public void setMenuGroupVisible(int groupId, boolean visible) {
		if (menu != null) {
			menu.setGroupVisible(groupId, visible);
		}
	}

	public void showToast(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * An input dialog; 0 for the button texts takes OK and Cancel.
	 */
	public void showInputDialog(int titleRes, int hintRes, int positiveRes, int negativeRes,
			CustomInputDialog.OnCustomerClickListener positiveListener,
			android.content.DialogInterface.OnClickListener negativeListener) {
		CustomInputDialog$Builder builder = new CustomInputDialog$Builder(getActivity());
		builder.setTitle(titleRes);
		// Unlike the button texts, hintRes has no default for 0, so it must name a string
		// resource.
		builder.setHint(getString(hintRes));
		// Example: positiveRes 0 gives str_ok; any other id is used as given.
		builder.setPositiveButton(positiveRes == 0 ? R.string.str_ok : positiveRes, positiveListener);
		builder.setNegativeButton(negativeRes == 0 ? R.string.str_cancel : negativeRes, negativeListener);
		builder.showDialog();
	}
}
