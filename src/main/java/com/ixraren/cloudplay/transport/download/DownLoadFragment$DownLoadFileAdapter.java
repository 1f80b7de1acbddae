/*
 * Supplies the download list's rows from the fragment's tasks list, reusing row views through a
 * ViewHolder stored as the row's tag. Selection lives in checkedItems, keyed by list position,
 * which the row listeners write and the fragment reads and remaps after reloads. Three switch
 * helpers turn a task's control code into its icon, label and text color.
 */
package com.ixraren.cloudplay.transport.download;

import android.net.Uri;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalnera.newdownload.entity.NewDownloadInfo;
import com.ixraren.cloudplay.R;

import java.util.HashMap;

class DownLoadFragment$DownLoadFileAdapter extends BaseAdapter
{
	@Override
	public int getCount()
	{
		// A null list also yields zero rows.
		if ((this.fragment.tasks == null) || (this.fragment.tasks.isEmpty())) {
			return 0;
		}
		return this.fragment.tasks.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.fragment.tasks.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are positions, matching how checkedItems is keyed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		DownLoadFragment$DownLoadFileAdapter$ViewHolder holder = null;
		NewDownloadInfo downloadInfo = this.fragment.tasks.get(position);
		if (convertView != null)
		{
			holder = (DownLoadFragment$DownLoadFileAdapter$ViewHolder)convertView.getTag();
		}
		else
		{
			convertView = LayoutInflater.from(this.fragment.activity).inflate(R.layout.item_download_file, parent, false);
			// block focus of the row's children so the list item itself stays clickable
			((ViewGroup)convertView).setDescendantFocusability(393216);
			holder = new DownLoadFragment$DownLoadFileAdapter$ViewHolder(this, convertView);
			convertView.setTag(holder);
		}
		// Listeners are replaced on each bind because a recycled row may hold another position;
		// they are set before setChecked below, so any change that call fires is recorded for this
		// row's position.
		holder.checkBox.setOnCheckedChangeListener(new DownLoadFragment$DownLoadFileAdapter$CheckBoxOnCheckChangedListener(this, position));
		holder.checkBoxLayout.setOnClickListener(new DownLoadFragment$DownLoadFileAdapter$RlCheckBoxOnclickListener(this, holder.checkBox));

		holder.fileName.setText(downloadInfo.getName());
		// The default icon is set first so a recycled row never keeps the previous task's image; a
		// non-null URL below replaces it.
		holder.fileImage.setImageDrawable(this.fragment.activity.getResources().getDrawable(R.drawable.download_ico));
		holder.statusImage.setImageResource(getStatusIcon(downloadInfo.getmControl()));
		if (this.fragment.editMode)
		{
			holder.checkBox.setButtonDrawable(R.drawable.select_transport_checkbox_edit);
			holder.checkBox.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.checkBox.setVisibility(View.GONE);
		}
		if (this.checkedItems.containsKey(position)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		if (downloadInfo != null)
		{
			int progress = 0;

			if (downloadInfo.getmTotalBytes() > 0L) {
				// Multiplies before dividing in long arithmetic: 350 of 1000 bytes gives 35000 /
				// 1000 = 35; a total of zero or less leaves the bar at 0.
				progress = (int)(100L * downloadInfo.getmCurrentBytes() / downloadInfo.getmTotalBytes());
			}
			holder.progressBar.setProgress(progress);

			holder.progressText.setText(Formatter.formatFileSize(this.fragment.activity, downloadInfo.getmCurrentBytes()) + "/" + Formatter.formatFileSize(this.fragment.activity, downloadInfo.getmTotalBytes()));

			holder.controlText.setText(getStatusText(downloadInfo.getmControl()));

			holder.controlText.setTextColor(getStatusColor(downloadInfo.getmControl()));

			String imgUrl = downloadInfo.getVideoSolturl();
			if (imgUrl != null) {
				holder.fileImage.setImageURI(Uri.parse(imgUrl));
			}
		}
		return convertView;
	}

	/**
	 * Code 0, codes 2 and 6, and code 4 get their own icons; every other code, 1 included, keeps
	 * the downloading icon.
	 */
	private int getStatusIcon(int status)
	{
		int iconId = R.drawable.controlbar_btn_downloading;
		switch (status)
		{
		case 0:
			iconId = R.drawable.tableviewcell_btn_wait;
			break;
		case 2:
		case 6:
			iconId = R.drawable.tableviewcell_btn_pause;
			break;
		case 4:
			iconId = R.drawable.tableviewcell_btn_wrong;
			break;
		}

		return iconId;
	}

	/**
	 * Mirrors the icon mapping, but code 1 has its own label and unknown codes fall back to the
	 * finish label.
	 */
	private int getStatusText(int status)
	{
		int statusText = R.string.download_status_finish;
		switch (status)
		{
		case 0:
			statusText = R.string.download_status_wait;
			break;
		case 1:
			statusText = R.string.download_status_downloading;
			break;
		case 2:
		case 6:
			statusText = R.string.download_status_pause;
			break;
		case 4:
			statusText = R.string.download_status_error;
		}

		return statusText;
	}

	private int getStatusColor(int status)
	{
		// Only code 4 changes the text color from the default.
		int statusColor = -7829368;
		switch (status)
		{
		case 4:
			statusColor = -65536;
			break;
		}

		return statusColor;
	}

	public HashMap<Integer, Boolean> getCheckedItems()
	{
		return this.checkedItems;
	}

	/**
	 * Every entry is written as true by the row listeners, selectItem or the remap in
	 * refreshTasks, and unchecking removes the key.
	 */
	HashMap<Integer, Boolean> checkedItems = new HashMap<Integer, Boolean>();
	final DownLoadFragment fragment;

	public DownLoadFragment$DownLoadFileAdapter(DownLoadFragment fragment) {
		this.fragment = fragment;
	}
}
