/*
 * Maps each wheel index to the integer minValue + index and renders it through the format pattern
 * when one is given, or as a plain decimal number when format is null.
 */
package com.zenvonix.msm.ui.common.widget.wheelview;

import android.content.Context;

/**
 * Items are the numbers minValue..maxValue (both included), shown with the given format.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Both ends are included, so minValue 1 and maxValue 12 give 12 - 1 + 1 = 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    protected CharSequence getItemText(int index) {
        int value = minValue + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }
}
