package com.zenvonix.msm.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flows children left to right with 2 px gaps, starting a new row when a child would pass this
 * view's width.
 */
public class FixedGridLayout extends ViewGroup {
    private int cellWidth;
    private int cellHeight;

    private int weight = 3;


    public FixedGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCellWidth(int cellWidth) {
        this.cellWidth = cellWidth;
        requestLayout();
    }

    public void setCellHeight(int cellHeight) {
        this.cellHeight = cellHeight;
        requestLayout();
    }

    public void setWeight(int weight) {
        this.weight = weight;
        requestLayout();
    }

    public int getCellWidth() {
        return cellWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for(int index = 0; index < this.getChildCount(); ++index) {
            final View child = this.getChildAt(index);
            // A spec of 0 is UNSPECIFIED with size 0, so each child takes its own wanted size
            // whatever the parent allows.
            child.measure(0,0);

        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is the bottom of the last row, flowed as onLayout places the children.
        int lengthX = 0;
        int lengthY = 0;
        int row = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            lengthX += v.getMeasuredWidth() + 2;
            if (lengthX > getMeasuredWidth()) {
                lengthX = v.getMeasuredWidth() + 2;
                row++;
            }
            lengthY = (v.getMeasuredHeight() + 2) * row + 2 + v.getMeasuredHeight();
        }
        setMeasuredDimension(getMeasuredWidth(), resolveSize(lengthY, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int row = 0;// which row the view is laid out in
        int lengthX = 0;  // right position of child relative to this view
        int lengthY = 0;    // bottom position of child relative to this view

        for(int i = 0; i < count; i++) {
            View v = getChildAt(i);
            int width = v.getMeasuredWidth();
            int height = v.getMeasuredHeight();

            lengthX += width + 2;

            // Bottom edge of the child in row `row`, using this child's height. For height 40 in
            // row 1: 42 + 2 + 40 = 84.
            lengthY = (height + 2) * row + 2 + height;

            // Overflow moves the child to the start of the next row.
            if (lengthX > r - l) {
                lengthX = width + 2;
                row++;
                lengthY = (height + 2) * row + 2 + height;
            }
            v.layout(lengthX-width, lengthY-height, lengthX, lengthY);
        }

    }
}
