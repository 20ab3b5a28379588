/*
 * Vertical wheel: returning false from isHorizontal makes AbstractWheel stack its slots in a
 * column and follow drags along y.
 */
package com.zenvonix.msm.ui.common.widget.dateView;

import android.content.Context;
import android.util.AttributeSet;

import com.zenvonix.msm.ui.common.widget.wheelview.AbstractWheel;

/**
 * Wheel whose items run from top to bottom.
 */
public class WheelView extends AbstractWheel {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isHorizontal() {
        return false;
    }
}
