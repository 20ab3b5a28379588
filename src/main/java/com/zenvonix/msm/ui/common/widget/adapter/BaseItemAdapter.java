/*
 * Keeps a generic item list for Android list adapters; appending notifies the attached view, while
 * replacing and clearing change only the list and wait for a later notifyDataSetChanged.
 */
package com.zenvonix.msm.ui.common.widget.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemAdapter<T> extends BaseAdapter {
    protected List<T> items = new ArrayList<T>();

    /**
     * Append new items to adapter.
     * @param itemList New items.
     */
    public void appendItems(List<T> itemList) {
        items.addAll(itemList);
        notifyDataSetChanged();
    }

    public void setItems(List<T> itemList) {
        items.clear();
        items.addAll(itemList);
    }

    public void clear() {
        items.clear();
    }

}
