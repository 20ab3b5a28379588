/*
 * Lays out one TextView tag for each checked filter, in rows that wrap at the available width. One
 * spacing value serves as the tag padding, the gap between tags and the gap between rows.
 * notifyDataChanged rebuilds the child views from the filter list. onMeasure and onLayout then
 * walk the same children with the same wrapping rule, so the measured size matches where the tags
 * are placed. Tapping a tag changes the shared FilterMode object, rebuilds the tags and then tells
 * the listener.
 */
package com.zenvonix.msm.ui.common.widget.Flow;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the chosen tags of a filter list side by side, wrapping into new lines. Tapping a tag
 * unchooses it, removes it from view and tells the update listener.
 */
public class FlowLayout extends ViewGroup {

    public interface FilterUpdateListener {
        void onFilterUpdated(FlowLayout flowLayout);
    }

    private List<FilterMode> filterList;
    private FilterUpdateListener updateListener;
    /**
     * 8dp turned into pixels once, when the view is built; on a density 2.0 screen it is 16px. It
     * is the horizontal tag padding, half of it is the vertical padding, and it is the gap between
     * tags and between rows.
     */
    private final int spacing;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
    }

    public void setFilterList(List<FilterMode> filterList) {
        // The list is kept by reference, so a tap that unchecks a tag changes the caller's
        // FilterMode objects, and getFilterList returns that same list.
        this.filterList = filterList;
        notifyDataChanged();
    }

    public List<FilterMode> getFilterList() {
        return filterList;
    }

    public void setUpdateListener(FilterUpdateListener listener) {
        this.updateListener = listener;
    }

    /**
     * Rebuilds the tags from the filter list.
     */
    public void notifyDataChanged() {
        // Old tags are removed first so that a rebuild never duplicates them; a null list leaves
        // the layout empty.
        removeAllViews();
        if (filterList == null) {
            return;
        }
        for (final FilterMode mode : filterList) {
            // Null entries and unchecked modes produce no tag.
            if (mode == null || !mode.isChecked()) {
                continue;
            }
            TextView tag = new TextView(getContext());
            tag.setText(mode.getName());
            tag.setPadding(spacing, spacing / 2, spacing, spacing / 2);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is unchecked before the rebuild so that it drops out, and the
                    // listener runs last so it sees the updated list. The rebuild removes the
                    // tapped view from inside its own click handler.
                    mode.setChecked(false);
                    notifyDataChanged();
                    if (updateListener != null) {
                        updateListener.onFilterUpdated(FlowLayout.this);
                    }
                }
            });
            addView(tag);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // An UNSPECIFIED width gives no limit to wrap against, so every tag stays on one line.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int lineWidth = 0;
        int lineHeight = 0;
        int height = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // lineWidth > 0 places a tag wider than the line alone on a new line instead of
            // wrapping before anything is placed. lineWidth already includes the gap after the
            // previous tag. Example: with maxWidth 300, tags 120 wide and spacing 16, lineWidth is
            // 272 after two tags; 272 + 120 > 300, so the third tag wraps.
            if (bounded && lineWidth > 0 && lineWidth + childWidth > maxWidth) {
                height += lineHeight + spacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            // The trailing gap is left out of the widest line: in the example, 272 - 16 = 256.
            width = Math.max(width, lineWidth - spacing);
        }
        // The loop adds a row's height only when a wrap closes that row, so the height of the last
        // row is added here.
        height += lineHeight;
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The same wrap test as in onMeasure, made against the right edge inside the padding.
            // x > getPaddingLeft() plays the part of lineWidth > 0.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + spacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }
}
