package com.zenvonix.msm.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The wrapping grid of the result path screen: the library grid, with the column count set as a
 * weight and a measure of the horizontal space its ancestors take around it.
 */
public class AutoLinearLayout extends com.zenvonix.cblib.common.widget.AutoLinearLayout {

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Number of cells per row.
     */
    public void setWeight(int columns) {
        setColumnCount(columns);
    }

    /**
     * extra plus the horizontal paddings of every ancestor of view and the horizontal margins of
     * those ancestors inside their own parents.
     */
    public int getExtraWidth(View view, int extra) {
        if (!(view.getParent() instanceof ViewGroup)) {
            return extra;
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        extra += parent.getPaddingLeft() + parent.getPaddingRight();
        if (parent.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams lp = (MarginLayoutParams) parent.getLayoutParams();
            extra += lp.leftMargin + lp.rightMargin;
        }
        return getExtraWidth(parent, extra);
    }
}
