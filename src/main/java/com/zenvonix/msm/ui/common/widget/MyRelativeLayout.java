/*
 * RelativeLayout subclass, inflatable only from XML, that measures with the specs it receives from
 * its parent.
 */
package com.zenvonix.msm.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout {
    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
    }
    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST);
        // The incoming specs pass straight to RelativeLayout unchanged, so measuring behaves as in
        // the base class.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
