/*
 * Generic list adapter base that keeps its rows in an ArrayList. A null list is treated as empty,
 * and one is created on the first add. Subclasses supply getView.
 */
package com.ixraren.cloudplay.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected Context context = null;
    protected ArrayList<T> items = new ArrayList<T>();

    public BaseAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        // The caller's list is stored as is, so changes made to it elsewhere show up at the next
        // notify.
        this.items = items;
    }

    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

    public void add(T t) {
        if (null == this.items)
            this.items = new ArrayList<T>();
        // Unlike addAll, add does not call notifyDataSetChanged, so the caller must notify after
        // adding single items.
        this.items.add(t);
    }

    public void addAll(List<T> data) {
        if (data != null) {
            if (null == this.items) {
                this.items = new ArrayList<T>();
            }
            this.items.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // Returns null for a negative or too-large position instead of throwing.
        return null != items && position >= 0 && position < this.items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the row ID, so IDs are not stable when rows move.
        return i;
    }
}
