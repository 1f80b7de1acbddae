/*
 * Feeds a sectioned list from a map that may hold a "folder_list" and a "file_list". The keys
 * present decide the sections: none for an empty map, two when both exist (folders first),
 * otherwise one for whichever key exists. The header titles, getCountForSection and getItem all
 * read section indexes by that same rule. Rows reuse their views through holders kept in view
 * tags. File rows load a Picasso thumbnail only when their status allows playback. setItems
 * refills the single map the adapter owns.
 */
package com.ixraren.cloudplay.v3;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.bean.AbstractMetadata;
import com.ixraren.cloudplay.model.FileStatus;
import com.ixraren.cloudplay.widget.AbsSectionedBaseAdapter;
import com.ixraren.cloudplay.util.ImageUtils;
import com.ixraren.cloudplay.utils.TimeFormatterUtils;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import butterknife.ButterKnife;

public class CloudSectionedAdapter<T extends AbstractMetadata> extends AbsSectionedBaseAdapter {

    private static final String TAG = CloudSectionedAdapter.class.getSimpleName();

    private final int typeFolder = 0;
    private final int typeFile = 1;

    private Context context;

    /**
     * Created once and never replaced. getItems returns this live map, so a caller keeping it sees
     * it cleared by the next setItems.
     */
    private Map<String, List<T>> items;

    private LayoutInflater inflater;

    public CloudSectionedAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        items = new ArrayMap<>();
    }

    private String getStatusText(int status) {
        return FileStatus.getStringId(getContext(), status);
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getSectionItemId(int section, int position) {
        return 0;
    }

    /**
     * Both titles use one format string with a label and a count. With both keys present, section
     * 0 gives the folder label and the folder count, and section 1 gives the file label and the
     * file count. With files only, section 0 gives the file title. Any other section gives "".
     */
    private String buildSectionTitle(int section, Map<String, List<T>> items) {
        String result = "";
        switch (section) {
            case 0:
                result = items.containsKey("folder_list") ? String.format(getContext().getString(R.string.str_file_section_format), getContext().getString(R.string.str_folder), items.get("folder_list").size()) : String.format(getContext().getString(R.string.str_file_section_format), getContext().getString(R.string.str_file), items.get("file_list").size());
                break;
            case 1:
                result = String.format(getContext().getString(R.string.str_file_section_format), getContext().getString(R.string.str_file), items.get("file_list").size());
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        SectionHolder holder = null;

        // A recycled header already carries its holder in its tag, so no lookup by id is needed.
        if (convertView != null) {
            holder = (SectionHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.layout_file_list_header, parent, false);
            holder = new SectionHolder(convertView);
            convertView.setTag(holder);
        }

        String title = buildSectionTitle(section, items);
        holder.title.setText(title);

        return convertView;
    }

    @Override
    public int getCountForSection(int sectionIndex) {
        int result = 0;
        // An empty map gives 0. Otherwise a section counts the list that getItem reads for the
        // same index.
        if (items.isEmpty()) {
            result = 0;
        } else if (items.containsKey("folder_list") && items.containsKey("file_list")) {
            result = sectionIndex == 0 ? items.get("folder_list").size() : items.get("file_list").size();
        } else {
            result = items.containsKey("folder_list") ? items.get("folder_list").size() : items.get("file_list").size();
        }
        return result;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public View getSectionItemView(int section, int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;

        if (convertView != null) {
            holder = (ItemHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.layout_file_list_item, parent, false);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        }

        AbstractMetadata item = getItem(section, position);

        holder.fileName.setText(item.getName());
        // A parse failure is logged and the label is cleared.
        try {
            holder.lastUpdateLabel.setText(TimeFormatterUtils.formatRelativeTime(item.getUpdateTime()));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.lastUpdateLabel.setText("");
        }

        // Stops any thumbnail still loading for a recycled row, so it cannot land in this row
        // later.
        Picasso.with(getContext()).cancelRequest(holder.thumbnail);
        if (item.isDir()) {
            // Folders get the folder icon and a blank size, clearing what a recycled row showed.
            holder.thumbnail.setImageResource(R.drawable.ic_folder);
            holder.fileSize.setText("");
        } else {
            // The default icon is set first, so a recycled row never shows the previous file's
            // picture.
            holder.thumbnail.setImageResource(R.drawable.ic_file_status_default);
            holder.fileSize.setText(FileStatus.parseSize(item.getSize()));

            int status = item.getStatus();
            if (FileStatus.canPlay(status)) {
                Picasso.with(getContext())
                        .load(ImageUtils.buildImageUrlForDensity(getContext(), item.getMd5(), item.getDefaultImage()))
                        .placeholder(R.drawable.ic_file_status_default)
                        .error(R.drawable.ic_file_status_default)
                        .into(holder.thumbnail);
            } else {
                // For a file that cannot play, the status text replaces the modified time. An
                // uploading file also gets the transfer icon.
                if (FileStatus.isUploading(status)) {
                    holder.thumbnail.setImageResource(R.drawable.ic_file_status_transfer);
                }
                String statusText = getStatusText(status);
                holder.lastUpdateLabel.setText(statusText);
            }
        }

        return convertView;
    }

    /**
     * Section 0 reads folders when present, otherwise files. Section 1 always reads files. Any
     * other section returns null, and an out-of-range position throws from List.get.
     */
    public AbstractMetadata getItem(int section, int position) {
        AbstractMetadata item = null;
        switch (section) {
            case 0:
                item = items.containsKey("folder_list") ? items.get("folder_list").get(position) : items.get("file_list").get(position);
                break;
            case 1:
                item = items.get("file_list").get(position);
                break;
            default:
                break;
        }
        return item;
    }

    @Override
    public Object getSectionItem(int section, int position) {
        return getItem(section, position);
    }

    @Override
    public int getSectionCount() {
        int result = 0;
        // No keys give 0 sections, both keys give 2, and any other non-empty map gives 1.
        if (items.isEmpty()) {
            result = 0;
        } else if (items.containsKey("folder_list") && items.containsKey("file_list")) {
            result = 2;
        } else {
            result = 1;
        }
        return result;
    }

    public Map<String, List<T>> getItems() {
        return items;
    }

    /**
     * Copies the entries into the owned map. A null argument leaves the map empty, and either way
     * the list is told to redraw.
     */
    public void setItems(Map<String, List<T>> items) {
        this.items.clear();
        if (items != null)
            this.items.putAll(items);
        notifyDataSetChanged();
    }

    /**
     * The title field is filled by ButterKnife.inject from the header layout, through
     * SectionHolder's binder.
     */
    static class SectionHolder {
        public SectionHolder(View itemView) {
            ButterKnife.inject(this, itemView);
        }

        TextView title;
    }

    /**
     * ButterKnife.inject fills these fields from the row layout by view id.
     */
    static class ItemHolder {
        public ItemHolder(View itemView) {
            ButterKnife.inject(this, itemView);
        }

        ImageView thumbnail;
        TextView lastUpdateLabel;
        TextView fileSize;
        TextView fileName;
        CheckBox editBox;
    }

}
