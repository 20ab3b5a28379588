package com.zenvonix.msm.ui.common.widget.carousel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.SpinnerAdapter;

/**
 * Base of the carousel: takes its items from a SpinnerAdapter, keeps the views of the last layout
 * for reuse, and finds the item under a point from where each item was last drawn. Subclasses
 * place the items in layout(delta, animate).
 */
public abstract class CarouselSpinner extends CarouselAdapter<SpinnerAdapter> {

    /**
     * Views of the last layout, by adapter position. A view is handed out once.
     */
    protected class RecycleBin {
        private final SparseArray<View> scrapViews = new SparseArray<>();

        public void put(int position, View view) {
            scrapViews.put(position, view);
        }

        public View get(int position) {
            View view = scrapViews.get(position);
            if (view != null) {
                scrapViews.remove(position);
            }
            return view;
        }

        public void clear() {
            scrapViews.clear();
        }
    }

    protected final RecycleBin recycler = new RecycleBin();
    private SpinnerAdapter adapter;
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            itemCount = adapter.getCount();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public CarouselSpinner(Context context) {
        super(context);
    }

    public CarouselSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Places the items; delta is how far they moved since the last layout.
     */
    protected abstract void layout(int delta, boolean animate);

    @Override
    public SpinnerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(SpinnerAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
        adapter = newAdapter;
        dataChanged = true;
        itemCount = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
            itemCount = adapter.getCount();
        }
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        if (itemCount > 0 && selectedPosition >= 0) {
            return getChildAt(selectedPosition - firstPosition);
        }
        return null;
    }

    /**
     * Drops all children and the selection.
     */
    protected void resetList() {
        dataChanged = false;
        needSync = false;
        removeAllViewsInLayout();
        recycler.clear();
        setSelectedPositionInt(INVALID_POSITION);
        setNextSelectedPositionInt(INVALID_POSITION);
        checkSelectionChanged();
        invalidate();
    }

    /**
     * Puts every child into the recycler under its adapter position.
     */
    protected void recycleAllViews() {
        for (int i = 0; i < getChildCount(); i++) {
            recycler.put(firstPosition + i, getChildAt(i));
        }
    }

    /**
     * Adapter position of the front-most item drawn under the point; INVALID_POSITION for none.
     */
    public int pointToPosition(int x, int y) {
        int position = INVALID_POSITION;
        float frontDepth = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CarouselItem && drawnBounds((CarouselItem) child).contains(x, y)) {
                float depth = ((CarouselItem) child).getCenterX();
                if (depth < frontDepth) {
                    frontDepth = depth;
                    position = firstPosition + i;
                }
            }
        }
        return position;
    }

    /**
     * 1 when the point lies on the selected item as drawn, 0 otherwise.
     */
    protected int hitTest(int x, int y) {
        View selected = getSelectedView();
        return selected instanceof CarouselItem && drawnBounds((CarouselItem) selected).contains(x, y) ? 1 : 0;
    }

    private RectF drawnBounds(CarouselItem item) {
        RectF bounds = new RectF(0, 0, item.getWidth(), item.getHeight());
        Matrix transform = item.getTransform();
        if (transform != null) {
            transform.mapRect(bounds);
        }
        return bounds;
    }

    /**
     * Also measures every item of the adapter, so that items placed for the first time have
     * their size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (adapter == null) {
            return;
        }
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, this);
            if (item != null) {
                item.measure(unspecified, unspecified);
            }
        }
    }

    /**
     * The items are placed by layout(delta, animate).
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
