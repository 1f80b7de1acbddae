/*
 * Feeds a sectioned, swipeable list of cloud files. The constructor or setFiles hands in one flat
 * list, and splitFiles divides it into folders and regular files and sorts each by sortType. The
 * section methods then map a (section, position) pair onto one of those two lists, with dirSection
 * and fileSection deciding which list comes first. getSectionItemView inflates one of two row
 * layouts depending on selectMode, fills it, and turns button taps into Handler messages carrying
 * section and position. bindSwipeOffset measures a row once per section and data change and hands
 * the result to a ComputeSwipeOffset, and notifyDataSetChanged clears those measurements.
 */
package com.ixraren.cloudplay.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.utils.LVideoThumbnailLoad;
import com.ixraren.cloudplay.model.BaseFileInfo;
import com.ixraren.cloudplay.model.FileInfo;
import com.ixraren.cloudplay.ui.customview.ComputeSwipeOffset;
import com.ixraren.cloudplay.widget.AbsSectionedBaseAdapter;
import com.ixraren.cloudplay.utils.TimeFormatterUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class FileListAdapter extends AbsSectionedBaseAdapter {
	private static final String TAG = FileListAdapter.class.getSimpleName();
	// 用于保存选择的项的位置
	private HashMap<Integer, Boolean> selectedMap;
	/**
	 * Source of resources, strings and the inflater for every row and header.
	 */
	Activity activity;
	// 控制显示数据模式
	private boolean selectMode = false;
	// 显示的数据
	private List<BaseFileInfo> dirs = Collections.emptyList();
	/**
	 * Both lists start as the immutable shared empty list, so splitFiles swaps in fresh
	 * LinkedLists before it adds anything.
	 */
	private List<BaseFileInfo> regularFiles = Collections.emptyList();
	/**
	 * Each instance has its own pair. setSortType swaps them, which changes which
	 * list section 0 shows.
	 */
	private int dirSection = 0;
	private int fileSection = 1;
	/**
	 * Parses FileInfo update-time strings for display; a string not matching this pattern throws
	 * ParseException, which getSectionItemView answers by hiding the date text.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public int getDirCount() {
		return dirs.size();
	}

	/**
	 * Indexed by section (0 or 1): true once a layout listener has been registered for that
	 * section since the last reset, so rows bound later do not register again.
	 */
	private boolean[] offsetComputed = { false, false };

	private ComputeSwipeOffset computeSwipeOffset;
	private LayoutInflater inflater;
	private LVideoThumbnailLoad thumbnailLoader;
	private DisplayImageOptions imageOptions;
	/**
	 * 0 sorts by name, 1 by size ascending, 2 by update time newest first, and any other value by
	 * name; it also picks what text each row shows.
	 */
	int sortType = 0;
	/**
	 * Receives message codes 2 to 5 from the row buttons, with arg1 as section and arg2 as
	 * position within the section.
	 */
	Handler handler;
	/**
	 * Measured swipe offset per section; 0 means not measured yet, and nothing is forwarded.
	 */
	int[] offsets = { 0, 0 };

	/**
	 * Unsplit source list; getFiles returns this same reference.
	 */
	private ArrayList<BaseFileInfo> files;

	/**
	 * @param handler
	 *            用于控制ActionButton的处理。
	 */
	public FileListAdapter(Activity activity, ArrayList<BaseFileInfo> files, Handler handler) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		// splitFiles reads this.files, so the assignment has to come first.
		this.files = files;
		splitFiles();
		selectedMap = new HashMap<Integer, Boolean>();
		thumbnailLoader = LVideoThumbnailLoad.getInstance();
		this.handler = handler;
		// Images are decoded at a power-of-two sample size, cached in memory and on disk, and show
		// loadicon while loading and on failure.
		imageOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageOnLoading(R.drawable.loadicon)
				.showImageOnFail(R.drawable.loadicon)
				.build();
	}

	/**
	 * Folders get the folder icon; a file with status 0 to 99 gets the download icon, and any
	 * other status gets loadicon, e.g. 42 gives the download icon and 100 gives loadicon.
	 */
	private Drawable getIconDrawable(boolean isDir, int status) {
		return isDir ? activity.getResources().getDrawable(R.drawable.ico_locvideo_folder) : (status >= 0 && status < 100) ? activity
				.getResources().getDrawable(R.drawable.icon_download) : activity.getResources().getDrawable(R.drawable.loadicon);

	}

	/**
	 * selectMode records which layout the holder was built from, so a recycled view can be checked
	 * against the current mode; checkBox is only set in the select layout, and the action buttons
	 * only in the normal one.
	 */
	public static final class FileViewHolder {
		public ImageView thumb;
		public TextView name;
		public TextView dateText;
		public TextView sizeText;
		public CheckBox checkBox;
		public Button actionButtonA;
		public Button starButton;
		public Button actionButtonB;
		public Button actionButtonC;
		final FileListAdapter adapter;
		public boolean selectMode;

		public FileViewHolder(FileListAdapter adapter) {
			this.adapter = adapter;
		}
	}

	static class FileHeaderViewHolder {
		TextView title;
		final FileListAdapter adapter;

		FileHeaderViewHolder(FileListAdapter adapter) {
			this.adapter = adapter;
		}
	}

	/**
	 * position is a section index here. One listener sits on both views; the first layout pass to
	 * fire stores the second view's width minus the first's and removes itself from both. For
	 * example, 120 px and 300 px give an offset of 180. If either view is missing, the method
	 * returns with the flag still false, so the next row tries again.
	 */
	private void bindSwipeOffset(View view, final int position) {
		// 避免初始化后会执行多次
		if (!offsetComputed[position] && computeSwipeOffset != null) {
			final View firstView = view.findViewById(R.id.functions_one);
			final View secondView = view.findViewById(R.id.functions_two);
			ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					int size = firstView.getMeasuredWidth();
					int offset = secondView.getMeasuredWidth() - size;
					offsets[position] = offset;
					firstView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					secondView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				}
			};
			if (secondView != null && firstView != null) {
				secondView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
				firstView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
				offsetComputed[position] = true;
			} else {
				return;
			}
		}
		// The listener fires only after layout, so rows bound before that pass forward nothing;
		// every later bind forwards the stored offset.
		if (offsets[position] != 0) {
			computeSwipeOffset.computeOffset(offsets[position]);
		}
	}

	/**
	 * Null, empty and single-element lists are left as they are.
	 */
	private void sortList(List<BaseFileInfo> files) {
		if (files == null || files.size() == 0 || files.size() == 1) {
			return;
		}
		Collections.sort(files, new Comparator<BaseFileInfo>() {
			public int compare(BaseFileInfo arg0, BaseFileInfo arg1) {
				int result = 0;
				switch (sortType) {
				case 0:
					// 名称
					result = arg0.getName().compareToIgnoreCase(arg1.getName());
					break;
				case 1:
					// 大小
					long size = arg0.getSize() - arg1.getSize();
					result = size > 0 ? 1 : (size == 0 ? 0 : -1);
					break;
				case 2:
					// 时间
					result = ((FileInfo) arg1).getUpdateTime().compareTo(((FileInfo) arg0).getUpdateTime());
					break;
				default:
					// 名称
					result = arg0.getName().compareToIgnoreCase(arg1.getName());
				}
				return result;
			}
		});
	}

	private void splitFiles() {
		// Collections.emptyList().equals is true for any empty list, so an empty list from an
		// earlier split is also replaced rather than cleared.
		if (dirs == null || Collections.emptyList().equals(dirs)) {
			dirs = new LinkedList<BaseFileInfo>();
		} else {
			dirs.clear();
		}
		if (regularFiles == null || Collections.emptyList().equals(regularFiles)) {
			regularFiles = new LinkedList<BaseFileInfo>();
		} else {
			regularFiles.clear();
		}
		// Both lists are already emptied at this point, so a null or empty source leaves the
		// adapter with zero sections.
		if (files != null && !files.isEmpty()) {
			for (BaseFileInfo f : files) {
				if (((FileInfo) f).isDir()) {
					dirs.add(f);
				} else {
					regularFiles.add(f);
				}
			}
			sortList(dirs);
			sortList(regularFiles);
		}

	}

	@Override
	public Object getSectionItem(int section, int position) {
		return getFileInfo(section, position);
	}

	@Override
	public long getSectionItemId(int section, int position) {
		// Ids are positions within a section, so the same id repeats across sections.
		return position;
	}

	@Override
	public View getSectionItemView(final int section, final int position, View view, ViewGroup parent) {

		FileViewHolder holder = new FileViewHolder(this);

		final FileInfo info = (FileInfo) getFileInfo(section, position);
		// Normal layout: not in select mode, and there is either no view to recycle or the
		// recycled one was built for select mode.
		if (!selectMode && (view == null || ((FileViewHolder) view.getTag()).selectMode)) {
			holder.selectMode = false;
			view = inflater.inflate(R.layout.cloud_file_item, null);
			holder.thumb = (ImageView) view.findViewById(R.id.iv_thumb);
			holder.name = (TextView) view.findViewById(R.id.tv_name);
			holder.dateText = (TextView) view.findViewById(R.id.tv_description);
			holder.sizeText = (TextView) view.findViewById(R.id.tv_size);
			holder.actionButtonA = (Button) view
					.findViewById(R.id.bt_action_a);
			holder.starButton = (Button) view
					.findViewById(R.id.bt_star_button);
			holder.actionButtonB = (Button) view
					.findViewById(R.id.bt_action_b);
			holder.actionButtonC = (Button) view.findViewById(R.id.bt_action_c);
			view.setTag(holder);
		} else {
			// A view built for the current mode is reused with its holder; otherwise the select
			// layout is inflated.
			if (view != null && selectMode == ((FileViewHolder) view.getTag()).selectMode) {
				holder = (FileViewHolder) view.getTag();
			} else {
				view = inflater.inflate(R.layout.cloud_file, null);
				holder = new FileViewHolder(this);
				holder.selectMode = selectMode;
				holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
				holder.thumb = (ImageView) view.findViewById(R.id.iv_select_thumb);
				holder.name = (TextView) view.findViewById(R.id.tv_select_name);
				holder.dateText = (TextView) view.findViewById(R.id.tv_select_description);
				holder.sizeText = (TextView) view.findViewById(R.id.tv_select_size);
				view.setTag(holder);
			}

		}

		((SwipeListView) parent).recycle(view, getPositionInList(section, position));
		bindSwipeOffset(view, section);
		holder.name.setText(info.getName());
		holder.thumb.setImageDrawable(getIconDrawable(info.isDir(), info.getStatus()));

		// Listeners are set on every bind because they capture this row's section and position.
		if (!selectMode) {
			holder.starButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The star background flips at once from the current isStar, before the
					// handler processes message 5; with isStar true, btn_star_models is shown.
					v.setBackgroundDrawable(info.isStar()?
							activity.getResources().getDrawable(R.drawable.btn_star_models):
						activity.getResources().getDrawable(R.drawable.star_item_selected));
					Message msg = new Message();
					msg.what = 5;
					msg.arg1 = section;
					msg.arg2 = position;
					handler.sendMessage(msg);
				}
			});
			holder.actionButtonA.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 2;
					msg.arg1 = section;
					msg.arg2 = position;
					handler.sendMessage(msg);
				}
			});

			holder.actionButtonB.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 3;
					msg.arg1 = section;
					msg.arg2 = position;
					handler.sendMessage(msg);
				}
			});

			if (info.isStar()) {
				holder.starButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.star_item_selected));
			} else {
				holder.starButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_star_models));
			}

			holder.actionButtonC.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// obtainMessage(4) presets what and the target; it is sent the same way as the
					// hand-built messages.
					Message msg = handler.obtainMessage(4);
					msg.arg1 = section;
					msg.arg2 = position;
					handler.sendMessage(msg);
				}
			});
			if (info.isDir()) {
				holder.starButton.setVisibility(View.GONE);
			} else {
				holder.starButton.setVisibility(View.VISIBLE);
			}
		} else {
			if (null != holder.checkBox) {
				// Only the presence of the flat position in selectedMap is checked; the stored
				// Boolean is never read.
				if (selectedMap.containsKey(getPositionInList(section, position))) {
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}
			}
		}

		try {
			holder.dateText.setVisibility(View.VISIBLE);
			// Sort by size shows the size in dateText and hides sizeText, sort by time shows only
			// the relative update time, and any other type shows both.
			switch (sortType) {
			case 1:
				holder.dateText.setText(info.getSizeStr());
				holder.sizeText.setVisibility(View.INVISIBLE);
				break;
			case 2:
				String updateTime = info.getUpdateTime();
				holder.dateText.setText(activity.getString(R.string.update_time)
						+ TimeFormatterUtils.formatRelativeTime(dateFormat.parse(updateTime)));
				holder.sizeText.setVisibility(View.INVISIBLE);
				break;

			default:
				holder.dateText.setText(activity.getString(R.string.update_time)
						+ TimeFormatterUtils.formatRelativeTime(dateFormat.parse(info.getUpdateTime())));
				holder.sizeText.setText(info.getSizeStr());
				holder.sizeText.setVisibility(View.VISIBLE);
				break;
			}

		} catch (ParseException e) {
			holder.dateText.setVisibility(View.INVISIBLE);
		}

		// Until an image loads, the icon from getIconDrawable stays; a local file without a cached
		// thumbnail keeps that icon.
		if (info.isDir()) {
			// 对于文件夹，使用默认图标即可
		} else {
			if (FileInfo.playable(info)) {
				String imageUrl = FileInfo.generateImageUrl(activity, info.getMd5(), info.getDefaultImages());
				if (imageUrl != null) {
					ImageLoader.getInstance().displayImage(imageUrl, holder.thumb, imageOptions);
				}
			} else if (FileInfo.isLocal(activity, info)) {// 这里直接取本地的图片，无需显示默认的图标
				String localPath = info.getLocalPath();
				Bitmap bm = thumbnailLoader.getThumbnail(localPath);
				if (bm != null) {
					holder.thumb.setImageBitmap(bm);
					holder.thumb.setVisibility(View.VISIBLE);
				}
			}
		}
		return view;
	}

	@Override
	public int getCountForSection(int section) {
		// With only one list non-empty, every section index gets that list's size; with both
		// present, the section is matched against dirSection and fileSection, so for sort type 1,
		// section 0 returns the file count.
		if (!dirs.isEmpty()) {// not empty
			if (regularFiles.isEmpty()) { // only dirs
				return dirs.size();
			} else {
				if (dirSection == section) {
					return dirs.size();
				} else if (fileSection == section) {
					return regularFiles.size();
				}
			}
		} else {// dir is empty
			if (!regularFiles.isEmpty()) {
				return regularFiles.size();
			}
		}
		return 0;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		FileHeaderViewHolder holder;
		if (convertView == null) {
			holder = new FileHeaderViewHolder(this);
			convertView = inflater.inflate(R.layout.cloud_headview, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (FileHeaderViewHolder) convertView.getTag();
		}
		// The pair of checks below sets the title again from the same lists, so its text is what
		// finally shows.
		if (section == dirSection && !dirs.isEmpty()) {
			int count = getDirCount();
			String sectionTitle = activity.getString(R.string.folder) + " ("
					+ count + ")";
			holder.title.setText(sectionTitle);
		} else if (section == fileSection && !regularFiles.isEmpty()) {
			int count = regularFiles.size();
			String sectionTitle = activity.getString(R.string.file) + " ("
					+ count + ")";
			holder.title.setText(sectionTitle);
		}
		if (!dirs.isEmpty() && !regularFiles.isEmpty()) {
			// both dirs and files exist
			String sectionTitle = "";
			if (section == dirSection) {
				sectionTitle = activity.getString(R.string.folder) + " (" + getDirCount() + ")";
			} else {
				sectionTitle = activity.getString(R.string.file) + " (" + regularFiles.size()
						+ ")";
			}
			holder.title.setText(sectionTitle);
		} else {
			// only one exists
			if (regularFiles.isEmpty()) { // missing files
				String sectionTitle = activity.getString(R.string.folder) + " (" + getDirCount() + ")";
				holder.title.setText(sectionTitle);
			} else if (dirs.isEmpty()) { // missing dirs
				String sectionTitle = activity.getString(R.string.file) + " (" + regularFiles.size() + ")";
				holder.title.setText(sectionTitle);
			}
		}
		return convertView;
	}

	@Override
	public int getSectionCount() {
		if (dirs.isEmpty() && regularFiles.isEmpty()) {
			return 0;
		}
		if (dirs.isEmpty() || regularFiles.isEmpty()) {
			return 1;
		}
		return 2;
	}

	/**
	 * Same branching as getCountForSection; gives null when the section matches neither list or
	 * both lists are empty, and an out-of-range position throws from List.get.
	 */
	public BaseFileInfo getFileInfo(int section, int position) {

		if (!dirs.isEmpty()) {// not empty
			if (regularFiles.isEmpty()) { // only dirs
				return dirs.get(position);
			} else {
				if (dirSection == section) {
					return dirs.get(position);
				} else if (fileSection == section) {
					return regularFiles.get(position);
				}
			}
		} else {// dir is empty
			if (!regularFiles.isEmpty()) {
				return regularFiles.get(position);
			}
		}
		return null;
	}

	/**
	 * @return the selectMode
	 */
	public boolean isSelectMode() {
		return selectMode;
	}

	/**
	 * @return the files
	 */
	public ArrayList<BaseFileInfo> getFiles() {
		return files;
	}

	/**
	 * Only changes the type and the section order, and does not sort again; any non-zero type puts
	 * files before folders.
	 */
	public void setSortType(int sortType) {
		this.sortType = sortType;
		if (sortType != 0) {
			dirSection = 1;
			fileSection = 0;
		} else {
			dirSection = 0;
			fileSection = 1;
		}

	}

	/**
	 * Takes the sort menu's choice, 0 by name, 1 by upload time and 2 by size, as the matching
	 * sort type, and sorts the lists again at once.
	 */
	public void setSortIndex(int sortIndex) {
		setSortType(sortIndex == 1 ? 2 : (sortIndex == 2 ? 1 : sortIndex));
		// Splits and sorts again from files with the new type; the view still needs
		// notifyDataSetChanged to redraw.
		splitFiles();
	}

	/**
	 * @param selectMode
	 *            the selectMode to set
	 */
	public void setSelectMode(boolean selectMode) {
		// Each row's next bind sees the mismatch with its holder's selectMode and inflates the
		// other layout.
		this.selectMode = selectMode;
	}

	/**
	 * @param files
	 *            the files to set
	 */
	public void setFiles(ArrayList<BaseFileInfo> files) {
		this.files = files;
		splitFiles();
	}

	public void resetOffsets() {
		// Fresh arrays are made, so an array obtained earlier from getOffsets keeps its old
		// values.
		offsetComputed = new boolean[]{false, false};

		offsets = new int[]{0, 0};
	}

	public int[] getOffsets() {
		return offsets;
	}

	/**
	 * @return the selectedMap
	 */
	public HashMap<Integer, Boolean> getSelectedMap() {
		// The live map: the checkbox state in getSectionItemView reads changes made through it on
		// the next bind.
		return selectedMap;
	}

	public void selectAll() {
		// getCount includes header rows; those positions are skipped, so only item rows get keys.
		for (int i = 0; i < getCount(); i++) {
			if (isSectionHeaderPosition(i)) {
				continue;
			} else {
				selectedMap.put(i, true);
			}
		}
	}

	/**
	 * Until this is set, bindSwipeOffset neither measures nor forwards anything.
	 */
	public void setComputeSwipeOffset(ComputeSwipeOffset computeSwipeOffset) {
		this.computeSwipeOffset = computeSwipeOffset;
	}

	@Override
	public void notifyDataSetChanged() {
		// Offsets are cleared first, so the rows bound by the redraw measure again.
		resetOffsets();
		super.notifyDataSetChanged();
	}
}
