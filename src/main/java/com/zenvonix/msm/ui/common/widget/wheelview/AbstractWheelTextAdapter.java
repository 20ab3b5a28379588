/*
 * Supplies text items to a wheel. getItem reuses or creates a view, finds the TextView in it, sets
 * the text getItemText returns for the index and lets configureTextView adjust it. Data changes
 * are broadcast through a DataSetObservable that wheels register with, and notifyDataChanged fires
 * them.
 */
package com.zenvonix.msm.ui.common.widget.wheelview;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items are text, inflated from an item layout. Without an item layout a
 * plain TextView is used; without a text view id the item view itself must be a TextView.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected final Context context;
    private int itemResource;
    private int itemTextResource;
    private final DataSetObservable observable = new DataSetObservable();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    protected void notifyDataChanged() {
        observable.notifyChanged();
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A zero item resource means none was set, so a bare TextView is created.
            view = itemResource != 0
                    ? LayoutInflater.from(context).inflate(itemResource, parent, false)
                    : new TextView(context);
        }
        // With a text id set, that id must resolve to a TextView inside the item; with none, the
        // item view itself is cast.
        TextView textView = (TextView) (itemTextResource != 0 ? view.findViewById(itemTextResource) : view);
        textView.setText(getItemText(index));
        configureTextView(textView);
        return view;
    }

    /**
     * Hook run after the text is set on each getItem; it does nothing by default.
     */
    protected void configureTextView(TextView textView) {
    }
}
