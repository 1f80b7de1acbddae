/*
 * Fills a list view with downloads in progress, one NewDownloadInfo per row, showing the name, a
 * progress bar, downloaded and total bytes, and a label and icon for the state. getView switches
 * between a normal row layout that has a delete button and a selection layout that has a check
 * box, according to selectMode. It reuses a recycled row only when that row's layout fits the
 * current mode. A delete tap is posted to the caller's Handler as message 1 with the row position.
 * Checked rows are kept in a map keyed by position, which the caller reads through
 * getCheckedStates, and the first bound row reports a width difference to an optional
 * ComputeSwipeOffset.
 */
package com.ixraren.cloudplay.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixraren.cloudplay.R;
import com.zalnera.newdownload.entity.NewDownloadInfo;
import com.ixraren.cloudplay.ui.customview.ComputeSwipeOffset;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadFileListAdapter extends BaseAdapter {

    /**
     * Caches a row's child views. selectMode records which layout the row was inflated from, so
     * getView can tell whether a recycled row fits the current mode. deleteButton is set only for
     * the normal layout and checkBox only for the selection layout.
     */
    public static final class FileViewHolder {
        final DownloadFileListAdapter owner;
        public ImageView thumbnail;
        public ImageView statusIcon;
        public TextView title;
        public ProgressBar progressBar;
        public TextView statusText;
        public TextView sizeText;
        public Button deleteButton;
        public CheckBox checkBox;
        public boolean selectMode;

        public FileViewHolder(DownloadFileListAdapter adapter) {
            this.owner = adapter;
        }
    }

    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<NewDownloadInfo> items;
    private DisplayImageOptions imageOptions;
    private boolean selectMode = false;
    /**
     * Keys are row positions. getView tests only containsKey, so any key shows as checked, even
     * one mapped to false. Positions are not remapped when the list changes.
     */
    private HashMap<Integer, Boolean> checkedStates;
    Handler handler;
    /**
     * Set once bindSwipe has registered its listener, so the measurement is requested only once
     * for the life of this adapter.
     */
    private boolean swipeBound = false;
    ComputeSwipeOffset swipeOffset;

    public DownloadFileListAdapter(Activity activity, ArrayList<NewDownloadInfo> items, Handler handler) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
        this.checkedStates = new HashMap<Integer, Boolean>();
        this.handler = handler;
        // Images are decoded downsampled by a power of two and cached in memory and on disk. The
        // generic thumbnail is shown while an image loads and after a load fails.
        imageOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.file_thumbnail_default)
                .showImageOnFail(R.drawable.file_thumbnail_default)
                .build();
    }

    // once both views are laid out, reports their width difference to the swipe offset
    private void bindSwipe(View v) {
        // Returns early while no swipe offset is set. Because swipeBound then stays false, a later
        // getView call still binds once an offset is set.
        if (swipeBound || swipeOffset == null)return ;
        final View title = v.findViewById(R.id.download_item_select_title);
        final View button = v.findViewById(R.id.download_item_select_delete_btn);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Example: a 300 px button and a 200 px title give an offset of 100. Widths
                    // read before measurement would be 0, which is why the code waits for a layout
                    // pass.
                    int titleWidth = title.getMeasuredWidth();
                    int buttonWidth = button.getMeasuredWidth();
                    int offset = buttonWidth - titleWidth;
                    swipeOffset.computeOffset(offset);
                    // Removes itself from both observers so later layout passes do not report
                    // again.
                    title.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    button.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            };

        button.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        title.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        swipeBound = true;
    }

    // icon resource for a download control state
    public static int getStatusIcon(int downloadStatus) {
        // Any state other than 0, 2, 4 and 6, including 1, keeps the downloading icon. States 2
        // and 6 share the pause icon.
        int resource = R.drawable.controlbar_btn_downloading;
        switch (downloadStatus) {
            case 0:
                resource = R.drawable.tableviewcell_btn_wait;
                break;
            case 2:
            case 6:
                resource = R.drawable.tableviewcell_btn_pause;
                break;
            case 4:
                resource = R.drawable.tableviewcell_btn_wrong;
                break;
            default:
                break;
        }
        return resource;
    }

    // status label resource for a download control state
    public static int getStatusText(int downloadStatus) {
        int resId;
        switch (downloadStatus) {
            case 0:
                resId = R.string.download_status_wait;
                break;
            case 1:
                resId = R.string.download_status_downloading;
                break;
            case 2:
            case 6:
                resId = R.string.download_status_pause;
                break;
            case 4:
                resId = R.string.download_status_error;
                break;
            default:
                // Any state outside 0, 1, 2, 4 and 6, for example 3 or 5, is labelled as finished.
                resId = R.string.download_status_finish;
                break;
        }
        return resId;
    }

    public static int getStatusColor(int downloadStatus) {
        // Only state 4 switches to the bt_download_file_status_text_waiting color. Every other
        // state, including 0, uses the downloading color.
        int resId = R.color.bt_download_file_status_text_downloading;
        switch (downloadStatus) {
            case 4:
                resId = R.color.bt_download_file_status_text_waiting;
        }
        return resId;
    }

    /**
     * Returns the live map, so anything the caller does to it, such as clearing it, changes which
     * boxes getView checks.
     */
    public HashMap<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    public void setSwipeOffset (ComputeSwipeOffset swipeOffset) {
        this.swipeOffset = swipeOffset;
    }

    /**
     * Only swaps the list reference. Checked positions are kept, and the view does not redraw
     * until the caller calls notifyDataSetChanged.
     */
    public void setItems(ArrayList<NewDownloadInfo> list) {
        this.items = list;
    }

    /**
     * Takes effect for rows bound after the change. Rows already on screen switch layout only when
     * the list binds them again.
     */
    public void setSelectMode(boolean on) {
        this.selectMode = on;
    }

    public boolean isSelectMode () {
        return this.selectMode;
    }

    /**
     * Marks positions 0 to getCount() - 1. Keys already above that range stay in the map.
     */
    public void selectAll() {
        for (int i = 0; i < this.getCount(); i++) {
            checkedStates.put(i, true);
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks getView for no rows.
        if (this.items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Ids are positions, so they shift when items are added or removed.
        return pos;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        final NewDownloadInfo item = items.get(pos);
        FileViewHolder viewHolder = null;
        View view = convertView;
        viewHolder = new FileViewHolder(this);
        // A recycled row is reused unless it holds the selection layout while select mode is off;
        // that case falls to the else branch and a normal row is inflated. A null convertView also
        // takes the else branch, which gives the normal layout even in select mode.
        if (convertView != null && (selectMode || !((FileViewHolder) (convertView.getTag())).selectMode)) {
            viewHolder = (FileViewHolder) convertView.getTag();
            // Reached only in select mode with a recycled normal row; a newly inflated selection
            // row replaces it.
            if (selectMode != viewHolder.selectMode) {
                view = inflater.inflate(R.layout.activity_download_file_select_list_item, null);
                viewHolder = new FileViewHolder(this);
                viewHolder.selectMode = selectMode;
                viewHolder.checkBox = (CheckBox) view.findViewById(R.id.download_item_checkbox_select_btn);
                viewHolder.thumbnail = (ImageView) view.findViewById(R.id.download_item_select_thumbnail);
                viewHolder.statusIcon = (ImageView) view.findViewById(R.id.download_item_select_controller);
                viewHolder.title = (TextView) view.findViewById(R.id.download_item_select_title);
                viewHolder.statusText = (TextView) view.findViewById(R.id.download_item_select_status_text);
                viewHolder.sizeText = (TextView) view.findViewById(R.id.download_item_select_size);
                viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.download_item_select_proress_bar);
                view.setTag(viewHolder);
            }
        } else {
            viewHolder.selectMode = false;
            view = inflater.inflate(R.layout.activity_download_file_list_item, null);
            viewHolder.thumbnail = (ImageView) view.findViewById(R.id.download_item_thumbnail);
            viewHolder.statusIcon = (ImageView) view.findViewById(R.id.download_item_controller);
            viewHolder.title = (TextView) view.findViewById(R.id.download_item_title);
            viewHolder.statusText = (TextView) view.findViewById(R.id.download_item_status_text);
            viewHolder.sizeText = (TextView) view.findViewById(R.id.download_item_size);
            viewHolder.deleteButton = (Button) view.findViewById(R.id.download_item_delete_btn);
            viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.download_item_proress_bar);
            view.setTag(viewHolder);
        }
        // Called on every bind but does work only once per adapter. It looks up the
        // selection-layout title and delete button ids in whichever row is passed in.
        bindSwipe(view);

        viewHolder.title.setText(item.getName());
        // Resets the thumbnail to the movie placeholder because a recycled row may still show a
        // previous item's image. The placeholder stays only when the item has no image URL.
        viewHolder.thumbnail.setImageDrawable(
                activity.getResources().getDrawable(R.drawable.file_thumbnail_default_movie));
        viewHolder.statusIcon.setImageResource(getStatusIcon(item.getmControl()));

        if (!selectMode) {
            // Attaches a new listener on each bind, so a recycled row reports its current position
            // rather than the position it was created for.
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends message what 1 with arg1 set to the row position; the handler decides
                    // what the deletion does.
                    Message msg = handler.obtainMessage(1);
                    msg.arg1 = pos;
                    handler.sendMessage(msg);
                }
            });
        } else {
            // checkBox is null when the row carries the normal layout, as happens when convertView
            // was null in select mode. In that case the check state is not shown.
            if(viewHolder.checkBox!=null){
                if (checkedStates.containsKey(pos)) {
                    viewHolder.checkBox.setChecked(true);
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
            }
        }

        if (item != null) {
            int progress = 0;
            if (item.getmTotalBytes() > 0) {
                // Computes the percentage of bytes done. Example: 3,000 of 12,000 bytes gives
                // 3,000*100/12,000 = 25. A total of zero or less leaves progress at 0 and avoids
                // dividing by zero.
                progress = (int)(item.getmCurrentBytes() * 100 / item.getmTotalBytes());
            }
            viewHolder.progressBar.setProgress(progress);
            // Shows "downloaded/total", with each side scaled to a readable unit by
            // Formatter.formatFileSize.
            viewHolder.sizeText.setText(Formatter.formatFileSize
                    (activity, item.getmCurrentBytes()) +
                    "/" + Formatter.formatFileSize(activity, item.getmTotalBytes()));
            viewHolder.statusText.setText(getStatusText(item.getmControl()));
            viewHolder.statusText.setTextColor(
                    activity.getResources().getColor(getStatusColor(item.getmControl())));
            String url = item.getVideoSolturl();
            if (url != null) {
                // With a URL, the image loader takes over the thumbnail, showing the generic
                // default while loading and after a failure.
                ImageLoader.getInstance().displayImage(url, viewHolder.thumbnail, imageOptions);
            }
        }
        return view;
    }
}
