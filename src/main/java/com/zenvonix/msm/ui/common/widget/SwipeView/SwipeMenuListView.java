/*
 * Wraps any adapter so that each row becomes a SwipeMenuLayout with a menu filled by the creator.
 * Touch handling decides on ACTION_DOWN which row was hit and where it started; a mainly
 * horizontal move past the touch slop turns the gesture into a swipe that drags that row. On
 * release the row snaps open if more than half the menu shows, otherwise it closes. openMenu,
 * closeItemMenu and closeAllMenus act only on rows that are currently attached as children.
 */
package com.zenvonix.msm.ui.common.widget.SwipeView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose rows can be swiped to the left to reveal a menu built by a
 * {@link SwipeMenuCreator}. Tapping a menu button reports the row's adapter position and the
 * button's index; the row closes again unless the listener returns true.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * The row under the finger at ACTION_DOWN, or null when the touch missed every row; swipes
     * need a row.
     */
    private SwipeMenuLayout touchedRow;
    /**
     * The row's scroll offset at ACTION_DOWN, so that a drag can continue from a menu that is
     * already open.
     */
    private int startOffset;
    /**
     * Set once a gesture has become a row swipe; cleared on ACTION_DOWN and on release.
     */
    private boolean swiping;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter passes through; otherwise the ListView sees only the wrapper.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /**
     * Opens the menu of the given list row (header rows count), closing any other.
     */
    public void openMenu(int row) {
        SwipeMenuLayout layout = rowLayout(row);
        if (layout != null) {
            // Closing the other rows first leaves at most one attached menu open.
            closeAllMenus();
            layout.open();
        }
    }

    public void closeItemMenu(int row) {
        SwipeMenuLayout layout = rowLayout(row);
        if (layout != null) {
            layout.close();
        }
    }

    public void closeAllMenus() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeMenuLayout) {
                ((SwipeMenuLayout) child).close();
            }
        }
    }

    private SwipeMenuLayout rowLayout(int row) {
        // The list position minus the first visible position gives the child index; rows that are
        // off screen give null and nothing happens.
        View child = getChildAt(row - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                // pointToPosition gives -1 when the touch falls between or below rows; getChildAt
                // then returns null and the gesture cannot swipe.
                touchedRow = rowLayout(pointToPosition((int) downX, (int) downY));
                startOffset = touchedRow == null ? 0 : touchedRow.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Intercepting takes the gesture away from the row's own views once it is a swipe.
                if (isHorizontalSwipe(ev)) {
                    swiping = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // A swipe needs a row, horizontal travel beyond the slop, and more horizontal than
        // vertical travel.
        return touchedRow != null && dx > touchSlop && dx > dy;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !swiping && isHorizontalSwipe(ev)) {
            swiping = true;
            // The ListView receives a cancelled copy so it drops its own press and scroll handling
            // for this gesture; the copy is recycled afterwards.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!swiping) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Example: starting closed with the finger down at x 400 and now at 300 gives
                // slideTo(100); starting open at 200 and dragging right by 100 gives 100.
                touchedRow.slideTo(startOffset + (int) (downX - ev.getX()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                // Example with menuWidth 200: an offset of 120 opens the menu, while 100 closes
                // it, since the offset must be more than half.
                if (touchedRow.getScrollX() > touchedRow.getMenuWidth() / 2) {
                    // getPositionForView gives the list position that openMenu expects, so the
                    // other rows close as well.
                    openMenu(getPositionForView(touchedRow));
                } else {
                    touchedRow.close();
                }
                return true;
            default:
                return true;
        }
    }

    private View createMenuView(final SwipeMenu menu, final int position) {
        LinearLayout menuView = new LinearLayout(getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            button.setTextColor(item.getTitleColor());
            if (item.getTitleSize() > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            if (item.getBackground() != 0) {
                button.setBackgroundResource(item.getBackground());
            }
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one this adapter's getView received. Returning true from the
                    // listener keeps the menu open.
                    boolean keepOpen = onMenuItemClickListener != null
                            && onMenuItemClickListener.onMenuItemClick(position, menu, index);
                    if (!keepOpen) {
                        // The button's parent is the menu LinearLayout, whose parent is the row
                        // wrapper.
                        View row = (View) v.getParent().getParent();
                        if (row instanceof SwipeMenuLayout) {
                            ((SwipeMenuLayout) row).close();
                        }
                    }
                }
            });
            // Each button is item.getWidth() pixels wide, which matches the menu width summed in
            // getView.
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return menuView;
    }

    /**
     * Puts each row of the wrapped adapter into a {@link SwipeMenuLayout} with a fresh menu.
     */
    private class MenuAdapter extends BaseAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // Passes changes from the wrapped adapter on, so that the ListView queries the wrapper
            // again.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled wrapper gives its inner content to the wrapped adapter for reuse; any
            // other convert view gives null.
            View oldContent = convertView instanceof SwipeMenuLayout
                    ? ((SwipeMenuLayout) convertView).getContent() : null;
            View content = adapter.getView(position, oldContent, parent);
            // A new menu is built and the creator is called for every row view; the creator is not
            // told the position.
            SwipeMenu menu = new SwipeMenu(getContext());
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            // The menu width is the sum of the button widths, so it matches the buttons laid side
            // by side.
            int menuWidth = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                menuWidth += item.getWidth();
            }
            // The content may be the reused view, and a view can have only one parent, so it is
            // detached before being wrapped again.
            if (oldContent != null) {
                ((SwipeMenuLayout) convertView).removeView(oldContent);
            }
            // This detaches content from any other parent, so that adding it to the new wrapper
            // does not throw.
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            // A new wrapper is made on every call, so a row always starts closed and the recycled
            // wrapper is thrown away.
            return new SwipeMenuLayout(getContext(), content, createMenuView(menu, position), menuWidth);
        }
    }
}
