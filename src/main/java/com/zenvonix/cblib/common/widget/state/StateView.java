package com.zenvonix.cblib.common.widget.state;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Layer laid over a page's content: hidden while the content shows, covering it in the empty
 * state. The retry layout is kept for the network-error state.
 */
public class StateView extends FrameLayout {
    private int retryResource;

    public StateView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    /**
     * Adds a StateView over parent, which must be a ViewGroup. With hasActionBar it starts below
     * the height of an action bar.
     */
    public static StateView create(View parent, boolean hasActionBar) {
        StateView stateView = new StateView(parent.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (hasActionBar) {
            TypedValue value = new TypedValue();
            if (parent.getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
                params.topMargin = TypedValue.complexToDimensionPixelSize(value.data,
                        parent.getResources().getDisplayMetrics());
            }
        }
        ((ViewGroup) parent).addView(stateView, params);
        return stateView;
    }

    public void setRetryResource(int layoutRes) {
        retryResource = layoutRes;
    }

    public void showContent() {
        setVisibility(GONE);
    }

    public void showEmptyState() {
        removeAllViews();
        setVisibility(VISIBLE);
    }
}
