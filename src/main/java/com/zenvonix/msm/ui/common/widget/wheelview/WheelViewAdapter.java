/*
 * Contract between a wheel and its data: an item count, one view per index that may reuse
 * convertView, and observers that hear about data changes.
 */
package com.zenvonix.msm.ui.common.widget.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the item views of an {@link AbstractWheel}.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
