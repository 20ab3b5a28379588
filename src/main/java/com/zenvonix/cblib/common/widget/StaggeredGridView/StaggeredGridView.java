package com.zenvonix.cblib.common.widget.StaggeredGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Scrolling product list with header and footer views, base of XTableView. Rows are laid out one
 * under the other.
 */
public class StaggeredGridView extends ListView {

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
