/*
 * Feeds the upload history to a sticky-header list view, grouping rows into sections that start
 * where a status-4 record follows one with another status. Section starts and titles are rebuilt
 * together from history, starts first, by the constructor and by refreshList; getHeaderId and the
 * SectionIndexer methods read them. getView binds each row and attaches checkbox and delete
 * listeners that share the adapter's edit mode flag, selection map, counters, handler and database
 * helper. setHandler must be called before refreshList or any checkbox change, since both post
 * messages through it.
 */
package com.ixraren.cloudplay.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.utils.CloudplayDatabaseHelper;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.transport.upload.UploadTaskManager;
import com.ixraren.cloudplay.utils.LVideoThumbnailLoad;
import com.ixraren.cloudplay.transport.upload.UploadHistoryInfo;
import com.ixraren.cloudplay.model.FileInfo;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import com.ixraren.cloudplay.ui.customview.UploadStickyListHeadersListView;
import com.ixraren.cloudplay.ui.customview.UploadWrapperViewList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadListAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {
	
	public Activity activity;
	public List<UploadHistoryInfo> history;
	private LayoutInflater inflater;
	/**
	 * Start index of each section in history, ascending; the first entry is 0 whenever history is
	 * non-empty.
	 */
	private int[] sectionPositions;
	private String[] sectionTitles;
	private LVideoThumbnailLoad iconload;
	UploadTaskManager updateThread;
	CloudplayDatabaseHelper dbHelper;
	Handler handler;
	/**
	 * Selected records keyed by id, kept in step with the two counters below by the checkbox
	 * listener, selectAll and clearSelection.
	 */
	Map<Long, UploadHistoryInfo> selectedItems = new HashMap<Long, UploadHistoryInfo>();
	boolean editMode;
	int pendingCount;
	int completedCount;
	UploadStickyListHeadersListView listView;

	public UploadListAdapter(Activity context, List<UploadHistoryInfo> t, UploadStickyListHeadersListView plvf) {
		super();
		this.activity = context;
		this.inflater = LayoutInflater.from(context);
		this.history = t;
		this.listView = plvf;
		iconload = LVideoThumbnailLoad.getInstance();
		// Positions must be built before titles, since buildSectionTitles indexes history through
		// them.
		this.sectionPositions = buildSectionPositions();
		this.sectionTitles = buildSectionTitles();
		dbHelper = ((CloudplayApplication) context.getApplication()).getDatabaseHelper();
		this.updateThread = UploadTaskManager.getInstance();
	}

	// A new section starts where the first finished upload (state 4) follows an unfinished one
	private int[] buildSectionPositions() {
		// Example: statuses [1, 0, 4, 4, 1, 4] give sections [0, 2, 5]; an empty history gives an
		// empty array.
		List<Integer> sectionPositions = new ArrayList<Integer>();
		if (this.history.size() > 0) {
			sectionPositions.add(0);
			for (int i = 1; i < this.history.size(); i++) {
				if (this.history.get(i).status == 4 && this.history.get(i - 1).status != 4) {
					sectionPositions.add(i);
				}

			}
		}
		int[] positions = new int[sectionPositions.size()];
		for (int i = 0; i < sectionPositions.size(); i++) {
			positions[i] = sectionPositions.get(i);
		}
		return positions;
	}

	private String[] buildSectionTitles() {
		String[] sectionTitles = new String[this.sectionPositions.length];
		for (int i = 0; i < this.sectionPositions.length; i++) {
			// A section starting on a status-4 record gets the completed title and any other gets
			// the list title, so [1, 0, 4] gives the list title, then the completed title.
			sectionTitles[i] = (this.history.get(sectionPositions[i]).status == 4) ? activity
					.getString(R.string.title_upload_completed) : activity.getString(R.string.title_upload_list);
		}
		return sectionTitles;
	}

	@Override
	public long getHeaderId(int position) {
		// Rows in the same section share an id, so the sticky list shows one header per run.
		return getSectionForPosition(position);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		final UploadListAdapter$FileHeaderViewHolder holder;
		String headName;
		if (convertView == null) {
			holder = new UploadListAdapter$FileHeaderViewHolder(this);
			convertView = inflater.inflate(R.layout.upload_list_header, parent, false);
			holder.titleView = (TextView) convertView.findViewById(R.id.txt_header);
			convertView.setTag(holder);
		} else {
			holder = (UploadListAdapter$FileHeaderViewHolder) convertView.getTag();
		}
		// The title follows the status of the row at this position itself, not sectionTitles.
		if (this.history.get(position).status == 4) {
			headName = activity.getString(R.string.title_upload_completed);
		} else {
			headName = activity.getString(R.string.title_upload_list);
		}

		holder.titleView.setText(headName);
		return convertView;
	}

	/**
	 * Clears the selection and both counters together so they stay consistent; no message is
	 * posted.
	 */
	public void clearSelection() {
		selectedItems.clear();
		this.pendingCount = 0;
		this.completedCount = 0;
	}

	public void setHandler(Handler hh) {
		this.handler = hh;
	}

	public void setEditMode(boolean b) {
		editMode = b;
	}

	public Map<Long, UploadHistoryInfo> getSelectedItems() {
		return selectedItems;
	}

	/**
	 * Acts only in edit mode when not every record is selected. Ids already selected are skipped,
	 * so each record is counted once. The new counts are not posted from here.
	 */
	public void selectAll() {
		if (editMode && history.size() != selectedItems.size()) {
			for (UploadHistoryInfo task : history) {
				if (!selectedItems.containsKey(task.id)) {
					selectedItems.put(task.id, task);
				} else {
					continue;
				}
				if (task.status == 4) {
					this.completedCount++;
				} else {
					this.pendingCount++;
				}
			}

		}
	}

	public void refreshList() {
		// Needs the handler from setHandler. Message 9009 carries arg1 0 when history has rows,
		// and 1 when it is null or empty. Sections are rebuilt and the view notified only in the
		// first case.
		Message m = handler.obtainMessage();
		m.what = 9009;
		if (this.history != null && history.size() > 0) {
			m.arg1 = 0;
			this.sectionPositions = buildSectionPositions();
			this.sectionTitles = buildSectionTitles();
			this.notifyDataSetChanged();
		} else {
			m.arg1 = 1;
		}
		m.sendToTarget();
	}

	@Override
	public int getCount() {
		return history.size();
	}

	@Override
	public Object getItem(int position) {
		return history.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they do not stay attached to a record when history changes.
		return position;
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range section numbers are clamped to the first or last section.
		if (section >= this.sectionPositions.length) {
			section = this.sectionPositions.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return this.sectionPositions[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the section whose start is the last one at or before position. With starts [0,
		// 2, 5], position 3 stops at 5 and returns 1, and position 7 falls through to 2.
		for (int i = 0; i < this.sectionPositions.length; i++) {
			if (position < this.sectionPositions[i]) {
				return i - 1;
			}
		}
		return this.sectionPositions.length - 1;
	}

	@Override
	public Object[] getSections() {
		return this.sectionTitles;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UploadListAdapter$FileViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.upload_list_item, null);
			holder = new UploadListAdapter$FileViewHolder(this);
			holder.selectLayout = (RelativeLayout) convertView.findViewById(R.id.item_select_layout);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.select_cb);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_content_layout);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.item_video_thumbnail);
			holder.nameView = (TextView) convertView.findViewById(R.id.book_name);
			holder.sizeView = (TextView) convertView.findViewById(R.id.file_size);
			holder.deleteButton = (Button) convertView.findViewById(R.id.delete_btn);
			holder.stateMark = (ImageView) convertView.findViewById(R.id.state_mark);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.status_icon);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.status_progress);
			convertView.setTag(holder);
		} else {
			holder = (UploadListAdapter$FileViewHolder) convertView.getTag();
		}
		((UploadWrapperViewList) parent).bindItem(convertView, position);
		holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.upload_item_bg));
		final UploadHistoryInfo info = history.get(position);
		holder.thumbnail.setImageBitmap(iconload.loadThumbnail(info.localPath));
		String name = info.name;
		holder.nameView.setText(name);
		// info.fileSize must parse as a decimal long, or this throws NumberFormatException.
		String sizeStr = FileInfo.getSizeStr(Long.parseLong(info.fileSize));
		int percent = info.progress;
		// Dividing by 100d keeps the fraction: with fileSize "2000" and progress 50 the uploaded
		// part is 1000, where integer division would give 0.
		long uploadSize = (long) ((double) Double.valueOf(info.fileSize) * (percent / 100d));
		int state = info.status;
		holder.stateMark.setVisibility((state == 4) ? View.INVISIBLE : View.VISIBLE);
		holder.statusIcon.setVisibility((state == 4) ? View.INVISIBLE : View.VISIBLE);
		holder.statusIcon.setImageResource(UploadHistoryInfo.getUploadStatusImageRes(state));
		holder.progressBar.setProgress(percent);
		holder.sizeView.setText(FileInfo.getSizeStr(uploadSize) + "/" + sizeStr);
		// In edit mode the selection column shows and the checkbox reflects selectedItems; the two
		// triangle backgrounds swap between on and off with the mode.
		if (editMode) {
			holder.selectLayout.setVisibility(View.VISIBLE);
			if (selectedItems.containsKey(info.id)) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			convertView.findViewById(R.id.triangle).setBackgroundResource(R.drawable.upload_triangle_on);
			convertView.findViewById(R.id.triangle_indicator).setBackgroundResource(R.drawable.upload_triangle_off);
		} else {
			holder.selectLayout.setVisibility(View.GONE);
			convertView.findViewById(R.id.triangle).setBackgroundResource(R.drawable.upload_triangle_off);
			convertView.findViewById(R.id.triangle_indicator).setBackgroundResource(R.drawable.upload_triangle_on);
		}
		// Listeners are replaced on every bind, so a recycled row acts on its current record.
		holder.checkBox.setOnCheckedChangeListener(new UploadListAdapter$1(this, info));
		holder.deleteButton.setOnClickListener(new UploadListAdapter$2(this, info));
		return convertView;
	}
}
