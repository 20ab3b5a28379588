package com.zenvonix.cblib.common.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical layout whose last child is its scrolling content, below a header and a sticky
 * navigation bar.
 */
public class BGAStickyNavLayout extends LinearLayout {

    public BGAStickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Whether the content is scrolled to its top.
     */
    public boolean isContentAtTop() {
        View content = getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
        return content == null || !content.canScrollVertically(-1);
    }
}
