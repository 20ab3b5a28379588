/*
 * Wraps an activity's content so it can be dragged sideways from the left edge. attachToActivity
 * moves the decor's first child into this layout. ViewDragHelper then captures that child, keeps
 * its left between 0 and the width, and on release settles it at one end. computeScroll drives
 * each step of that settling. When the content's left reaches the full width, the activity
 * finishes with no closing animation.
 */
package com.zenvonix.cblib.common.slideback;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content so it can be dragged right from the left edge; released past a
 * third of the width it slides out and the activity finishes, otherwise it slides back.
 */
public class SlideBackLayout extends FrameLayout {
    /**
     * Fraction of the width the content's left edge must pass on release to slide out. For
     * example, at 1080 px wide the edge must be past 324 px.
     */
    private static final float FINISH_THRESHOLD = 0.3f;

    private Activity activity;
    private View contentView;
    private boolean enableGesture = true;
    private final ViewDragHelper dragHelper;

    public SlideBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // The drag is captured only if the gesture is on, the touched child is the moved
                // content, and the pointer went down on the left edge.
                return enableGesture && child == contentView
                        && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A nonzero range lets ViewDragHelper treat horizontal drags as belonging to this
                // child.
                return getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // The content never moves left of 0 or past the right edge. For example, -20
                // becomes 0, and 1200 becomes 1080 in a 1080 px view.
                return Math.max(0, Math.min(getWidth(), left));
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Only the position decides where the content goes; fling velocity is ignored.
                int finalLeft = releasedChild.getLeft() > getWidth() * FINISH_THRESHOLD ? getWidth() : 0;
                dragHelper.settleCapturedViewAt(finalLeft, 0);
                // Invalidating starts the computeScroll loop that animates the settle.
                invalidate();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // The isFinishing check keeps repeated position callbacks at full width from
                // calling finish more than once.
                if (left >= getWidth() && activity != null && !activity.isFinishing()) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }
        });
        // Edge tracking must be on for isEdgeTouched in tryCaptureView to report left-edge
        // touches.
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /** Moves the activity's content into this layout and puts this layout in its place. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        // The decor must already have a child at index 0 when this is called.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        // The content is removed before it is added here, because a view can have only one parent.
        decor.removeView(content);
        addView(content);
        contentView = content;
        decor.addView(this);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While the gesture is off, touches are never intercepted and reach the content as usual.
        return enableGesture && dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to the drag helper.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame advances the settle animation by one step and asks for another frame until
        // the animation ends.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }
}
