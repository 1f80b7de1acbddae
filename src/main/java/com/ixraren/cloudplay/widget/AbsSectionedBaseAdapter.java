package com.ixraren.cloudplay.widget;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Base adapter for using with sectioned list view
 *
 */
public abstract class AbsSectionedBaseAdapter extends BaseAdapter implements
        PinnedHeaderListView.SectionedBaseAdapter {

    private static int headerViewType = 0;
    private static int sectionItemViewType = 0;
    // region Private Fields

    private SparseArray<Integer> sectionCache = new SparseArray<Integer>();
    private SparseIntArray countCache = new SparseIntArray();
    private SparseArray<Integer> positionCache = new SparseArray<Integer>();
    private SparseArray<Integer> sectionSizeCache = new SparseArray<Integer>();
    private int cachedCount = -1;
    private int cachedSectionCount = -1;

    // endregion

    // region Abstract Members

    /**
     * Returns count of rows in section without header
     *
     * @param section
     * @return count of rows in section without header
     */
    public abstract int getCountForSection(int section);

    /**
     * Returns view of row in section without header
     *
     * @param section
     * @param position
     * @param convertView
     * @param parent
     * @return view
     */
    public abstract View getSectionItemView(int section, int position,
                                            View convertView, ViewGroup parent);

    @Override
    public abstract View getSectionHeaderView(int section, View convertView,
                                              ViewGroup parent);

    /**
     * Returns count of sections
     *
     * @return count of sections
     */
    public abstract int getSectionCount();

    // endregion

    // region Public Methods

    /**
     * Returns the section number for position
     *
     * @param position
     * @return the section number for position
     */
    @Override
    public final int getSectionForPosition(int position) {
        Integer section = sectionCache.get(position);
        if (section == null) {
            int pos = 0;
            for (int i = 0; i < getSectionCountCached(); i++) {
                int endpos = pos + 1 + getSectionSizeCached(i);
                if (position >= pos && position < endpos) {
                    section = i;
                    sectionCache.put(position, section);
                    break;
                }
                pos = endpos;
            }

        }
        return (section == null) ? 0 : section;
    }

    /**
     * Returns the position in section without 1st header
     *
     * @param position
     * @return the position in section without 1st header
     */
    @Override
    public int getPositionInSection(int position) {
        Integer pos = positionCache.get(position);
        if (pos == null) {
            pos = 0;
            int pp = 0;
            for (int i = 0; i < getSectionCountCached(); i++) {
                int endpos = pp + 1 + getSectionSizeCached(i);
                if (position >= pp && position < endpos) {
                    pos = position - (pp + 1);
                    positionCache.put(position, pos);
                    break;
                }
                pp = endpos;
            }
        }
        return pos;
    }

    /**
     * Returns the list position of a row: the headers and rows of the sections before it, its
     * section's header, then its position in the section.
     */
    public int getPositionInList(int section, int position) {
        int pos = 0;
        for (int i = 0; i < section; i++)
            pos += 1 + getSectionSizeCached(i);
        return pos + 1 + position;
    }

    /**
     * Returns the view type of a section header
     *
     * @return the view type of a section header
     */
    @Override
    public int getHeaderViewType(int section) {
        return headerViewType;
    }

    /**
     * Returns the view type of a section row
     *
     * @return the view type of a section row
     */
    public int getSectionItemViewType(int section, int postion) {
        return sectionItemViewType;
    }

    /**
     * Determine if positions is header's position or not
     *
     * @param position
     * @return true if position is header's position
     */
    @Override
    public final boolean isSectionHeaderPosition(int position) {
        int pos = 0;
        for (int i = 0; i < getSectionCountCached(); i++) {
            if (position == pos)
                return true;
            if (position < pos)
                break;
            pos += 1 + getSectionSizeCached(i);
        }
        return false;
    }

    // endregion

    // region Overrides

    @Override
    public final int getCount() {
        if (cachedCount >= 0)
            return cachedCount;
        int count = 0;
        for (int i = 0; i < getSectionCountCached(); i++)
            count += 1 + getSectionSizeCached(i);
        cachedCount = count;
        return count;
    }

    @Override
    public final Object getItem(int position) {
        return getSectionItem(getSectionForPosition(position),
                getPositionInSection(position));
    }

    public abstract Object getSectionItem(int section, int positionInSection);

    @Override
    public final long getItemId(int position) {
        return getSectionItemId(getSectionForPosition(position),
                getPositionInSection(position));
    }

    public abstract long getSectionItemId(int section, int positionInSection);

    @Override
    public final int getItemViewType(int position) {
        return isSectionHeaderPosition(position) ? getItemViewTypeCount()
                + getHeaderViewType(getSectionForPosition(position))
                : getSectionItemViewType(getSectionForPosition(position),
                getPositionInSection(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return isSectionHeaderPosition(position) ? getSectionHeaderView(
                getSectionForPosition(position), convertView, parent)
                : getSectionItemView(getSectionForPosition(position),
                getPositionInSection(position), convertView, parent);
    }

    /**
     * Returns the count of section headers view types
     *
     * @return the count of section headers view types
     */
    public int getHeaderViewTypeCount() {
        return 1;
    }

    /**
     * Returns the count of section rows view types
     *
     * @return the count of section rows view types
     */
    public int getItemViewTypeCount() {
        return 1;
    }

    @Override
    public final int getViewTypeCount() {
        return getHeaderViewTypeCount() + getItemViewTypeCount();
    }

    // endregion

    // region Private Methods

    private int getSectionCountCached() {
        if (cachedSectionCount >= 0)
            return cachedSectionCount;
        cachedSectionCount = getSectionCount();
        return cachedSectionCount;
    }

    private int getSectionSizeCached(int section) {
        Integer size = sectionSizeCache.get(section);
        if (size != null)
            return size;
        size = getCountForSection(section);
        sectionSizeCache.put(section, size);
        return size;
    }

    // endregion

    @Override
    public void notifyDataSetChanged() {
        sectionCache.clear();
        positionCache.clear();
        sectionSizeCache.clear();
        cachedCount = -1;
        cachedSectionCount = -1;
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        sectionCache.clear();
        positionCache.clear();
        sectionSizeCache.clear();
        cachedCount = -1;
        cachedSectionCount = -1;
        super.notifyDataSetInvalidated();
    }

}
