/*
 * Holds the tuning values for a carousel widget: either the field defaults, via the public
 * no-argument constructor, or values read from a layout's styled attributes, via the package
 * constructor. Reading clamps the item-count bounds and checks any listed item set against them.
 * It also lowers the top offset by a density-dependent amount, and the package-private getters
 * pass the results to the rest of the carousel package.
 */
package com.zenvonix.cblib.common.widget.carousel;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.zenvonix.cblib.R;

public final class CarouselConfig {

    /**
     * These initializers match the defaults in readAttributes, so a config built without
     * attributes holds the same numbers, except that topOffset here is not reduced by the density
     * offset.
     */
    private int maxItems = 12;
    private int minItems = 3;
    private int itemSpacing = 100;
    private int maxVelocity = 16000;
    private int topOffset = 13;
    private int spacing = 100;
    private int dragThreshold = 200;
    private int initialPosition = 0;

    public CarouselConfig() {

    }

    CarouselConfig(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
    }

    int getItemSpacing() {
        return itemSpacing;
    }

    int getMaxVelocity() {
        return maxVelocity;
    }

    int getTopOffset() {
        return topOffset;
    }

    int getDragThreshold() {
        return dragThreshold;
    }

    int getInitialPosition() {
        return initialPosition;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Carousel);
        initialPosition = a.getInteger(1, 0);
        minItems = a.getInteger(4, 3);
        maxItems = a.getInteger(5, 12);
        // The bounds can only narrow: a layout value of 2 becomes 3 and 20 becomes 12, while 5 and
        // 8 stay as given.
        minItems = minItems < 3 ? 3 : minItems;
        maxItems = maxItems > 12 ? 12 : maxItems;
        // The bounds apply to the items the layout lists (attribute 0), if it lists any. Throwing
        // here stops the method before the remaining attributes are read.
        if (a.hasValue(0)) {
            TypedArray items = context.getResources().obtainTypedArray(a.getResourceId(0, 0));
            int itemCount = items.length();
            items.recycle();
            if (itemCount < minItems || itemCount > maxItems) {
                a.recycle();
                throw new IllegalArgumentException("Invalid set of items.");
            }
        }
        maxVelocity = a.getInt(6, 16000);
        topOffset = a.getInt(7, 13);
        // Example: the default 13 on an extra-high-density screen becomes 13 − 4 = 9, and at any
        // other unlisted density becomes 5.
        topOffset -= getDensityOffset(context);
        spacing = a.getInt(8, 100);
        dragThreshold = a.getInt(9, 200);
        itemSpacing = a.getInt(3, 100);
        a.recycle();

    }

    /**
     * Only the exact low, medium, high and extra-high constants are matched; every other
     * densityDpi, including intermediate values, falls to 8.
     */
    private int getDensityOffset(Context context){
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
                return 0;
            case DisplayMetrics.DENSITY_HIGH:
                return 3;
            case DisplayMetrics.DENSITY_XHIGH:
                return 4;
            default:
                return 8;
        }
    }

}
