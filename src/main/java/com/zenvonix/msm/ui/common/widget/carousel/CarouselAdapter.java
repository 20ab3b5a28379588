package com.zenvonix.msm.ui.common.widget.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A view group whose children come from an adapter and of which one is selected. It keeps the
 * selection (current and next), the first position shown and whether the adapter's data changed
 * since the last layout; subclasses lay the children out.
 */
public abstract class CarouselAdapter<T extends Adapter> extends ViewGroup {

    public static final int INVALID_POSITION = -1;
    public static final long INVALID_ROW_ID = Long.MIN_VALUE;

    /**
     * What a context menu opened on an item refers to.
     */
    public static class AdapterContextInfo implements ContextMenu.ContextMenuInfo {
        public View targetView;
        public int position;
        public long id;

        public AdapterContextInfo(View targetView, int position, long id) {
            this.targetView = targetView;
            this.position = position;
            this.id = id;
        }
    }

    /** Adapter position of the first child. */
    protected int firstPosition = 0;
    protected int selectedPosition = INVALID_POSITION;
    protected long selectedRowId = INVALID_ROW_ID;
    protected int nextSelectedPosition = INVALID_POSITION;
    private int oldSelectedPosition = INVALID_POSITION;
    /** Set when the adapter reports new data; the next layout takes the new data in. */
    protected boolean dataChanged;
    protected boolean needSync;
    protected boolean inLayout;
    protected int itemCount;

    public CarouselAdapter(Context context) {
        super(context);
    }

    public CarouselAdapter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public abstract View getSelectedView();

    public int getCount() {
        return itemCount;
    }

    public int getSelectedItemPosition() {
        return nextSelectedPosition;
    }

    public long getItemIdAtPosition(int position) {
        T adapter = getAdapter();
        return (adapter == null || position < 0) ? INVALID_ROW_ID : adapter.getItemId(position);
    }

    /**
     * Adapter position of the child that is view or contains it; INVALID_POSITION for none.
     */
    public int getPositionForView(View view) {
        View listItem = view;
        while (listItem != null && listItem.getParent() != this) {
            if (!(listItem.getParent() instanceof View)) {
                return INVALID_POSITION;
            }
            listItem = (View) listItem.getParent();
        }
        if (listItem == null) {
            return INVALID_POSITION;
        }
        int index = indexOfChild(listItem);
        return index < 0 ? INVALID_POSITION : firstPosition + index;
    }

    protected void setSelectedPositionInt(int position) {
        selectedPosition = position;
        selectedRowId = getItemIdAtPosition(position);
    }

    protected void setNextSelectedPositionInt(int position) {
        nextSelectedPosition = position;
    }

    /**
     * Records the selection a layout ended with; true when it differs from the previous one.
     */
    protected boolean checkSelectionChanged() {
        boolean changed = selectedPosition != oldSelectedPosition;
        oldSelectedPosition = selectedPosition;
        return changed;
    }

    /**
     * Takes in the adapter's new data: the item count, and a selection kept inside it.
     */
    protected void handleDataChanged() {
        T adapter = getAdapter();
        itemCount = adapter == null ? 0 : adapter.getCount();
        dataChanged = false;
        if (itemCount == 0) {
            setSelectedPositionInt(INVALID_POSITION);
            setNextSelectedPositionInt(INVALID_POSITION);
            return;
        }
        int position = nextSelectedPosition >= 0 ? nextSelectedPosition : selectedPosition;
        position = Math.max(0, Math.min(itemCount - 1, position));
        setSelectedPositionInt(position);
        setNextSelectedPositionInt(position);
    }
}
