/*
 * Wraps a row's view together with its menu. The content fills the row's bounds and the menu is
 * placed just past the right edge, at exactly the menu width and the row's height. The open, close
 * and slideTo methods only change the horizontal scroll offset, which slides both children left to
 * reveal the menu. Any offset above zero counts as open.
 */
package com.zenvonix.msm.ui.common.widget.SwipeView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * A list row: the item view, with the menu laid out just beyond its right edge. Scrolling the row
 * to the left by the menu width reveals the menu.
 */
class SwipeMenuLayout extends ViewGroup {

    private View content;
    private final View menuView;
    private final int menuWidth;

    SwipeMenuLayout(Context context, View content, View menuView, int menuWidth) {
        super(context);
        this.menuView = menuView;
        this.menuWidth = menuWidth;
        // AbsListView params let a ListView accept this view as a row.
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(menuView);
        setContent(content);
    }

    View getContent() {
        return content;
    }

    void setContent(View newContent) {
        // Returning early avoids removing and then adding back the same view.
        if (content == newContent) {
            return;
        }
        if (content != null) {
            removeView(content);
        }
        content = newContent;
        LayoutParams params = newContent.getLayoutParams();
        // Index 0 keeps the content as the first child, before the menu.
        addView(newContent, 0, params != null ? params
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    int getMenuWidth() {
        return menuWidth;
    }

    boolean isOpen() {
        // A menu that is only partly pulled out also counts as open.
        return getScrollX() > 0;
    }

    void open() {
        scrollTo(menuWidth, 0);
    }

    void close() {
        scrollTo(0, 0);
    }

    /**
     * Follows a drag: offset is how far the menu is pulled out, clamped to the menu width.
     */
    void slideTo(int offset) {
        // Example: with menuWidth 200, an offset of 250 becomes 200 and an offset of -30 becomes
        // 0.
        scrollTo(Math.max(0, Math.min(menuWidth, offset)), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? content.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = content.getMeasuredHeight();
        // The menu is measured to the content's height so that its buttons fill the whole row.
        menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        content.layout(0, 0, width, height);
        // The menu lies past the row's visible width; only scrolling brings it into view.
        menuView.layout(width, 0, width + menuWidth, height);
    }
}
