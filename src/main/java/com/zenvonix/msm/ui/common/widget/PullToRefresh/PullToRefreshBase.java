/*
 * Builds a vertical layout with a hidden, indeterminate progress header above a scrolling view
 * that the subclass supplies and that takes the rest of the height. dispatchTouchEvent records
 * where every gesture starts and, after an upward release, reports the last item.
 * onInterceptTouchEvent takes over a downward drag when the inner view is at its top and no
 * refresh is running. onTouchEvent then fades the header in by pull distance and, when the pull is
 * released past the threshold, calls setRefreshing. The refreshing flag stays set until
 * onRefreshComplete, which blocks new pulls and repeated listener calls.
 */
package com.zenvonix.msm.ui.common.widget.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Wraps a scrolling view. Pulling down while the view is at its top and releasing after the
 * threshold starts a refresh: a progress header shows and the refresh listener is called until
 * onRefreshComplete. A drag upward that ends with the view unable to scroll further down reports
 * the last item as visible.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /**
     * Converted to pixels in the constructor; at density 2.0 it is 128px. The header reaches full
     * opacity at this distance.
     */
    private static final float PULL_THRESHOLD_DP = 64f;

    private final T refreshableView;
    private final ProgressBar headerView;
    private final int touchSlop;
    private final float pullThreshold;
    private OnRefreshListener<T> onRefreshListener;
    private OnLastItemVisibleListener onLastItemVisibleListener;
    private boolean refreshing;
    private boolean pulling;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density;

        headerView = new ProgressBar(context);
        headerView.setIndeterminate(true);
        headerView.setVisibility(GONE);
        LayoutParams headerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        headerParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(headerView, headerParams);

        // The abstract factory runs while this constructor runs, before subclass field
        // initialisers, so implementations must use only their parameters.
        refreshableView = createRefreshableView(context, attrs);
        // The shown subclasses build the inner view from the wrapper's own attributes, so it can
        // pick up the wrapper's id; clearing that id stops two views in the hierarchy from sharing
        // one.
        refreshableView.setId(NO_ID);
        // A height of 0 with weight 1 makes the inner view fill whatever height the header leaves.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Shows the refreshing header and calls the refresh listener, unless a refresh is already
     * running.
     */
    public void setRefreshing(boolean doScroll) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        // A pull may have left the header partly faded, so its alpha is reset.
        headerView.setAlpha(1f);
        headerView.setVisibility(VISIBLE);
        // The gesture path passes false; true resets the inner view's own scroll offset to 0,0.
        if (doScroll) {
            refreshableView.scrollTo(0, 0);
        }
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The start point is recorded here so that intercepting and onTouchEvent have it even when
        // a child consumes the down event.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = false;
        }
        boolean handled = super.dispatchTouchEvent(event);
        // Checked after normal dispatch: the finger rose more than the touch slop and the inner
        // view cannot scroll further down. Example: down at 500, up at 450, slop 16; 50 > 16, so
        // the listener fires.
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                && downY - event.getY() > touchSlop
                && onLastItemVisibleListener != null
                && !refreshableView.canScrollVertically(1)) {
            onLastItemVisibleListener.onLastItemVisible();
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // canScrollVertically(-1) is false when the inner view is at its top. Once pulling is set,
        // true is returned for the rest of the gesture and the child receives a cancel.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing
                && event.getY() - downY > touchSlop && !refreshableView.canScrollVertically(-1)) {
            pulling = true;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a pull under way, the gesture gets LinearLayout's default handling.
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        float pulled = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                headerView.setVisibility(pulled > 0 ? VISIBLE : GONE);
                // Example: a 64px pull with a 128px threshold gives alpha 0.5.
                headerView.setAlpha(Math.min(1f, pulled / pullThreshold));
                return true;
            case MotionEvent.ACTION_UP:
                pulling = false;
                // A release at or past the threshold starts a refresh without scrolling the inner
                // view; a shorter pull hides the header.
                if (pulled >= pullThreshold) {
                    setRefreshing(false);
                } else {
                    headerView.setVisibility(GONE);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                // After a cancel the header stays visible only while a refresh is running.
                headerView.setVisibility(refreshing ? VISIBLE : GONE);
                return true;
            default:
                return true;
        }
    }
}
