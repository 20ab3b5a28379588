package com.zenvonix.msm.ui.common.widget.normal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Centred message shown in place of a list that has no rows.
 */
public class ListEmptyView extends TextView {

    public ListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
