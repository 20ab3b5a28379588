/*
 * A vertical LinearLayoutManager whose scrolling is gated by scrollEnabled. The flag starts false,
 * so canScrollVertically returns false until the field changes.
 */
package com.zenvonix.cblib.common.widget.RecyclerView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class NoneAutoScrollLinearLayoutManager extends LinearLayoutManager {
	
	private boolean scrollEnabled;
	
	public NoneAutoScrollLinearLayoutManager(Context context) {
		super(context);
	}
	
	@Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

}
