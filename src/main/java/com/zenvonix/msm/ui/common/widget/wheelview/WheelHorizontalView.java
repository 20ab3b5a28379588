package com.zenvonix.msm.ui.common.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Wheel whose items run from left to right.
 */
public class WheelHorizontalView extends AbstractWheel {

    public WheelHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isHorizontal() {
        return true;
    }
}
