/*
 * Supplies the rows of the finished-download list from the fragment's finishedTasks and reads the
 * fragment's editMode to decide whether checkboxes show. Selection lives in checkedMap, keyed by
 * row position and holding only true values. The row listeners write it, and the fragment reads,
 * clears and remaps it. Each row shows the task name, the formatted file size, a watched
 * percentage taken from the stored play position, and a thumbnail loaded either locally or by URI.
 */
package com.ixraren.cloudplay.transport.download;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalnera.newdownload.entity.NewDownloadInfo;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.utils.CloudplayDatabaseHelper;
import com.ixraren.cloudplay.utils.LVideoThumbnailLoad;
import com.ixraren.cloudplay.utils.UserConfig;

import java.util.HashMap;

class DownLoadFinishFragment$DownLoadFileAdapter extends BaseAdapter {

    private CloudplayDatabaseHelper dbHelper;

    private LVideoThumbnailLoad thumbnailLoader;

    final DownLoadFinishFragment fragment;

    /**
     * Keyed by list position rather than task id, so it must be remapped whenever finishedTasks is
     * replaced. An unchecked row is removed rather than stored as false.
     */
    HashMap<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();

    public DownLoadFinishFragment$DownLoadFileAdapter(final DownLoadFinishFragment fragment) {
        this.fragment = fragment;
        thumbnailLoader = LVideoThumbnailLoad.getInstance();
        dbHelper = CloudplayApplication.instance.getDatabaseHelper();
    }

    public HashMap<Integer, Boolean> getCheckedMap() {
        return checkedMap;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list can be drawn before the first load.
        return fragment.finishedTasks == null || fragment.finishedTasks.isEmpty() ? 0 : fragment.finishedTasks.size();
    }

    @Override
    public Object getItem(int index) {
        return fragment.finishedTasks.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewDownloadInfo task = fragment.finishedTasks.get(position);

        DownLoadFinishFragment$DownLoadFileAdapter$ViewHolder holder = null;
        if (convertView != null) {
            holder = (DownLoadFinishFragment$DownLoadFileAdapter$ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(fragment.activity).inflate(
                    R.layout.item_download_finish_file, parent, false);
            ((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            holder = new DownLoadFinishFragment$DownLoadFileAdapter$ViewHolder(this, convertView);
            convertView.setTag(holder);
        }

        // detach the recycled listener so restoring the checked state below does not report a user change
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.rlCheckBox.setOnClickListener(new DownLoadFinishFragment$DownLoadFileAdapter$RlCheckBoxOnclickListener(this, holder.checkBox));


        holder.fileName.setText(task.getName());



        // Resets to the default icon first so a recycled row does not keep the previous task's
        // thumbnail when the new task has none or its bitmap fails to load.
        holder.image.setImageDrawable(fragment.activity.getResources().getDrawable(R.drawable.download_ico));

        if (fragment.editMode) {
            holder.checkBox.setButtonDrawable(R.drawable.select_transport_checkbox_edit);
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // Checked state comes from checkedMap, not from the recycled view, because the same view
        // serves different positions.
        if (checkedMap.containsKey(position)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // Attached after setChecked, so restoring the state above neither writes to checkedMap nor
        // calls setEditMode.
        holder.checkBox.setOnCheckedChangeListener(new DownLoadFinishFragment$DownLoadFileAdapter$CheckBoxOnCheckChangedListener(this, position));

        if (task != null) {
            int pos = dbHelper.getPlayPos(task.getLocalPath(), UserConfig.getInstance(fragment.activity).getUserName());
            String progress;
            // A zero play position or a zero duration shows the not-watched text; the
            // zero-duration case also avoids dividing by zero.
            if (pos == 0 || task.getChannelDuration() == 0) {
                progress = fragment.activity.getString(R.string.download_not_watched);
            } else {
                // The percentage is an integer and truncates. For example, pos 30000 with duration
                // 120000 gives 30000*100/120000 = 25, shown as the watched text followed by 25%.
                progress = fragment.activity.getString(R.string.download_watched) + pos * 100 / task.getChannelDuration() + "%";
            }

            holder.progress.setText(progress);
            holder.control.setText(Formatter.formatFileSize(fragment.activity, task.getmTotalBytes()));

            String mVideoScreenShot = task.getVideoSolturl();
            if (!TextUtils.isEmpty(mVideoScreenShot)
                    && (mVideoScreenShot.toLowerCase().startsWith("/")
                    || mVideoScreenShot.toLowerCase().startsWith("file:///"))) {
                Bitmap bm = thumbnailLoader.loadThumbnail(mVideoScreenShot);
                if (bm != null) {
                    holder.image.setImageBitmap(bm);
                }
            } else if (mVideoScreenShot != null) {
                holder.image.setImageURI(Uri.parse(mVideoScreenShot));
            }
        }
        return convertView;
    }
}
