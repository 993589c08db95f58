package com.first.work.adapter.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * One row of a DataAdapter: the subclass sets mContext, inflates its row with setContentView and
 * fills it in setData.
 */
public abstract class ViewHolder {

    protected Context mContext;

    protected View holder;

    protected void setContentView(int layoutResId) {
        holder = LayoutInflater.from(mContext).inflate(layoutResId, null);
    }

    public abstract void setData(int position, Object data);
}
