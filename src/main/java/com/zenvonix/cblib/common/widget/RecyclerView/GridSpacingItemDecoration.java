/*
 * Sets per-item offsets for an evenly spaced RecyclerView grid, splitting each gap between the two
 * neighbouring columns so every column keeps the same width. Positions below headerCount get only
 * a bottom offset of half the spacing.
 */
package com.zenvonix.cblib.common.widget.RecyclerView;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

	private int spanCount;
	private int spacing;
	private boolean includeEdge;
	private int headerCount;

	public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
	    this.spanCount = spanCount;
	    this.spacing = spacing;
	    this.includeEdge = includeEdge;
	}
	
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
	    int position = parent.getChildAdapterPosition(view); // item position
	    if(position >= headerCount) {
	        int column = position % spanCount; // item column
	
	        if (includeEdge) {
	            // Example with includeEdge, spanCount 3 and spacing 30: column 0 gets left 30 and
	            // right 10, column 1 gets 20 and 20, column 2 gets 10 and 30. Each inner gap is 10
	            // + 20 = 30, matching the outer edges.
	            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
	            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
	
	            // With edges, only the first row gets a top offset, and every row gets a bottom
	            // offset.
	            if (position < spanCount) { // top edge
	                outRect.top = spacing;
	            }
	            outRect.bottom = spacing; // item bottom
	        } else {
	            // Without edges, spanCount 3 and spacing 30 give left/right of 0/20, 10/10 and
	            // 20/0, so the outer edges stay flush.
	            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
	            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
	            // Rows after the first take the gap as a top offset, leaving no space above the
	            // first row or below the last.
	            if (position >= spanCount) {
	                outRect.top = spacing; // item top
	            }
	        }
	    } else {
	        outRect.top = 0;
	        outRect.right = 0;
	        outRect.bottom = spacing / 2;
	        outRect.left = 0;
	    }
	}
}
