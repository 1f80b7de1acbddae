/*
 * Feeds a pinned-header swipe list with inviting codes split into two sections. setCodes stores
 * the list, and partitionCodes rebuilds the sorted unsubmitted and submitted groups that the
 * counts, getCodeAt and the header view all read. When only one group has codes, that group is
 * section 0 whichever group it is. Item views bind a code and send copy, share and row taps
 * through onClick to the listener given to setItemClickListener. The first item view built after
 * setSwipeOffset also starts a one-time measurement of the swipe offset.
 */
package com.ixraren.cloudplay.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.model.CpInvitingCodeBean;
import com.ixraren.cloudplay.ui.more.ComputeSwipeOffset;
import com.ixraren.cloudplay.utils.TimeFormatterUtils;
import com.ixraren.cloudplay.widget.AbsSectionedBaseAdapter;
import com.ixraren.cloudplay.widget.PinnedHeaderSwipeListView;

import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class InvitingCodeAdapter extends AbsSectionedBaseAdapter implements View.OnClickListener {

	/**
	 * All three lists start as immutable empty lists. validCodes and submittedCodes are replaced
	 * only by partitionCodes.
	 */
	private List<CpInvitingCodeBean> codes = Collections.emptyList();
	private List<CpInvitingCodeBean> submittedCodes = Collections.emptyList();
	private List<CpInvitingCodeBean> validCodes = Collections.emptyList();

	/**
	 * The header indexes this array by section, or directly at 0 for the unsubmitted title and 1
	 * for the submitted title, so it needs at least two entries.
	 */
	private String[] sectionTitles;
	private Context context;
	private Resources resources;

	/**
	 * Package-visible so InvitingCodeAdapter$1 can pass the measured offset to it.
	 */
	ComputeSwipeOffset swipeOffset;
	/**
	 * Set once the layout listener is attached and never reset, so only the first qualifying item
	 * view is measured.
	 */
	private boolean swipeOffsetApplied = false;

	private InvitingCodeAdapter$PSLOnItemClickListener<CpInvitingCodeBean> itemClickListener;

	public InvitingCodeAdapter(Context context) {
		// The titles come from the application instance's resources, not from the passed context.
		sectionTitles = CloudplayApplication.instance.getResources().getStringArray(R.array.codes_sort);
		this.context = context;
		// resources is assigned only when context is non-null, and both bindItem and
		// buildGetTimeText read it.
		if (null != context) resources = context.getResources();
	}

	private Comparator<CpInvitingCodeBean> timeComparator = new InvitingCodeAdapter$2(this);

	@SuppressLint("SimpleDateFormat")
	private CharSequence buildGetTimeText(Date getTime) {
		String text;
		// A code with no get time is labelled as valid forever instead of getting a relative time.
		if (null == getTime) 
		{
			text = resources.getString(R.string.str_valid_forever);
		} 
		else 
		{
			try {
				// The label is a prefix string followed by the relative time. A parse failure
				// leaves the label empty.
				StringBuffer sb = new StringBuffer(context.getString(R.string.str_invite_code_get_time));
				sb.append(TimeFormatterUtils.formatRelativeTime(getTime));
				text = sb.toString();
			} catch (ParseException e) {
				e.printStackTrace();
				text = "";
			}
		}
		return text;
	}

	private void bindItem(int section, int position, InvitingCodeAdapter$ItemHolder holder) {
		CpInvitingCodeBean bean = getCodeAt(section, position);
		holder.codeText.setText(bean.getCode());
		// Submitted codes are greyed and show the valid label. Unsubmitted codes are black, with
		// the label hidden but still taking up space.
		holder.codeText.setTextColor(bean.isIs_submit() ?
				resources.getColor(R.color.font_grey_invalid) : resources.getColor(R.color.font_black_valid));
		holder.newTag.setVisibility(bean.isNew() ? View.VISIBLE : View.INVISIBLE);
		holder.timestampText.setText(buildGetTimeText(bean.getGet_time()));
		holder.validLabel.setVisibility(bean.isIs_submit() ? View.VISIBLE : View.INVISIBLE);
		// The bean is stored on both buttons so onClick can hand it to the listener without
		// mapping a position back to a code.
		holder.copyButton.setTag(bean);
		holder.shareButton.setTag(bean);
		holder.copyButton.setOnClickListener(this);
		holder.shareButton.setOnClickListener(this);
		// Section and position are stored under separate id keys, because a view reused for
		// another row must carry that row's pair, which onClick forwards.
		holder.frontBackground.setTag(R.id.section, section);
		holder.frontBackground.setTag(R.id.position, position);
		holder.frontBackground.setOnClickListener(this);
	}

	private void setupSwipeOffset(final View converView) {
		// Calls made before setSwipeOffset do nothing and leave the flag false, so a later row can
		// still attach the listener.
		if (!swipeOffsetApplied && null != swipeOffset) {
			final View backView = converView.findViewById(R.id.back);
			final View frontView = converView.findViewById(R.id.front);
			// A single listener instance is added to both views, and it removes itself from both
			// on its first callback.
			InvitingCodeAdapter$1 listener = new InvitingCodeAdapter$1(this, backView, frontView);
			frontView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
			backView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
			swipeOffsetApplied = true;
		}
	}

	/**
	 * Splits codes by submit flag into new lists and sorts each group by get time. When codes is
	 * empty, both groups become empty.
	 */
	private void partitionCodes() 
	{
		validCodes = new LinkedList<CpInvitingCodeBean>();
		submittedCodes = new LinkedList<CpInvitingCodeBean>();
		if (!codes.isEmpty()) 
		{
			// For example, codes A (submitted), B and C split into valid [B, C] and submitted [A]
			// before the sorting.
			for (CpInvitingCodeBean bean : codes)
			if (bean.isIs_submit())
			submittedCodes.add(bean);
			else validCodes.add(bean);
			
			Collections.sort(validCodes, timeComparator);
			Collections.sort(submittedCodes, timeComparator);
		}
	}

	@Override
	public int getSectionCount() 
	{
		int ret = 0;
		
		// For example, 3 valid codes and 0 submitted codes give one section, and both groups
		// non-empty give two.
		if (!validCodes.isEmpty() && !submittedCodes.isEmpty()) 
			ret = 2;
		else if (!validCodes.isEmpty() || !submittedCodes.isEmpty())
			ret = 1;
		else
			ret = 0;
			
		return ret;
	}

	@Override
	public int getCountForSection(int section) 
	{
		if (!validCodes.isEmpty())
		{
			// With only valid codes, every section index maps to them. With both groups, section 0
			// is valid, 1 is submitted, and any other index falls through to 0.
			if (submittedCodes.isEmpty())
				return validCodes.size();
			else if (0 == section) 
				return validCodes.size();
			else if ( 1 == section)
				return submittedCodes.size();
		}
		else if (!submittedCodes.isEmpty())
		{
			return submittedCodes.size();
		}
		
		return 0;
	}

	@Override
	public Object getSectionItem(int section, int position) {
		// Returns null in the same cases as getCodeAt.
		return getCodeAt(section, position);
	}

	@Override
	public long getSectionItemId(int section, int position) {
		return 0;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) 
	{
		InvitingCodeAdapter$GroupHolder holder;
		if (null == convertView) 
		{
			holder = new InvitingCodeAdapter$GroupHolder();
			convertView = View.inflate(context, R.layout.layout_simple_group_item, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.group_text);
			convertView.setTag(holder);
		} else
			holder = (InvitingCodeAdapter$GroupHolder) convertView.getTag();
		
		// With both groups, the title and count follow the section index. With one group, they
		// follow whichever group is present, so a lone submitted group shows title 1 at section 0.
		// With no codes the text is left unchanged. For example, 2 valid and 4 submitted codes
		// make section 1 read title 1 followed by (4).
		if (!validCodes.isEmpty() && !submittedCodes.isEmpty()) 
		{
			holder.titleText.setText(String.format("%s (%s) ", sectionTitles[section], section == 0 ?
				validCodes.size() : submittedCodes.size()));
		}
		else if (submittedCodes.isEmpty())
			holder.titleText.setText(String.format("%s (%s) ", sectionTitles[0], validCodes.size()));
		else if (validCodes.isEmpty())
			holder.titleText.setText(String.format("%s (%s) ", sectionTitles[1], submittedCodes.size()));
		
		return convertView;
	}

	@Override
	public View getSectionItemView(int section, int position, View convertView, ViewGroup parent) {
		InvitingCodeAdapter$ItemHolder holder;

		if (null == convertView) {
			holder = new InvitingCodeAdapter$ItemHolder();
			// Inflating against the parent without attaching lets the row's root layout parameters
			// be built for that list.
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.layout_invite_code_list_item, parent, false);

			holder.codeText = (TextView) convertView.findViewById(R.id.invite_code);
			holder.timestampText = (TextView) convertView.findViewById(R.id.invite_code_timestamp);
			holder.validLabel = (TextView) convertView.findViewById(R.id.label_invite_code_valid);
			holder.newTag = (ImageView) convertView.findViewById(R.id.invite_code_new_tag);
			holder.copyButton = (ImageButton) convertView.findViewById(R.id.invite_code_copy);
			holder.shareButton = (ImageButton) convertView.findViewById(R.id.invite_code_share);
			holder.frontBackground = (Button) convertView.findViewById(R.id.front_back_ground);
			convertView.setTag(holder);
		} else {
			holder = (InvitingCodeAdapter$ItemHolder) convertView.getTag();
		}

		// This runs for every item view, but only acts once, because setupSwipeOffset checks its
		// flag.
		setupSwipeOffset(convertView);
		// After binding, the row goes to the parent's recycle along with getPositionInList for
		// this section and position. The cast requires the parent to be a
		// PinnedHeaderSwipeListView.
		bindItem(section, position, holder);
		((PinnedHeaderSwipeListView)parent).recycle(convertView, getPositionInList(section, position));
		
		return convertView;
	}

	/**
	 * Maps a section and position to a code by the same rules as getCountForSection. It returns
	 * null when both groups are empty, or when a section past 1 is asked for while both groups
	 * exist. The position is not range-checked, so List.get throws for an index beyond the group
	 * size.
	 */
	public CpInvitingCodeBean getCodeAt(int section, int position) {
		CpInvitingCodeBean ret = null;
		
		if (!validCodes.isEmpty())
		{
			if (submittedCodes.isEmpty())
				ret = validCodes.get(position);
			else if (0 == section) 
				ret = validCodes.get(position);
			else if ( 1 == section)
				ret = submittedCodes.get(position);
		}
		else if (!submittedCodes.isEmpty())
		{
			ret = submittedCodes.get(position);
		}
		
		return ret;
	}

	/**
	 * Returns the adapter's own sorted list of unsubmitted codes, not a copy, so changing it
	 * changes what the counts report until the next setCodes.
	 */
	public List<CpInvitingCodeBean> getSectionCountCached() {
		return validCodes;
	}

	/**
	 * With no listener set, copy, share and row taps are ignored in onClick.
	 */
	public void setItemClickListener(InvitingCodeAdapter$PSLOnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setSwipeOffset(ComputeSwipeOffset swipeOffset) {
		this.swipeOffset = swipeOffset;
	}

	/**
	 * A null list is ignored. The previously stored list, unless it is the same list passed again,
	 * is cleared in place before the new one is kept by reference, so a different list passed
	 * earlier ends up empty.
	 */
	public void setCodes(List<CpInvitingCodeBean> codes) {
		if (null != codes) {
			if (this.codes != codes && !this.codes.isEmpty()) this.codes.clear();
			this.codes = codes;
			// Partitioning runs before notifyDataSetChanged so the list reads the new groups when
			// it redraws.
			partitionCodes();
			notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) 
	{
		// Copy sends action 0 and share sends action 1, each with the bean tagged in bindItem. A
		// front tap sends the tagged section and position.
		switch (v.getId()) {
		case R.id.invite_code_copy:
			if (null != itemClickListener) itemClickListener.onItemAction(0, (CpInvitingCodeBean) v.getTag());
			break;

		case R.id.invite_code_share:
			if (null != itemClickListener)
				itemClickListener.onItemAction(1, (CpInvitingCodeBean) v.getTag());
			break;
			
		case R.id.front_back_ground:
			if (null != itemClickListener)
				itemClickListener.onSectionItemAction((Integer)v.getTag(R.id.section), (Integer)v.getTag(R.id.position));
			break;
			
		default:
			break;
		}
	}
}
