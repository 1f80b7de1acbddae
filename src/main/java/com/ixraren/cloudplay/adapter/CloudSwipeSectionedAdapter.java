/*
 * Sectioned, swipeable list adapter for cloud files and folders, held in a map under the keys
 * folder_list and file_list. With both keys there are two sections, folders first and then files.
 * With one key there is a single section 0, and count, title, bean lookup and selection read
 * section 0 from file_list whenever folder_list is absent. In edit mode, selected rows are kept as
 * position lists per key, and getSelectedFiles turns them back into beans; outside edit mode it
 * returns only the bean set by setSwipedBean. Share and delete buttons carry their bean in the
 * view tag for the operation listener.
 */
package com.ixraren.cloudplay.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.model.CpFileBean;
import com.ixraren.cloudplay.model.FileStatus;
import com.ixraren.cloudplay.ui.more.ComputeSwipeOffset;
import com.ixraren.cloudplay.utils.ImageUtils;
import com.ixraren.cloudplay.utils.TimeFormatterUtils;
import com.ixraren.cloudplay.widget.AbsSectionedBaseAdapter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CloudSwipeSectionedAdapter<T extends CpFileBean> extends AbsSectionedBaseAdapter {

    private static final String TAG = CloudSwipeSectionedAdapter.class.getSimpleName();

    /**
     * Section indexes used when both lists are present; with only one list, everything lives in
     * section 0.
     */
    private final int FOLDER_SECTION = 0;
    private final int FILE_SECTION = 1;

    private LayoutInflater inflater;
    private Context context;
    /**
     * An absent key means that section is not shown at all; an empty list still counts as a
     * section.
     */
    private Map<String, List<T>> dataMap;
    /**
     * Holds positions within each list, not beans, so positions must be cleared or rebuilt when
     * the lists change order.
     */
    private Map<String, List<Integer>> selectedPositions;
    ComputeSwipeOffset swipeOffset = null;
    /**
     * Set to the front width minus the back width once the first bound row has been laid out.
     */
    float swipeWidth = 0;        //滑动宽度
    private boolean editMode = false;
    CloudSwipeSectionedAdapter$OnCheckedChangeListener checkedChangeListener = null;
    /**
     * Set once the layout listener is attached, so only one row per adapter is ever measured.
     */
    private boolean swipeInitialized = false;
    private CloudSwipeSectionedAdapter$OnListItemOperationListener operationListener = null;

    /**
     * Used by getSelectedFiles outside edit mode, where it is the only bean returned.
     */
    private CpFileBean swipedBean = null;

    public CloudSwipeSectionedAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.dataMap = new ArrayMap<String, List<T>>();
        this.selectedPositions = new ArrayMap<String, List<Integer>>();
        // Both buckets are created up front, so getSelectedCount, selectAll and toggleSelection
        // can read them without null checks.
        this.selectedPositions.put("folder_list", new ArrayList<Integer>());
        this.selectedPositions.put("file_list", new ArrayList<Integer>());
    }

    private String getSectionTitle(int sectionIndex, Map<String, List<T>> data) {
        // Any section other than 0 or 1 gets an empty title.
        String section = "";
        switch (sectionIndex) {
            case FOLDER_SECTION:
                // Section 0 shows folders only when folder_list exists; for example, with just 5
                // files the single header reads as the file title with count 5.
                if (data.containsKey("folder_list")) {
                    section = String.format(
                            getContext().getString(R.string.str_file_section_format),
                            getContext().getString(R.string.str_folder),
                            data.get("folder_list").size()
                    );
                } else {
                    section = String.format(
                            getContext().getString(R.string.str_file_section_format),
                            getContext().getString(R.string.str_file),
                            data.get("file_list").size()
                    );
                }
                break;
            case FILE_SECTION:
                section = String.format(
                        getContext().getString(R.string.str_file_section_format),
                        getContext().getString(R.string.str_file),
                        data.get("file_list").size()
                );
                break;
        }
        return section;
    }

    private void setupSwipeOffset(View convertView) {
        // Returns early if swipeOffset was not set yet, without marking initialization, so
        // setSwipeOffset must be called before rows are bound or a later row will be measured
        // instead.
        if (swipeInitialized) {
            return;
        }

        if (swipeOffset == null) {
            return;
        }

        final View backView = convertView.findViewById(R.id.back);
        final View frontView = convertView.findViewById(R.id.front);
        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int backWidth = backView.getMeasuredWidth();

                int frontWidth = frontView.getMeasuredWidth();
                // Example: a 1080-pixel front and a 240-pixel back give a displacement of 840,
                // which is passed to swipeOffset and stored as swipeWidth.
                int displacement = frontWidth - backWidth;

                swipeOffset.computeOffset(displacement);
                swipeWidth = displacement;

                // The same listener is on both views, so removing it from both after the first
                // layout pass makes the measurement run once.
                backView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                frontView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        };

        frontView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        backView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        swipeInitialized = true;

    }

    private String getStatusText(int status) {
        return FileStatus.getStringId(getContext(), status);
    }

    private boolean isPositionSelected(int sectionIndex, int position) {
        switch (sectionIndex) {
            case FOLDER_SECTION:
                // With no folders, section 0 holds files, so the check moves to the file_list
                // bucket.
                if (isFolderListEmpty()) {
                    return isPositionSelected(1, position);
                }
                return selectedPositions.get("folder_list").contains(position);
            case FILE_SECTION:
                List<Integer> foundPositions = selectedPositions.get("file_list");
                return foundPositions != null && foundPositions.contains(position);
            default:
                return false;
        }
    }

    private boolean isFolderListEmpty() {
        List<T> folderList = dataMap.get("folder_list");
        return folderList == null || folderList.isEmpty();
    }

    private void clearSelection() {
        if (selectedPositions != null) {
            if (selectedPositions.get("file_list") != null) {
                selectedPositions.get("file_list").clear();
            }
            if (selectedPositions.get("folder_list") != null) {
                selectedPositions.get("folder_list").clear();
            }
        }
    }

    @Override
    public int getCountForSection(int section) {
        // No data means every section has zero rows.
        if (dataMap.isEmpty()) {
            return 0;
        }
        int count = 0;
        // With both lists, section 0 counts folders and any other section counts files.
        if (dataMap.containsKey("folder_list") &&
                dataMap.containsKey("file_list")) {
            switch (section) {
                case FOLDER_SECTION:
                    count = dataMap.get("folder_list").size();
                    break;
                default:
                    count = dataMap.get("file_list").size();
                    break;
            }
        } else if (dataMap.containsKey("folder_list")) {
            count = dataMap.get("folder_list").size();
        } else {
            count = dataMap.get("file_list").size();
        }

        return count;
    }

    @Override
    public View getSectionItemView(final int section, final int position, View convertView, ViewGroup parent) {
        CloudSwipeSectionedAdapter$ItemHolder itemViewHolder = null;
        // A recycled row already carries its holder in its tag, so views are inflated and bound
        // only for new rows.
        if (convertView != null) {
            itemViewHolder = (CloudSwipeSectionedAdapter$ItemHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.layout_file_list_item, parent, false);
            itemViewHolder = new CloudSwipeSectionedAdapter$ItemHolder(convertView);
            convertView.setTag(itemViewHolder);
        }

        T bean = getFileBean(section, position);
        itemViewHolder.fileName.setText(bean.getName());
        try {
            // On a parse failure the update text is left empty.
            itemViewHolder.lastUpdateLabel.setText(TimeFormatterUtils.formatRelativeTime(bean.getUpdateTime()));
        } catch (ParseException e) {
            itemViewHolder.lastUpdateLabel.setText("");
            e.printStackTrace();
        }

        // Folders and files both show a size; only files get a status-based thumbnail and label.
        if (bean.isDir()) {
            itemViewHolder.thumbnail.setImageResource(R.drawable.ic_folder);
            itemViewHolder.fileSize.setText(FileStatus.parseSize(bean.getSize()));
        } else {
            itemViewHolder.thumbnail.setImageResource(R.drawable.ic_file_status_default);
            itemViewHolder.fileSize.setText(FileStatus.parseSize(bean.getSize()));

            int status = bean.getStatus();
            // Playable files load their image from the md5-based URL. Other files keep the default
            // icon, or the transfer icon while uploading, and their time label is replaced with
            // the status text.
            if (FileStatus.canPlay(status)) {
                itemViewHolder.thumbnail.setImageURI(ImageUtils.getImageUrl(getContext(), bean.getMd5(), bean.getDefaultImage()));
            } else {
                if (FileStatus.isUploading(status)) {
                    itemViewHolder.thumbnail.setImageResource(R.drawable.ic_file_status_transfer);
                }
                itemViewHolder.lastUpdateLabel.setText(getStatusText(status));
            }
        }

        // The checkbox state is recomputed on each bind because recycled rows may carry another
        // row's check.
        if (isEditMode()) {
            itemViewHolder.editBox.setChecked(isPositionSelected(section, position));
            itemViewHolder.editBox.setVisibility(View.VISIBLE);

            // A new listener is set on every bind, so a recycled row reports its current section
            // and position rather than old ones.
            itemViewHolder.editBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkedChangeListener != null) {
                        checkedChangeListener.onCheckedChanged(view, section, position);
                    }
                }
            });
        } else {
            // Hiding and unchecking the box here clears state left from edit mode on recycled
            // rows.
            itemViewHolder.editBox.setChecked(false);
            itemViewHolder.editBox.setVisibility(View.GONE);
        }

        // The bean is stored on both buttons so the shared operation listener can tell which row
        // was acted on.
        if (operationListener != null) {
            T itemBean = getFileBean(section, position);
            itemViewHolder.slideDeleteBtn.setTag(itemBean);
            itemViewHolder.slideShareBtn.setTag(itemBean);
            itemViewHolder.slideDeleteBtn.setOnClickListener(operationListener);
            itemViewHolder.slideShareBtn.setOnClickListener(operationListener);
        }

        // Only the first call with swipeOffset set attaches the width measurement.
        setupSwipeOffset(convertView);
        return convertView;
    }

    @Override
    public Object getSectionItem(int section, int position) {
        return getFileBean(section, position);
    }

    @Override
    public long getSectionItemId(int section, int position) {
        // Every row reports ID 0.
        return 0;
    }

    @Override
    public int getSectionCount() {
        if (dataMap.isEmpty()) {
            return 0;
        }

        // Two sections only when both keys are present, otherwise one.
        if (dataMap.containsKey("folder_list") &&
                dataMap.containsKey("file_list")) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        CloudSwipeSectionedAdapter$SectionHolder sectionHolder = null;
        if (convertView != null) {
            sectionHolder = (CloudSwipeSectionedAdapter$SectionHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.layout_file_list_header, parent, false);
            sectionHolder = new CloudSwipeSectionedAdapter$SectionHolder(convertView);
            convertView.setTag(sectionHolder);
        }

        sectionHolder.title.setText(getSectionTitle(section, dataMap));
        return convertView;
    }

    public void toggleSelection(int section, int position) {
        if (!isEditMode() || selectedPositions == null) {
            return;
        }

        // The bucket follows the same mapping as isPositionSelected: for example, section 0
        // position 3 with no folders toggles 3 in file_list.
        String bucket = "folder_list";
        if (FILE_SECTION == section || isFolderListEmpty()) {
            bucket = "file_list";
        }

        // Toggling adds a missing position or removes a present one; Integer.valueOf makes remove
        // look up the value rather than the index.
        if(isPositionSelected(section, position)) {
            selectedPositions.get(bucket).remove(Integer.valueOf(position));
        } else {
            selectedPositions.get(bucket).add(position);
        }

        notifyDataSetChanged();
    }

    public T getFileBean(int section, int position) {
        T selectedBean = null;
        switch (section) {
            case FOLDER_SECTION:
                // Section 0 reads file_list when folder_list is absent; a position out of range
                // throws IndexOutOfBoundsException.
                if (dataMap.containsKey("folder_list")) {
                    selectedBean = dataMap.get("folder_list").get(position);
                } else {
                    selectedBean = dataMap.get("file_list").get(position);
                }
                break;
            case FILE_SECTION:
                selectedBean = dataMap.get("file_list").get(position);
                break;
        }
        return selectedBean;
    }

    /**
     * Returns the adapter's own map, so changes made through it change the displayed data.
     */
    public Map<String, List<T>> getSectionCountCached() {
        return dataMap;
    }

    public void setOnCheckedChangeListener(CloudSwipeSectionedAdapter$OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    public void setOnListItemOperationListener(CloudSwipeSectionedAdapter$OnListItemOperationListener listener) {
        operationListener = listener;
    }

    public void setSwipedBean(CpFileBean bean) {
        this.swipedBean = bean;
    }

    public void setSwipeOffset(ComputeSwipeOffset listener) {
        swipeOffset = listener;
    }

    public Context getContext() {
        return context;
    }

    public void removeFiles(List<CpFileBean> beans) {
        List<T> file_list = dataMap.get("file_list");
        List<T> folder_list = dataMap.get("folder_list");

        // Beans are removed by equals from both lists; the adapter does not notify here, so the
        // view updates at the next notify.
        for (CpFileBean b : beans) {
            if (file_list != null) {
                file_list.remove(b);
            }
            if (folder_list != null) {
                folder_list.remove(b);
            }
        }
    }

    public void setStarred(List<CpFileBean> beans, boolean star) {
        List<T> file_list = dataMap.get("file_list");
        List<T> folder_list = dataMap.get("folder_list");
        for (CpFileBean b : beans) {
            T found = null;
            // Each bean must already be in the list matching its isDir flag, since its position
            // there comes from indexOf.
            if (!b.isDir()) {
                found = file_list.get(file_list.indexOf(b));
            } else {
                found = folder_list.get(folder_list.indexOf(b));
            }

            found.setStar(star);
        }
    }

    public void setData(Map<String, List<T>> data) {
        // Clears and then copies the entries, so the map passed in is not kept, but the lists
        // inside it are shared with the caller.
        this.dataMap.clear();
        if (data != null) {
            this.dataMap.putAll(data);
        }
        notifyDataSetChanged();
    }

    public void setEditMode(boolean edit) {
        editMode = edit;
        // Leaving edit mode drops all selected positions; entering it keeps none from before,
        // since they were cleared on exit.
        if (!editMode) {
            clearSelection();
        }
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }



    public int getSelectedCount() {
        int selected = 0;

        List<Integer> ints = selectedPositions.get("folder_list");
        selected = ints.size();

        ints = selectedPositions.get("file_list");
        selected += ints.size();

        return selected;
    }

    public void selectAll() {
        // Clearing first keeps positions from being added twice; for 2 folders and 3 files the
        // buckets become 0,1 and 0,1,2.
        clearSelection();

        List<T> file = dataMap.get("file_list");
        List<T> folder = dataMap.get("folder_list");

        int folderCount = folder == null ? 0 : folder.size();
        int fileCount = file == null ? 0 : file.size();

        for (int i = 0; i < folderCount; i++) {
            selectedPositions.get("folder_list").add(i);
        }

        for (int i = 0; i < fileCount; i++) {
            selectedPositions.get("file_list").add(i);
        }

        notifyDataSetChanged();
    }

    public List<CpFileBean> getSelectedFiles() {
        List<CpFileBean> selected = new ArrayList<CpFileBean>();
        // Outside edit mode a swiped row takes priority over any selection, and only that bean is
        // returned.
        if (!editMode && swipedBean != null) {
            selected.add(swipedBean);
            return selected;
        }

        // Stored positions are turned back into beans with the same section mapping used when
        // binding, so folder positions read folder_list and file positions read file_list.
        for (Integer ind : selectedPositions.get("folder_list")) {
            selected.add(getFileBean(FOLDER_SECTION, ind));
        }

        for (Integer ind : selectedPositions.get("file_list")) {
            selected.add(getFileBean(FILE_SECTION, ind));
        }

        return selected;
    }

    public float getSwipeWidth() {
        return swipeWidth;
    }
}
