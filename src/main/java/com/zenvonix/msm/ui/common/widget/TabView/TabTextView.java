package com.zenvonix.msm.ui.common.widget.TabView;

import android.content.Context;
import android.widget.TextView;

/**
 * The label of one tab in a {@link ScrollTabView}.
 */
public class TabTextView extends TextView {

    public TabTextView(Context context) {
        super(context);
    }
}
