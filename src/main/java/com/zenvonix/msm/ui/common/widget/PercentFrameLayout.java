/*
 * FrameLayout whose children can carry percentage sizes, handled by a PercentLayoutHelper bound to
 * this layout. Each child's LayoutParams parses its percent info once from XML. The measure and
 * layout passes call the helper around the base FrameLayout work.
 */
package com.zenvonix.msm.ui.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A {@link FrameLayout} that supports percentage based dimensions.
 */
public class PercentFrameLayout extends FrameLayout {

    private final PercentLayoutHelper layoutHelper = new PercentLayoutHelper(this);

    public PercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public PercentFrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get this class's LayoutParams, so each carries its percent
        // info for the helper.
        return new PercentFrameLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper adjusts the children with the parent's specs before FrameLayout measures
        // them.
        layoutHelper.adjustChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measure again when the helper asks for it.
        if (layoutHelper.needsRemeasure()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Called after the children are placed, once per layout pass.
        layoutHelper.afterLayout();
    }

    /**
     * Layout params carrying percentage based dimensions.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams
            implements PercentLayoutHelper.PercentLayoutParams {

        private PercentLayoutHelper.PercentLayoutInfo percentInfo;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            percentInfo = PercentLayoutHelper.getPercentLayoutInfo(c, attrs);
        }

        @Override
        public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
            return percentInfo;
        }

        @Override
        protected void setBaseAttributes(TypedArray a,
                                         int widthAttr,
                                         int heightAttr) {
            // Reading layout_width and layout_height is delegated to the helper instead of the
            // base implementation.
            PercentLayoutHelper.readBaseAttributes(this, a, widthAttr, heightAttr);
        }
    }
}
