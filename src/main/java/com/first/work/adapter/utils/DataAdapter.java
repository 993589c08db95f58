package com.first.work.adapter.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows come from a ViewHolderDelegate. It keeps its own copy of the items.
 */
public class DataAdapter extends BaseAdapter {

    private final ViewHolderDelegate delegate;
    private final List<Object> data = new ArrayList<Object>();
    private boolean cache = true;

    public DataAdapter(ViewHolderDelegate delegate) {
        this.delegate = delegate;
    }

    /** Appends the items. */
    public void appendData(List<?> items) {
        appendData(items, false);
    }

    /** Replaces the items when clearFirst is true, appends them otherwise. */
    public void appendData(List<?> items, boolean clearFirst) {
        List<Object> copy = items == null ? new ArrayList<Object>() : new ArrayList<Object>(items);
        if (clearFirst) {
            data.clear();
        }
        data.addAll(copy);
        notifyDataSetChanged();
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    /** With false, every row is built anew instead of reusing convertView. */
    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public List<Object> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (cache && convertView != null && convertView.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = delegate.getItemView();
            viewHolder.holder.setTag(viewHolder);
        }
        viewHolder.setData(position, data.get(position));
        return viewHolder.holder;
    }
}
