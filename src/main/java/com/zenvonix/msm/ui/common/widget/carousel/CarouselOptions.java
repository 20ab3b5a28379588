package com.zenvonix.msm.ui.common.widget.carousel;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.zenvonix.msm.R;

public final class CarouselOptions {

    // Carousel default radius.
    private int radius;

    // Carousel animation duration.
    private int animationDuration;

    // Defines the margin between items.
    private int itemMargin;

    // Carousel's max item count (if provided in XML).
    private int maxItems;

    // Carousel's min item count (if provided in XML).
    private int minItems;

    // The scroll factor of the carousel.
    private int scrollFactor;

    // The fling speed of the carousel.
    private int flingSpeed;

    // The start position of the carousel.
    private int startPosition;

    public CarouselOptions(){
        // Used only by the public constructor. The XML constructor takes its fallbacks from
        // readAttributes.
        maxItems = 12;
        minItems = 3;
        radius = 100;
        animationDuration = 16000;
        itemMargin = 13;
        scrollFactor = 100;
        flingSpeed = 200;
        startPosition = 0;
    }

    CarouselOptions(Context context, AttributeSet attrs){
        // Apply the XML attributes to our options object.
        readAttributes(context, attrs);
    }

    int getRadius(){
        return radius;
    }

    int getAnimationDuration(){
        return animationDuration;
    }

    int getItemMargin(){
        return itemMargin;
    }

    int getFlingSpeed(){
        return flingSpeed;
    }

    int getStartPosition(){
        return startPosition;
    }

    private void readAttributes(Context context, AttributeSet attrs){
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.Carousel);

        startPosition = attributes.getInteger(1, 0);

        minItems = attributes.getInteger(4, 3);
        maxItems = attributes.getInteger(5, 12);
        // Clamps the range so minItems is at least 3 and maxItems at most 12, whatever the XML
        // says.
        minItems = (minItems >= 3) ? minItems : 3;
        maxItems = (maxItems <= 12) ? maxItems : 12;

        // Throws IllegalArgumentException when the styled attribute count falls outside
        // minItems..maxItems.
        int totalItems = attributes.length();
        if(totalItems < minItems || totalItems >maxItems){
            attributes.recycle();
            throw new IllegalArgumentException("Invalid set of items.");
        }

        animationDuration = attributes.getInt(6, 16000);
        itemMargin = attributes.getInt(7, 13);
        // Subtracted after reading, so the XML value shrinks on dense screens: 13 on a
        // high-density screen becomes 10.
        itemMargin -= getDensityAdjustment(context);
        scrollFactor = attributes.getInt(8, 100);
        flingSpeed = attributes.getInt(9, 200);
        radius = attributes.getInt(3, 100);
        attributes.recycle();
    }

    // Since itemMargin is provided as an integer and not as an actual dpi value, we need to adjust it
    // based on the screen pixel density.
    private int getDensityAdjustment(Context context){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int density = metrics.densityDpi;
        int adjustment;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
                adjustment = 0;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                adjustment = 3;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                adjustment = 4;
                break;
            // Every density not listed, including those above xhigh, subtracts 8, so the default
            // 13 becomes 5.
            default:
                adjustment = 8;
                break;
        }
        return adjustment;
    }
}
