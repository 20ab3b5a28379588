/*
 * Backs a wheel with a string array that can be replaced. setItems swaps the array and notifies
 * observers so the wheel reloads, and configureTextView applies the typeface, when one is set, to
 * each item's text view.
 */
package com.zenvonix.msm.ui.common.widget.wheelview;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Text items that can be replaced later, drawn with an optional typeface.
 */
public class WheelTextAdapter extends AbstractWheelTextAdapter {

    private String[] items;
    private Typeface typeface;

    public WheelTextAdapter(Context context, String[] items) {
        super(context);
        this.items = items;
    }

    public void setTextResource(int textResource) {
        setItemTextResource(textResource);
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setItems(String[] items) {
        this.items = items;
        // Notifying after the swap lets registered observers reread the item count and the texts
        // from the new array.
        notifyDataChanged();
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return items[index];
    }

    @Override
    protected void configureTextView(TextView textView) {
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
    }
}
