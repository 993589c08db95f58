package com.first.work.adapter.utils;

/**
 * Makes a new row holder for a DataAdapter.
 */
public interface ViewHolderDelegate {
    ViewHolder getItemView();
}
