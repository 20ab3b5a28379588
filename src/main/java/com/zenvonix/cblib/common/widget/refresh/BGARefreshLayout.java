package com.zenvonix.cblib.common.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The refresh layout a refresh footer belongs to.
 */
public class BGARefreshLayout extends LinearLayout {

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
