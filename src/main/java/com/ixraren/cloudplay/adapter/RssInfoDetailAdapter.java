/*
 * Shows video resources as cards and marks each one that the local database records as subscribed.
 * getView binds the name, file count, preview image and that mark. updateAddTag refreshes only the
 * mark on one card that is currently a child of the list. Items sit in the raw ArrayAdapter and
 * are cast to CpResVideoBean when read.
 */
package com.ixraren.cloudplay.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.multilist.PLA_AbsListView;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.model.CpResVideoBean;
import com.ixraren.cloudplay.utils.CloudplayDatabaseHelper;
import com.ixraren.cloudplay.utils.ImageUtils;

public class RssInfoDetailAdapter extends ArrayAdapter {

    private CloudplayDatabaseHelper databaseHelper;

    public RssInfoDetailAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
        // There is one database helper per adapter, queried each time a card is bound or its mark
        // refreshed.
        databaseHelper = new CloudplayDatabaseHelper(context);
    }

    public CpResVideoBean getVideo(int position) {
        return (CpResVideoBean) super.getItem(position);
    }

    /**
     * Converts the adapter position into a child index by subtracting the first visible position.
     * For example, position 12 with first visible 10 reads child 2. A position before the visible
     * range gives a negative index and is skipped, and one past the range finds no child and
     * returns.
     */
    public void updateAddTag(int position, PLA_AbsListView listView) {
        int first = listView.getFirstVisiblePosition();
        if (position - first >= 0) {
            View view = listView.getChildAt(position - first);
            if (view == null) return;
            // The child's tag must be the holder set in getView.
            RssInfoDetailAdapter$ViewHolder holder = (RssInfoDetailAdapter$ViewHolder) view.getTag();

            CpResVideoBean bean = getVideo(position);
            boolean b = databaseHelper.existsResourceSubscribe(bean);

            holder.addTag.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Object getItem(int position) {
        return getVideo(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RssInfoDetailAdapter$ViewHolder holder;
        if (null == convertView) {
            holder = new RssInfoDetailAdapter$ViewHolder();

            convertView = View.inflate(getContext(), R.layout.layout_rss_list_item, null);
            holder.previewImage = (SimpleDraweeView) convertView.findViewById(R.id.item_preview);
            holder.addTag = (ImageView) convertView.findViewById(R.id.item_add_tag);
            holder.descriptionText = (TextView) convertView.findViewById(R.id.item_description);
            holder.fileCountText = (TextView) convertView.findViewById(R.id.item_file_count);
            holder.leftSpace = convertView.findViewById(R.id.left_space);
            holder.rightSpace = convertView.findViewById(R.id.right_space);

            convertView.setTag(holder);
        } else holder = (RssInfoDetailAdapter$ViewHolder) convertView.getTag();

        CpResVideoBean bean = getVideo(position);
        // The subscription check runs on every bind, so a redrawn card reflects the database's
        // current state.
        boolean b = databaseHelper.existsResourceSubscribe(bean);
        holder.addTag.setVisibility(b ? View.VISIBLE : View.INVISIBLE);

        // Falls back to the file name when the resource has no name.
        String description = bean.getName() == null ? bean.getFileName() : bean.getName();
        holder.descriptionText.setText(description);
        // A file count of 0 is shown as 1: 0 becomes "1" followed by the files label. Any other
        // count is shown as it is.
        if (bean.getFileNum() == 0) {

            holder.fileCountText.setText(String.format("%s %s",
                    String.valueOf(bean.getFileNum() + 1),
                    getContext().getString(R.string.str_files_count)));

        } else {

            holder.fileCountText.setText(String.format("%s %s", String.valueOf(bean.getFileNum()),
                    getContext().getString(R.string.str_files_count)));
        }

        String previewImage;
        // When isSet is true, the bean's own image source is used. Otherwise ImageUtils builds the
        // address from the md5 and the default image.
        if (bean.isSet()) previewImage = bean.getImgSrc();
        else previewImage = ImageUtils.getImageUrl(getContext(), bean.getMd5(), bean.getDefaultImage());


        // No image address (no md5) leaves the preview empty.
        holder.previewImage.setImageURI(previewImage == null ? null : Uri.parse(previewImage));

        return convertView;
    }

}
