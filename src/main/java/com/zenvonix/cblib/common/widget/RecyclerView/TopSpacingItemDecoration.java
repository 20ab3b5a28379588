/*
 * Adds a fixed top offset above each RecyclerView item. The item at adapter position 0 gets it
 * only when includeTop is true, so the list can start flush.
 */
package com.zenvonix.cblib.common.widget.RecyclerView;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TopSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private boolean includeTop;

    public TopSpacingItemDecoration(int spacing, boolean includeTop) {
        this.spacing = spacing;
        this.includeTop = includeTop;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Returning early leaves outRect untouched for the first item.
        if(parent.getChildAdapterPosition(view) == 0 && !includeTop) {
            return;
        }

        outRect.top = spacing;
    }
}
