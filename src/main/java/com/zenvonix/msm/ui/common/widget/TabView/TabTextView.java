package com.zenvonix.msm.ui.common.widget.TabView;

import android.content.Context;
import android.widget.TextView;

import com.zenvonix.cblib.common.utils.AppUtils2;

/**
 * The label of one tab in a {@link ScrollTabView}, with room on each side so that names of
 * neighbouring tabs stand apart.
 */
public class TabTextView extends TextView {

    public TabTextView(Context context) {
        super(context);
        setPadding(AppUtils2.dpToPx(12), 0, AppUtils2.dpToPx(12), 0);
    }
}
