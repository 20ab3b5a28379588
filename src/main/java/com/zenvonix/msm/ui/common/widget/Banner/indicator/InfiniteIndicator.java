/*
 * Draws realCount dots centred along the chosen axis, one plain dot per real page plus a filled
 * dot for the current page, and listens to a ViewPager to move it. setViewPager moves the listener
 * from any earlier pager to the new one and folds the pager's current item onto 0..realCount-1.
 * Scroll callbacks update currentPage and pageOffset, and onDraw places the filled dot between
 * dots by that fraction. Most setters return this for chaining, and several are aliases of one
 * another.
 */
package com.zenvonix.msm.ui.common.widget.Banner.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dots for the pages of a banner ViewPager, one per real item. The pager may repeat the items
 * (infinite banner); its position is folded onto the real count. Unless snapping, the filled dot
 * follows the pager while a page is dragged.
 */
public class InfiniteIndicator extends View implements ViewPager.OnPageChangeListener {

    public enum ShapeType {
        CIRCLE
    }

    /**
     * pagePaint draws every dot; the fillPaint dot is drawn over them at the current position.
     */
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int realCount;
    private int currentPage;
    private float pageOffset;
    private boolean snap;
    private boolean loop = true;
    private InfiniteIndicatorDirection direction = InfiniteIndicatorDirection.HORIZONTAL;

    public InfiniteIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3dp in pixels; with density 2 the radius is 6px and the step between dot centres (four
        // radii) is 24px.
        radius = 3 * context.getResources().getDisplayMetrics().density;
        pagePaint.setColor(Color.LTGRAY);
        fillPaint.setColor(Color.DKGRAY);
    }

    public InfiniteIndicator setViewPager(ViewPager pager, int realCount) {
        if (viewPager != null) {
            // Detaches from the old pager so a reused indicator is not moved by two pagers.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        this.realCount = realCount;
        pager.addOnPageChangeListener(this);
        // Example: item 7 of a pager repeating 3 real items gives dot 1; with realCount 0 the page
        // is 0 and onDraw draws nothing.
        currentPage = realCount > 0 ? pager.getCurrentItem() % realCount : 0;
        pageOffset = 0;
        invalidate();
        return this;
    }

    public InfiniteIndicator init(ViewPager pager, int realCount) {
        return setViewPager(pager, realCount);
    }

    public InfiniteIndicator attachViewPager(ViewPager pager, int realCount) {
        return setViewPager(pager, realCount);
    }

    /**
     * Dots are drawn as circles, the only shape there is.
     */
    public InfiniteIndicator setShapeType(ShapeType shapeType) {
        return this;
    }

    public InfiniteIndicator setShape(ShapeType shapeType) {
        return setShapeType(shapeType);
    }

    public InfiniteIndicator setSnap(boolean snap) {
        this.snap = snap;
        return this;
    }

    /**
     * Whether the filled dot may slide from the last dot over to the first one.
     */
    public InfiniteIndicator setAutoLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    /**
     * The boxed Boolean is unboxed, so passing null throws NullPointerException.
     */
    public InfiniteIndicator setAutoScroll(Boolean loop) {
        return setAutoLoop(loop);
    }

    public InfiniteIndicator setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
        return this;
    }

    public InfiniteIndicator setSelectedColor(int color) {
        return setFillColor(color);
    }

    public InfiniteIndicator setPageColor(int color) {
        pagePaint.setColor(color);
        invalidate();
        return this;
    }

    public InfiniteIndicator setUnselectedColor(int color) {
        return setPageColor(color);
    }

    public InfiniteIndicator setDirection(InfiniteIndicatorDirection direction) {
        this.direction = direction;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (realCount <= 0) {
            return;
        }
        boolean horizontal = direction == InfiniteIndicatorDirection.HORIZONTAL;
        float step = radius * 4;
        float length = horizontal ? getWidth() : getHeight();
        // Centres the row; with width 300, step 24 and 3 dots, start is (300 - 48) / 2 = 126, so
        // the dots sit at 126, 150 and 174.
        float start = (length - step * (realCount - 1)) / 2f;
        float cross = (horizontal ? getHeight() : getWidth()) / 2f;
        for (int i = 0; i < realCount; i++) {
            drawDot(canvas, horizontal, start + i * step, cross, pagePaint);
        }
        float filled = currentPage;
        // Snap keeps the filled dot on whole dots; without loop, dragging off the last dot leaves
        // it there until the page changes.
        if (!snap && (loop || currentPage < realCount - 1)) {
            filled += pageOffset;
        }
        // Wraps a position past the last dot: with 3 dots, page 2 at offset 0.5 gives 2.5, drawn
        // at -0.5, half a step left of the first dot.
        if (filled > realCount - 1) {
            filled -= realCount;
        }
        drawDot(canvas, horizontal, start + filled * step, cross, fillPaint);
    }

    private void drawDot(Canvas canvas, boolean horizontal, float along, float cross, Paint paint) {
        if (horizontal) {
            canvas.drawCircle(along, cross, radius, paint);
        } else {
            canvas.drawCircle(cross, along, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (realCount <= 0) {
            return;
        }
        // position is the leftmost page showing and positionOffset is the 0..1 fraction scrolled
        // toward the next one.
        currentPage = position % realCount;
        pageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (realCount <= 0) {
            return;
        }
        currentPage = position % realCount;
        // A settled page has no fraction, so the filled dot lands exactly on its dot.
        pageOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
