/*
 * Holds the item list by reference; the count and item lookups read it directly, so subclasses
 * only supply getView.
 */
package com.app.micaihu.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters: rows over a list of items.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> list;
    protected Context context;

    public BaseListAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Swaps the list without notifying; the caller must call notifyDataSetChanged.
     */
    public void setData(List<T> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not follow items when the list changes.
        return position;
    }
}
