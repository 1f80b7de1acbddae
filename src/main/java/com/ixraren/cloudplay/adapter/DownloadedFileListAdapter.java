/*
 * Fills a list view with finished downloads, one NewDownloadInfo per row, showing the name, total
 * size, a thumbnail and a status line. The status line gives the playback percentage when the
 * database holds a saved position for the file and current user; otherwise it shows the
 * download-complete label. getView chooses between a normal row with a delete button and a
 * selection row with a check box according to selectMode, reusing a recycled row only when its
 * layout fits. A delete tap reaches the caller's Handler as message 1 with the row position.
 * Checked rows are tracked by position in a map the caller reads through getCheckedStates.
 */
package com.ixraren.cloudplay.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.utils.CloudplayDatabaseHelper;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.utils.LVideoThumbnailLoad;
import com.zalnera.newdownload.entity.NewDownloadInfo;
import com.ixraren.cloudplay.ui.customview.ComputeSwipeOffset;
import com.ixraren.cloudplay.utils.UserConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadedFileListAdapter extends BaseAdapter {
    /**
     * Caches a row's child views. selectMode tells which layout the row came from. deleteButton
     * exists only in the normal layout and checkBox only in the selection layout.
     */
    public static final class FileViewHolder {
        final DownloadedFileListAdapter owner;
        public ImageView thumbnail;
        public TextView title;
        public TextView statusText;
        public TextView sizeText;
        public Button deleteButton;
        public CheckBox checkBox;
        public boolean selectMode;

        public FileViewHolder(DownloadedFileListAdapter adapter) {
            this.owner = adapter;
        }
    }
    private LVideoThumbnailLoad thumbnailLoader;
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<NewDownloadInfo> items;
    private DisplayImageOptions imageOptions;
    private boolean selectMode = false;
    /**
     * Keyed by row position; getView treats any present key as checked, whatever its value.
     */
    private HashMap<Integer, Boolean> checkedStates;
    Handler handler;
    /**
     * Supplies the saved play position read on every bind.
     */
    private final CloudplayDatabaseHelper dbHelper;
    private boolean swipeBound = false;
    ComputeSwipeOffset swipeOffset;

    public DownloadedFileListAdapter(Activity activity, ArrayList<NewDownloadInfo> items, Handler handler) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
        this.checkedStates = new HashMap<Integer, Boolean>();
        thumbnailLoader = LVideoThumbnailLoad.getInstance();
        this.handler = handler;
        imageOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.file_thumbnail_default)
                .showImageOnFail(R.drawable.file_thumbnail_default)
                .build();
        dbHelper = CloudplayApplication.instance.getDatabaseHelper();
    }

    // once both views are laid out, reports their width difference to the swipe offset
    private void bindSwipe(View v) {
        // Does nothing until an offset receiver is set. After the first registration, swipeBound
        // keeps this from running again.
        if (swipeBound || swipeOffset == null)return ;
        final View title = v.findViewById(R.id.download_item_complete_title);
        final View button = v.findViewById(R.id.download_item_complete_delete_btn);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int titleWidth = title.getMeasuredWidth();
                    int buttonWidth = button.getMeasuredWidth();
                    // Example: a 280 px button and a 180 px title report 100.
                    int offset = buttonWidth - titleWidth;
                    swipeOffset.computeOffset(offset);
                    // Removes itself from both observers so only the first layout pass reports.
                    title.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    button.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            };

        button.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        title.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        swipeBound = true;
    }

    /**
     * Returns the live map; the caller's changes directly affect which boxes show as checked.
     */
    public HashMap<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    public void setSwipeOffset (ComputeSwipeOffset swipeOffset) {
        this.swipeOffset = swipeOffset;
    }

    /**
     * Replaces the list only. Checked positions are kept, and redrawing needs notifyDataSetChanged
     * from the caller.
     */
    public void setItems(ArrayList<NewDownloadInfo> list) {
        this.items = list;
    }

    public void setSelectMode(boolean on) {
        this.selectMode = on;
    }

    public boolean isSelectMode () {
        return this.selectMode;
    }

    /**
     * Adds a true entry for every current position; entries beyond the current count are left as
     * they are.
     */
    public void selectAll() {
        for (int i = 0; i < this.getCount(); i++) {
            checkedStates.put(i, true);
        }
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is not asked for any.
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
        return pos;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        final NewDownloadInfo item = items.get(pos);
        FileViewHolder viewHolder = null;
        View view = convertView;
        viewHolder = new FileViewHolder(this);

        // A recycled row is kept unless it holds the selection layout while select mode is off;
        // that case, like a null convertView, inflates a normal row in the else branch.
        if (convertView != null && (selectMode || !((FileViewHolder) (convertView.getTag())).selectMode)) {
            viewHolder = (FileViewHolder) convertView.getTag();
            // Only reachable in select mode with a recycled normal row, which is replaced by a
            // freshly inflated selection row.
            if (selectMode != viewHolder.selectMode) {
                view = this.inflater.inflate(R.layout.activity_downloaded_file_manage_list_item_select, null);
                viewHolder = new FileViewHolder(this);
                viewHolder.selectMode = selectMode;
                viewHolder.checkBox = (CheckBox) view.findViewById(R.id.complete_video_item_checkbox_select_btn);
                viewHolder.thumbnail = (ImageView) view.findViewById(R.id.download_complete_item_select_thumbnail);
                viewHolder.title = (TextView) view.findViewById(R.id.download_complete_item_select_title);
                viewHolder.statusText = (TextView) view.findViewById(R.id.download_complete_item_select_status_text);
                viewHolder.sizeText = (TextView) view.findViewById(R.id.download_complete_item_select_size);
                view.setTag(viewHolder);
            }
        } else {
            viewHolder.selectMode = false;
            view = this.inflater.inflate(R.layout.activity_downloaded_file_manage_list_item, null);
            viewHolder.thumbnail = (ImageView) view.findViewById(R.id.download_complete_item_thumbnail);
            viewHolder.title = (TextView) view.findViewById(R.id.download_complete_item_title);
            viewHolder.statusText = (TextView) view.findViewById(R.id.download_complete_item_status_text);
            viewHolder.sizeText = (TextView) view.findViewById(R.id.download_complete_item_size);
            viewHolder.deleteButton = (Button) view.findViewById(R.id.download_complete_item_delete_btn);
            view.setTag(viewHolder);
        }
        // Works only on the first call that has an offset set, using the selection-layout ids in
        // the passed row.
        bindSwipe(view);
        viewHolder.title.setText(item.getName());
        // Clears any image left over from the item the recycled row showed before.
        viewHolder.thumbnail.setImageDrawable(
                activity.getResources().getDrawable(R.drawable.file_thumbnail_default_movie));

        if (!selectMode) {
            // Rebinds the listener every time so the message carries this row's current position.
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = handler.obtainMessage(1);
                    msg.arg1 = pos;
                    handler.sendMessage(msg);
                }
            });
        } else {
            // checkBox is null for a normal-layout row, which a null convertView produces even in
            // select mode.
            if(viewHolder.checkBox!=null){
                if (checkedStates.containsKey(pos)) {
                    viewHolder.checkBox.setChecked(true);
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
            }
        }

        // Looks up the saved position by local path and current user name on every bind; 0 means
        // nothing is stored.
        int playPos = dbHelper.getPlayPos(item.getLocalPath(), UserConfig.getInstance(activity).getUserName());
        String statusText;
        // Example: position 450 with duration 1800 shows the play_to text followed by 25%. If
        // either value is 0, the download-complete label is shown instead, and no division by zero
        // happens.
        if(playPos!=0&&item.getChannelDuration()!=0){
            statusText = activity.getString(R.string.play_to)
                    + playPos*100/item.getChannelDuration() +"%";
        }else{
            statusText =activity. getString(R.string.download_complected);
        }
        viewHolder.statusText.setText(statusText);
        String url = item.getVideoSolturl();
        if(!TextUtils.isEmpty(url)&&(url.toLowerCase().startsWith("/")||url.toLowerCase().startsWith("file:///"))){
            // A null URI makes the image loader cancel any load still tied to this recycled view,
            // so a late remote image cannot overwrite the local thumbnail.
            ImageLoader.getInstance().displayImage(null, viewHolder.thumbnail, imageOptions);
            Bitmap bitmap = thumbnailLoader.getThumbnail(url);
            // If no bitmap comes back, the view keeps whatever the image loader left there.
            if(bitmap!=null){
                viewHolder.thumbnail.setImageBitmap(bitmap);
            }
        }else if (url != null) {
            ImageLoader.getInstance().displayImage(url, viewHolder.thumbnail, imageOptions);
        }
        // Shows only the total byte count, not current/total.
        viewHolder.sizeText.setText(Formatter.formatFileSize(activity, item.getmTotalBytes()));

        return view;
    }
}
