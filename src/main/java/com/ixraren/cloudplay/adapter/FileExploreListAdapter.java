/*
 * Fills a file browser list from BaseFileInfo entries, each cast to FileInfo when bound. Rows use
 * the view-holder pattern: getView inflates a row only when none is recycled, then binds the name
 * and a placeholder icon. For a file it shows the size and, when it can, a remote preview image or
 * a thumbnail built from the local path. For a directory it shows the total and playable file
 * counts instead of the size.
 */
package com.ixraren.cloudplay.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.utils.LVideoThumbnailLoad;
import com.ixraren.cloudplay.model.BaseFileInfo;
import com.ixraren.cloudplay.model.FileInfo;

import java.util.ArrayList;

public class FileExploreListAdapter extends BaseAdapter {
    public static final class FileViewHolder {
        final FileExploreListAdapter owner;
        public ImageView thumbnail;
        public TextView name;
        public TextView totalCount;
        public TextView playCount;
        public TextView sizeText;

        public FileViewHolder(FileExploreListAdapter adapter) {
            this.owner = adapter;
        }
    }

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Public and read without a null check in getCount, so it must be non-null whenever the list
     * view asks for rows.
     */
    public ArrayList<BaseFileInfo> items;
    private LVideoThumbnailLoad thumbnailLoader;
    private DisplayImageOptions imageOptions;

    public FileExploreListAdapter(Activity activity, ArrayList<BaseFileInfo> items) {
        super();
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
        this.thumbnailLoader = LVideoThumbnailLoad.getInstance();
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.file_thumbnail_default)
                .showImageOnFail(R.drawable.file_thumbnail_default)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
    }

    /**
     * Example: a directory gets the list icon whatever its status; a file with status 0 to 99 gets
     * the movie icon; a status of 100 or a negative status gets the generic icon.
     */
    private Drawable getPlaceholder(boolean isDir, int playable) {
        Drawable placeholder = null;
        if (isDir) {
            placeholder = activity.getResources().getDrawable(R.drawable.file_thumbnail_default_list);
        } else if (playable >= 0 && playable < 100) {
            placeholder = activity.getResources().getDrawable(R.drawable.file_thumbnail_default_movie);
        } else {
            placeholder = activity.getResources().getDrawable(R.drawable.file_thumbnail_default);
        }
        return placeholder;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        FileViewHolder viewHolder = null;
        // Every entry must actually be a FileInfo, or this cast throws ClassCastException.
        FileInfo item = (FileInfo)items.get(pos);
        View view = convertView;
        if (view == null) {
            view = this.inflater.inflate(R.layout.activity_file_explore_list_item, null);
            viewHolder = new FileViewHolder(this);
            viewHolder.thumbnail = (ImageView) view.findViewById(R.id.file_explore_item_thumbnail);
            viewHolder.name = (TextView) view.findViewById(R.id.file_explore_item_name);
            viewHolder.totalCount = (TextView) view.findViewById(R.id.file_explore_item_total_count);
            viewHolder.playCount = (TextView) view.findViewById(R.id.file_explore_item_play_count);
            viewHolder.sizeText = (TextView) view.findViewById(R.id.file_explore_item_size);
            view.setTag(viewHolder);
        } else {
            viewHolder = (FileViewHolder)view.getTag();
        }
        viewHolder.name.setText(item.getName());
        // Sets a placeholder first so a recycled row never shows the previous entry's image while
        // the new one loads.
        viewHolder.thumbnail.setImageDrawable(getPlaceholder(item.isDir(), item.getStatus()));

        // Both branches set the visibility of the play-count and size views, because a recycled
        // row may come from the other kind of entry. INVISIBLE keeps the hidden view's space in
        // the layout.
        if (!item.isDir()) {
            viewHolder.totalCount.setText("");
            viewHolder.playCount.setVisibility(View.INVISIBLE);
            viewHolder.sizeText.setText(item.getSizeStr());
            viewHolder.sizeText.setVisibility(View.VISIBLE);
            // Playable files get a remote image whose URL FileInfo.generateImageUrl builds from
            // the md5 and default images. If no URL comes back, the placeholder stays.
            if (FileInfo.playable(item)) {
                String url = FileInfo.generateImageUrl(activity,
                        item.getMd5(), item.getDefaultImages());
                if (url != null) {
                    ImageLoader.getInstance().displayImage(url, viewHolder.thumbnail, imageOptions);
                }
            } else if (FileInfo.isLocal(activity, item)) {
                String url = item.getLocalPath();
                Bitmap bitmap = thumbnailLoader.getThumbnail(url);
                if (bitmap != null) {
                    viewHolder.thumbnail.setImageBitmap(bitmap);
                    viewHolder.thumbnail.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Directory rows show the total and playable file counts, each followed by its
            // localized label.
            viewHolder.totalCount.setText(item.getTotalFileNum()
                    + " " + activity.getString(R.string.files));
            viewHolder.playCount.setText(item.getPlayFileNum()
                    + " " + activity.getString(R.string.cloudplay_to_play));
            viewHolder.playCount.setVisibility(View.VISIBLE);
            viewHolder.sizeText.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
