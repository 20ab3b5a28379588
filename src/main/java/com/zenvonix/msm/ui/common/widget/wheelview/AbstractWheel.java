/*
 * Shows a window of adapter items around a current index as a row or column of equal slots,
 * rebuilt from scratch on every change. setCurrentItem clamps or wraps the index and rebuilds the
 * slots; when the index moved, it notifies the changing listeners and then the change listeners. A
 * drag is tracked as an offset within one item size: each whole item passed steps the current
 * item, and the remainder scrolls the content. On release, a remainder of half an item or more
 * steps once more before the scroll resets. Adapter data changes also rebuild the slots.
 */
package com.zenvonix.msm.ui.common.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel showing a few items of its adapter around the current one. Dragging moves the items with
 * the finger and changes the current item each time one item size has been passed; a tap on an
 * item selects it. Every change of the current item is reported to the changing and the change
 * listeners.
 */
public abstract class AbstractWheel extends LinearLayout {

    public interface WheelChangeListener {
        void onChanged(AbstractWheel wheel, int oldValue, int newValue);
    }

    private static final float UNSELECTED_ALPHA = 0.4f;

    /**
     * Sets the number of slots: rebuildItems places visibleItems / 2 on each side of the current
     * item, so an even value such as 4 still gives 5 slots.
     */
    private int visibleItems = 5;
    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private boolean cyclic;
    private final List<WheelChangeListener> changeListeners = new ArrayList<>();
    private final List<WheelChangeListener> changingListeners = new ArrayList<>();

    private float lastTouch;
    private float downTouch;
    private float dragOffset;
    private boolean dragged;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }
    };

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(isHorizontal() ? HORIZONTAL : VERTICAL);
        setGravity(Gravity.CENTER);
    }

    protected abstract boolean isHorizontal();

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        // The adapter must be non-null here, since the observer is registered on it.
        adapter.registerDataSetObserver(dataObserver);
        rebuildItems();
    }

    public void setVisibleItems(int visibleItems) {
        this.visibleItems = visibleItems;
        rebuildItems();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // Wraps both ways: with count 10, index -1 becomes 9 and 12 becomes 2. Non-cyclic
            // values are clamped to the ends.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        int old = currentItem;
        currentItem = index;
        rebuildItems();
        if (old != index) {
            notify(changingListeners, old, index);
            notify(changeListeners, old, index);
        }
    }

    public void addChangeListener(WheelChangeListener listener) {
        changeListeners.add(listener);
    }

    public void addChangingListener(WheelChangeListener listener) {
        changingListeners.add(listener);
    }

    private void notify(List<WheelChangeListener> listeners, int oldValue, int newValue) {
        // Iterates a copy, so a listener may add listeners during the callback without a
        // ConcurrentModificationException.
        for (WheelChangeListener listener : new ArrayList<>(listeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * Lays out visibleItems slots, equal in size, with the current item in the middle. Slots
     * beyond the ends of a non-cyclic wheel stay empty.
     */
    private void rebuildItems() {
        removeAllViews();
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        int half = visibleItems / 2;
        for (int slot = -half; slot <= half; slot++) {
            int index = currentItem + slot;
            if (cyclic) {
                // Example: cyclic, count 10, current 0, slot -2 gives index 8; without cyclic it
                // stays -2 and the slot gets an empty Space.
                index = ((index % count) + count) % count;
            }
            View item;
            if (index < 0 || index >= count) {
                item = new Space(getContext());
            } else {
                item = viewAdapter.getItem(index, null, this);
                item.setSelected(slot == 0);
                item.setAlpha(slot == 0 ? 1f : UNSELECTED_ALPHA);
                // The click moves by the slot's offset from the middle. Every change rebuilds the
                // slots, so currentItem at click time is the one they were built around.
                final int offset = slot;
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCurrentItem(currentItem + offset);
                    }
                });
            }
            LayoutParams params = isHorizontal()
                    ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
            addView(item, params);
        }
    }

    private float itemSize() {
        float size = (isHorizontal() ? getWidth() : getHeight()) / (float) visibleItems;
        // Before layout the size is 0; returning 1 keeps the drag loops in onTouchEvent from
        // spinning with a zero step.
        return size > 0 ? size : 1f;
    }

    private float position(MotionEvent event) {
        return isHorizontal() ? event.getX() : event.getY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downTouch = lastTouch = position(event);
                dragOffset = 0;
                dragged = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Takes the gesture from the item views once the finger has moved a quarter item
                // from where it went down, e.g. 10 px for 40 px items. Shorter moves leave taps to
                // the items' click handlers.
                return Math.abs(position(event) - downTouch) > itemSize() / 4;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pos = position(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downTouch = lastTouch = pos;
                dragOffset = 0;
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += pos - lastTouch;
                lastTouch = pos;
                dragged = true;
                float size = itemSize();
                // Moving toward the start by a whole item advances the current item. Example: with
                // 40 px items, a finger moving up 50 px gives dragOffset -50, which becomes -10
                // after one step to currentItem + 1.
                while (dragOffset <= -size) {
                    dragOffset += size;
                    setCurrentItem(currentItem + 1);
                }
                while (dragOffset >= size) {
                    dragOffset -= size;
                    setCurrentItem(currentItem - 1);
                }
                // Scrolls against the offset so the content follows the finger: dragOffset -10
                // scrolls by 10 and shifts the slots up.
                scrollContent(-dragOffset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearer item: a remainder of at least half an item, e.g. 20 px of
                // 40, counts as one more step in the drag's direction.
                if (dragged && Math.abs(dragOffset) >= itemSize() / 2) {
                    setCurrentItem(currentItem + (dragOffset < 0 ? 1 : -1));
                }
                dragOffset = 0;
                scrollContent(0);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void scrollContent(float offset) {
        if (isHorizontal()) {
            scrollTo((int) offset, 0);
        } else {
            scrollTo(0, (int) offset);
        }
    }
}
