/*
 * Arranges added views on a horizontal ring. Every child is wrapped in a CarouselItem, stored in a
 * private list and served back by ItemAdapter, so each adapter lookup returns the same live item.
 * layout spaces the items evenly by angle with the selected one at 0 degrees, and
 * calculatePosition turns each angle into a screen position, depth and scale that
 * getChildStaticTransformation applies as a matrix. Touches go to a GestureDetector whose
 * callbacks rotate the ring, start a FlingRunnable or mark a click. When motion ends,
 * snapToNearest turns the nearest item to the front, selects it and reports it through
 * CarouselScrollListener.
 */
package com.zenvonix.cblib.common.widget.carousel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CarouselView extends CarouselSpinner implements GestureDetector.OnGestureListener {

    /**
     * Read from the XML attributes before init runs; supplies the initial position, the
     * scroll-step and velocity caps, the item spacing and the drag threshold given to the
     * scroller.
     */
    private CarouselConfig layoutConfig;

    /**
     * Density-based factors read by calculatePosition and buildTransformation; init sets them
     * before any item is positioned.
     */
    private ViewCoefficient viewCoefficient;

    private GestureDetector gestureDetector;
    /**
     * When false, onTouchEvent stops feeding the gesture detector; onScroll clears it on a mostly
     * vertical drag, and handleTouchUp sets it again on a release that was not a fling.
     */
    private boolean            gestureActive;

    private CarouselScrollListener scrollListener;

    /**
     * Adapter position under the last down event, or negative when the touch missed every item;
     * compared with the selection to tell a tap on the front item from a tap on another one.
     */
    private int pressedPosition;
    /**
     * Set by onSingleTapUp and consumed in onTouchEvent on the same event, so the click runs only
     * if the selected item did not handle the touch itself.
     */
    private boolean clickPending;
    private boolean scrollStopped;
    /**
     * Drives both flings and programmatic rotations; a finished scroller is what snapIfIdle and
     * setSelection treat as an idle ring.
     */
    private FlingRunnable flingRunnable = new FlingRunnable();

    private ItemAdapter     adapter;
    /**
     * List shared with the adapter; each item's stored position equals its list index, because
     * addItemView assigns the current size before appending.
     */
    private List<CarouselItem> items;

    private View           selectedChild;
    private View            pressedView;
    private CarouselAdapter.AdapterContextInfo    contextMenuInfo;

    /**
     * Set by onFling so the up event that ends the fling does not also snap; handleTouchUp clears
     * it again.
     */
    private boolean                 flinging             = false;
    /**
     * Gates whether positionItem stores new angles and positions; handleTouchUp clears it on every
     * event and restores it only on an up or cancel that was not a fling.
     */
    private boolean                 transformEnabled     = true;
    /**
     * When true, draw paints cached bitmaps of the children through their stored transforms on top
     * of the normal drawing.
     */
    private boolean                 drawingPanelsEnabled = false;
    /**
     * Ring width in pixels; zero or less makes layout replace it with the measured width on its
     * next pass.
     */
    private int                      carouselDiameter     = 0;

    public CarouselView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must come before init, whose restoreSelection reads the configured initial position.
        layoutConfig = new CarouselConfig(getContext(), attrs);
        init();
    }

    public CarouselView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Given to addView so every item has a non-null listener, which lets performItemClick call it
     * without a check.
     */
    private OnClickListener emptyClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            // Items added without a listener do nothing when clicked.
        }

    };

    /**
     * Runs the gesture detector first so onSingleTapUp can set clickPending on the same up event,
     * then handles release snapping, and finally forwards the event to the selected item when the
     * touch began on it. The click fires only if that item did not consume the event. Every event
     * is reported as handled while enabled, so the whole gesture keeps arriving here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!isEnabled()){
            return false;
        }
        // Recorded here as well as in onDown because the detector is skipped while gestureActive
        // is false.
        boolean pressed = event.getAction() == MotionEvent.ACTION_DOWN;
        if (pressed) {
            pressedPosition = findTouchedPosition(event);
        }
        if (gestureActive) {
            gestureDetector.onTouchEvent(event);
        }
        handleTouchUp(event);
        invalidateChildren();
        if (getSelectedItemPosition() == pressedPosition) {
            if (dispatchToSelected(event)) {
                clickPending = false;
                return true;
            }
            if (clickPending) {
                performItemClick();
            }
        }
        return true;
    }

    public void setCarouselScrollListener(CarouselScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Halts any running rotation without snapping, so a finger landing mid-fling freezes the ring
     * where it is.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        flingRunnable.stop(false);
        pressedPosition = findTouchedPosition(event);
        return true;
    }

    /**
     * Only velocityX is used; FlingRunnable caps it with clampDelta before starting the scroller.
     */
    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        flinging = true;
        flingRunnable.fling((int) velocityX);
        return true;
    }

    /**
     * Haptic feedback follows either way: here when no menu was shown, inside showItemContextMenu
     * when one was.
     */
    @Override
    public void onLongPress(MotionEvent event) {
        if (pressedPosition >= 0) {
            long longPressId = getItemIdAtPosition(pressedPosition);
            if (!showItemContextMenu(pressedView, pressedPosition, longPressId)) {
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
        }
    }

    /**
     * Direction is judged from the total movement since the down event, not the per-callback
     * distance. A mostly horizontal drag claims the gesture: the selected item gets a cancel so
     * its own press handling ends, the parent is told not to intercept, and the ring turns by the
     * clamped pixel distance taken as degrees. A drift of more than 150 pixels vertically without
     * horizontal dominance turns the detector off until release.
     */
    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        float deltaVertical = event2.getY() - event1.getY();
        float deltaHorizontal = event2.getX() - event1.getX();
        if (Math.abs(deltaHorizontal) > Math.abs(deltaVertical)) {
            gestureActive = true;
            // A copy is cancelled and recycled, leaving event1 untouched for the detector.
            MotionEvent cancelledEvent = cancelEvent(event1);
            dispatchToSelected(cancelledEvent);
            cancelledEvent.recycle();
            getParent().requestDisallowInterceptTouchEvent(true);
            int distance = clampHorizontalDelta(distanceX);
            scrollByAngle(distance);
        } else if (Math.abs(deltaVertical) > 150) {
            gestureActive = false;
        }
        return true;
    }

    /**
     * A tap on the front item marks a click when hitTest reports a nonzero result; a tap on any
     * other item rotates that item to the front instead of clicking it.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (getSelectedItemPosition() == pressedPosition) {
            int flag = hitTest((int) event.getX(), (int) event.getY());
            if (flag != 0) {
                clickPending = true;
                return true;
            }
        } else {
            setSelection(event);
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {}

    /**
     * Delivers keys straight to this view's own key callbacks, bypassing the ViewGroup route to a
     * focused child; with no dispatcher state, long presses are not tracked.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        return keyEvent.dispatch(this, null, null);
    }

    @Override
    public boolean showContextMenu() {
        boolean handled = false;
        // Acts only while pressed and with a valid selection; the selected view is found by
        // offsetting the position by firstPosition.
        if (isPressed() && selectedPosition >= 0) {
            View selectedView = getChildAt(selectedPosition - firstPosition);
            handled = showItemContextMenu(selectedView, selectedPosition, selectedRowId);
        }
        return handled;
    }

    /**
     * Left empty so selection state is not pushed to every child; updateSelectedChild marks only
     * the front item.
     */
    @Override
    public void dispatchSetSelected(boolean selected) {}

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.LayoutParams(getContext(), attrs);
    }

    /**
     * The child becomes a ring item wrapped in a CarouselItem with the no-op listener, rather than
     * a direct child of this view.
     */
    @Override
    public void addView(View child) {
        if (child == null) {
            throw new NullPointerException("Child view cannot be null.");
        }
        addViewWithListener(child, emptyClickListener);
    }

    /**
     * Both arguments are required; the wrapped item is appended at the end of the ring.
     */
    public void addViewWithListener(View child, OnClickListener clickListener) {
        if (child == null || clickListener == null) {
            throw new NullPointerException("Child view cannot be null.");
        }
        addItemView(child, clickListener);
    }

    @Override
    public boolean showContextMenuForChild(View view) {
        int position = getPositionForView(view);
        // A view that maps to no position opens no menu.
        return position < 0 ? false : showItemContextMenu(view, position, adapter.getItemId(position));
    }

    /**
     * Turns the ring the shorter way to bring the item to the front: 360 minus its angle when it
     * is past 180, otherwise minus its angle. An item at 270 degrees gives smoothScrollBy(90) and
     * one at 90 gives smoothScrollBy(-90). An item already at 0, or a position the adapter returns
     * no view for, starts nothing.
     */
    public void rotateToPosition(int newPosition) {
        View child = getAdapter().getView(newPosition, null, null);
        if (child != null) {
            float angle = ( (CarouselItem) child).getBasePosition();
            if (angle != 0) {
                angle = angle > 180 ? 360 - angle : -angle;
                flingRunnable.smoothScrollBy(angle);
            }
        }
    }

    // ///////////////////////////////////////////////////////////////////
    // NORMAL METHODS
    // ///////////////////////////////////////////////////////////////////
    @Override
    public void draw(Canvas canvas) {
        // Panels are painted after the normal children so their bitmaps appear on top.
        super.draw(canvas);
        if (drawingPanelsEnabled) {
            drawPanels(canvas);
        }
    }

    @Override
    protected void onFocusChanged(boolean hasFocus, int direction, Rect prevRect) {
        super.onFocusChanged(hasFocus, direction, prevRect);
        if (hasFocus && selectedChild != null) {
            // Passes focus on to the front item so key input reaches it.
            selectedChild.requestFocus(direction);
        }
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // Returns the info built by the most recent showItemContextMenu call.
        return contextMenuInfo;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        ViewGroup.LayoutParams params;
        params = new ViewGroup.LayoutParams(layoutParams);
        return params;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams len) {
        // Any non-null params are accepted.
        boolean result = len != null;
        return result;
    }

    /**
     * The framework calls this once per drawing slot, with order counting up from 0. Slot 0 clears
     * every item's drawn flag. Each call then sorts the items in CarouselItem's natural order and
     * returns the position of the first one not yet drawn, marking it as drawn, so the children
     * are drawn in that sorted order. If every item is already drawn, child 0 is returned.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int order) {
        ArrayList<CarouselItem> views = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            CarouselItem child1 = (CarouselItem) getAdapter().getView(i, null, null);
            if (order == 0) {
                child1.setDrawn(false);
            }
            child1 = (CarouselItem) getAdapter().getView(i, null, null);
            views.add(child1);
        }

        Collections.sort(views);
        for (CarouselItem child : views) {
            if (!child.isDrawn()) {
                child.setDrawn(true);
                return child.getPosition();
            }
        }
        return 0;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation transformation) {
        // Builds the ring transform into the framework's Transformation and keeps a copy on the
        // item for drawPanels. Returning true makes the framework apply it, which only happens
        // because init enables static transformations.
        CarouselItem theChild = (CarouselItem) child;
        Matrix childTransform = buildTransformation(theChild, transformation);
        storeTransform(theChild, childTransform);
        return true;
    }

    /**
     * Places every item at an even angular step, with the selected item at 0 degrees. Example with
     * 4 items and selection 1: the step is 90 and the offset 90, so items 0 to 3 get 270, 0, 90
     * and 180 degrees. An empty adapter resets the list and places nothing.
     */
    @Override
    protected void layout(int synchronize, boolean parentChanged) {
        if (dataChanged) {
            handleDataChanged();
        }

        if (getCount() == 0) {
            resetList();
            return;
        }

        // A pending selection from restoreSelection takes effect before the angles are computed,
        // since they are relative to it.
        if (nextSelectedPosition >= 0) {
            setSelectedPositionInt(nextSelectedPosition);
        }
        recycleAllViews();

        // Defaults to the measured width. Once set it is kept, so a later width change is not
        // picked up unless setCarouselDiameter is called with zero or less.
        if (carouselDiameter <= 0) {
            carouselDiameter = (int) (1f * getMeasuredWidth());
        }
        float anglePerPosition = 360f / getAdapter().getCount();
        float selectedAngleOffset = selectedPosition * anglePerPosition;
        int currentPosition = 0;
        while (currentPosition < getAdapter().getCount()) {
            float childAngle = (currentPosition * anglePerPosition) - selectedAngleOffset;
            if (childAngle < 0) {
                childAngle += 360;
            }
            setupItem(currentPosition, childAngle);
            currentPosition++;
        }
        recycler.clear();

        // Keeps the next selection equal to the current one so the next layout pass does not move
        // the ring.
        setNextSelectedPositionInt(selectedPosition);

        checkSelectionChanged();

        needSync = false;
        updateSelectedChild();
    }


    /**
     * Takes effect on the next layout; zero or less falls back to the measured width there.
     */
    public void setCarouselDiameter(int diameter) {
        this.carouselDiameter = diameter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs the ring layout after the base pass, with inLayout set only for its duration.
        super.onLayout(changed, left, top, right, bottom);
        inLayout = true;
        layout(0, false);
        inLayout = false;
    }

    @Override
    protected void setSelectedPositionInt(int position) {
        // Keeps the next selection in step with the current one and re-marks the front child, so a
        // later layout does not jump back to an older pending position.
        super.setSelectedPositionInt(position);
        super.setNextSelectedPositionInt(position);
        updateSelectedChild();
    }

    /**
     * The scrollbar models one unit per item: a thumb one unit wide at the selected position
     * within the item count.
     */
    @Override
    protected int computeHorizontalScrollExtent() {
        return 1;
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return selectedPosition;
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return itemCount;
    }


    /**
     * Snaps only when no fling or smooth scroll is running; a running one snaps by itself when its
     * scroller ends.
     */
    private void snapIfIdle() {
        if (flingRunnable.scroller.isFinished()) {
            snapToNearest();
        }
    }

    /**
     * Finds the item nearest the front, measuring distance as the smaller of its angle and 360
     * minus it. If it is more than 1 degree off, a smooth scroll of the reversed signed distance
     * starts, and its completion calls this method again. Otherwise that item becomes the
     * selection and the listener hears that it has settled. Example: an item at 350 degrees is 10
     * degrees away, becomes -10, and smoothScrollBy(10) runs. Nothing happens with no children or
     * no selected child.
     */
    private void snapToNearest() {
        if (getChildCount() == 0) {
            return;
        }
        if (selectedChild == null) {
            return;
        }
        // find the view nearest 0 degrees
        float nearestFrontDistance = 180;
        // Stays 0 if no item is less than 180 degrees from the front.
        int snapPosition = 0;
        for (int position = 0; position < getAdapter().getCount(); position++) {
            CarouselItem view = (CarouselItem) getAdapter().getView(position, null, null);
            float distanceFromFront = view.getBasePosition();
            if (distanceFromFront > 180) {
                distanceFromFront = 360 - distanceFromFront;
            }
            if (distanceFromFront < nearestFrontDistance) {
                nearestFrontDistance = distanceFromFront;
                snapPosition = position;
            }
        }

        CarouselItem view = (CarouselItem) getAdapter().getView(snapPosition, null, null);
        float clockwiseDistanceFromFront = view.getBasePosition();
        if (clockwiseDistanceFromFront > 180) {
            clockwiseDistanceFromFront = -(360 - clockwiseDistanceFromFront);
        }
        if (Math.abs(clockwiseDistanceFromFront) > 1) {
            flingRunnable.smoothScrollBy(-clockwiseDistanceFromFront);
        } else {
            int selectedPosition = view.getPosition();
            setSelectedPositionInt(selectedPosition);
            if (scrollListener != null) {
                scrollListener.onItemSettled(selectedPosition);
            }
            refreshLayout();
        }
    }

    /**
     * Attaches a newly created item with addViewInLayout, which does not request another layout.
     * It then re-measures the item and lays it out at the origin, leaving the on-screen placement
     * to the static transform. The angle and position are stored only while transformEnabled is
     * true.
     */
    private void positionItem(CarouselItem child, int position, float angleOffset) {
        // add the view as a child if necessary
        if (child.getParent() == null) {
            // this view has just been created
            addViewInLayout(child, -1, generateDefaultLayoutParams());
        }
        child.setSelected(position == selectedPosition);

        // set the panel measurements
        int panelWidthMeasureSpec;
        int panelHeightMeasureSpec;
        if (inLayout) {
            panelWidthMeasureSpec = child.getMeasuredWidth();
            panelHeightMeasureSpec = child.getMeasuredHeight();
        } else {
            panelWidthMeasureSpec = child.getMeasuredWidth();
            panelHeightMeasureSpec = child.getMeasuredHeight();
        }
        child.measure(panelWidthMeasureSpec, panelHeightMeasureSpec);
        child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());

        // set the children position and scale
        if (transformEnabled) {
            child.setBasePosition(angleOffset);
            calculatePosition(child, angleOffset);
        }
    }

    /**
     * Turns every item by the same angle, wraps each into 0 to 360, repositions it and selects the
     * item nearest the front. Example: items at 0, 90, 180 and 270 turned by 60 become 60, 150,
     * 240 and 330. Item 3 at 330, 30 away from the front, beats item 0 at 60, so item 3 is
     * selected.
     */
    private void scrollByAngle(float angle) {
        if (getChildCount() == 0) {
            return;
        }
        int selectedPosition = this.selectedPosition;
        // sentinel until the first item has been measured
        float closestAngle = Integer.MAX_VALUE;
        for (int position = 0; position < getAdapter().getCount(); position++) {
            CarouselItem view = (CarouselItem) getAdapter().getView(position, null, null);
            float newAngle = view.getBasePosition() + angle;
            while (newAngle > 360) {
                newAngle -= 360;
            }
            while (newAngle < 0) {
                newAngle += 360;
            }
            view.setBasePosition(newAngle);
            calculatePosition(view, newAngle);
            if (closestAngle == Integer.MAX_VALUE) {
                closestAngle = Math.min(newAngle, 360 - newAngle);
                selectedPosition = position;
            } else {
                float viewClosest = Math.min(newAngle, 360 - newAngle);
                CarouselItem cur = (CarouselItem) getAdapter().getView(selectedPosition, null, null);
                float curAngle = cur.getBasePosition();
                float curClosest = Math.min(curAngle, 360 - curAngle);
                if (viewClosest < closestAngle && viewClosest < curClosest) {
                    closestAngle = viewClosest;
                    selectedPosition = position;
                }
            }
        }
        setSelectedPositionInt(selectedPosition);
        recycler.clear();
        invalidate();
    }

    private void refreshLayout() {
        // Lets the base class check for a selection change, then redraws without a new layout
        // pass.
        checkSelectionChanged();
        invalidate();
    }

    /**
     * Also remembers the view under the touch for the long-press menu; a miss leaves pressedView
     * from the previous touch.
     */
    private int findTouchedPosition(MotionEvent e) {
        int pos = pointToPosition((int) e.getX(), (int) e.getY());
        if (pos >= 0) {
            pressedView = getChildAt(pos - firstPosition);
        }
        return pos;
    }

    private void setSelection(MotionEvent e) {
        // Ignored while the ring is still turning, so a tap during a fling does not start a
        // competing rotation.
        if (flingRunnable.scroller.isFinished()) {
            if (getSelectedItemPosition() != pressedPosition) {
                rotateToPosition(pressedPosition);
            }
        }
    }

    /**
     * Makes the child at the selected index the only selected and focusable one, and the previous
     * front child loses both. When no child exists at that index, selectedChild becomes null and
     * the old child keeps its state.
     */
    private void updateSelectedChild() {
        View oldSelectedChild = selectedChild;
        View child = getChildAt(selectedPosition - firstPosition);
        selectedChild = child;
        if(child != null){
            child.setSelected(true);
            child.setFocusable(true);
            if (hasFocus()) {
                child.requestFocus();
            }
            if (oldSelectedChild != null && oldSelectedChild != child) {
                oldSelectedChild.setSelected(false);
                oldSelectedChild.setFocusable(false);
            }
        }
    }

    /**
     * Caps one scroll step in either direction to the configured getTopOffset value and truncates
     * toward zero; with a cap of 20, 35.7 gives 20 and -3.9 gives -3.
     */
    private int clampHorizontalDelta(float suggestedDistance) {
        float maxDistance = layoutConfig.getTopOffset();
        if (suggestedDistance > 0) {
            return (int) Math.min(suggestedDistance, maxDistance);
        } else {
            return (int) Math.max(suggestedDistance, -maxDistance);
        }
    }

    /**
     * Caps fling velocity the same way against getMaxVelocity; with no items the result is 0.
     */
    private int clampDelta(float suggestedDistance) {
        if (getCount() == 0) {
            return 0;
        }
        float maxDistance = layoutConfig.getMaxVelocity();
        if (suggestedDistance > 0) {
            return (int) Math.min(suggestedDistance, maxDistance);
        } else {
            return (int) Math.max(suggestedDistance, -maxDistance);
        }
    }

    /**
     * Moves the event into the selected item's own coordinates and lets the item handle it, with
     * touch enabled only during the call. The horizontal shift is the x position stored through
     * setScale, cast to int, and the vertical shift is the y stored through setDepth; at a
     * densityDpi of 213 the vertical shift uses its absolute value. The location is changed in
     * place, so callers see the shifted coordinates afterwards.
     */
    private boolean dispatchToSelected(MotionEvent event) {
        if(itemCount == 0){
            return false;
        }
        CarouselItem selectedView = (CarouselItem) getSelectedView();
        if (selectedView == null) {
            return false;
        }
        selectedView.setTouchEnabled(true);
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        if(densityDpi == 213){
            float x = event.getX() - ((int) selectedView.getScale());
            float y = event.getY() - Math.abs(selectedView.getDepth());
            event.setLocation(x, y);
        } else {
            event.setLocation(event.getX() - ((int) selectedView.getScale()), event.getY() - selectedView.getDepth());
        }
        boolean handled = selectedView.dispatchTouchEvent(event);
        selectedView.setTouchEnabled(false);
        return handled;
    }

    /**
     * Translates the item to its ring position and scales it about its own horizontal center.
     * scalePadding re-centers the narrower scaled view: a 200-pixel item at scale 0.7 shifts right
     * by 100 * 0.3 = 30. The distance of the item's center from the ring center, times
     * horizontalFactor, is added to the shift. The translation is set before preScale, so scaling
     * applies first in the item's own coordinates.
     */
    private Matrix buildTransformation(CarouselItem view, Transformation transformation) {
        float scaleFactor = view.getScaleFactor();
        float scalePadding = (view.getWidth() / 2f) * (1 - scaleFactor);
        float carouselCenter = getWidth() / 2f;
        float viewDistanceFromCarouselCenter = (view.getScale() + view.getWidth() / 2) - carouselCenter;
        float horizontalTranslate = scalePadding + (viewDistanceFromCarouselCenter * viewCoefficient.horizontalFactor);
        Matrix matrix = transformation.getMatrix();
        matrix.setTranslate(horizontalTranslate + view.getScale(), view.getDepth());
        matrix.preScale(scaleFactor, scaleFactor);
        return matrix;
    }

    /**
     * Maps an angle to a horizontal position across the ring's diameter and a depth z: 0 degrees
     * is the front center, 90 the left end and 270 the right end. Example: width 1000 with the
     * default diameter and a 200-pixel item gives radius 400, so x is 400 at 0, 0 at 90 and 800 at
     * 270, and z runs from -400 at the front to 400 at the back. The y value centers the item
     * vertically, adds verticalFactor times z and lifts shrunken items by a quarter of their
     * height times the shrink.
     */
    private void calculatePosition(CarouselItem view, float angle) {
        int carouselStartX = (getWidth() - carouselDiameter) / 2;
        int carouselWidth = carouselDiameter - view.getWidth();
        float angleInRadians = (float) Math.toRadians(angle);
        int maxRadius = carouselWidth / 2;
        float scale = computeDepthScale(angleInRadians);
        float x = carouselStartX + maxRadius * (1 - (float) Math.sin(angleInRadians));
        float z = maxRadius * -(float) Math.cos(angleInRadians);
        int yModifier = (getHeight() - view.getHeight()) / 2;
        float y = yModifier + (viewCoefficient.verticalFactor * z) - ((view.getHeight() / 4) * (1 - scale));
        // setScale holds x, setDepth holds y and setXPosition holds z; buildTransformation and
        // dispatchToSelected read them back with that meaning.
        view.setScale(x);
        view.setDepth(y);
        view.setXPosition(z);
        view.setScaleFactor(scale);
        view.updateTextVisibility(angle, layoutConfig.getItemSpacing());
    }

    /**
     * Shrinks items toward the back: 0 degrees gives 1, 90 gives about 0.79 (1 - 0.707 * 0.3) and
     * 180 gives 0.7. For angles from 0 to 360 the result stays between 0.7 and 1.
     */
    private float computeDepthScale(float angleInRadians) {
        float scale = 1 - Math.min(1, (float) Math.sin(angleInRadians / 2) * .3f);
        scale = Math.max(.5f, scale);
        return scale;
    }

    // ///////////////////////////////////////////////////////////////////
    // PRIVATE CLASSES
    // ///////////////////////////////////////////////////////////////////
    private class FlingRunnable implements Runnable {
        private CarouselScroller scroller;
        /**
         * Scroller offset applied on the previous frame; each run turns the ring by the reversed
         * difference from it, so a frame applies only the new amount.
         */
        private float lastOffset;

        FlingRunnable() {
            scroller = new CarouselScroller();
        }

        /**
         * Drops queued frames; the scroller state is left as it is.
         */
        private void stopFling() {
            removeCallbacks(this);
        }

        /**
         * Zero velocity starts nothing. Otherwise any queued frame is dropped, the velocity is
         * capped and frames are posted until the scroller ends.
         */
        private void fling(float suggestedVelocity) {
            if (suggestedVelocity == 0) {
                return;
            }
            float velocity = clampDelta(suggestedVelocity);
            stopFling();
            lastOffset = 0;
            scroller.startFling(velocity);
            post(this);
        }

        /**
         * Turns under 1 degree are ignored, matching the 1-degree tolerance at which snapToNearest
         * accepts an item as settled.
         */
        private void smoothScrollBy(float angle) {
            if (Math.abs(angle) < 1) {
                return;
            }
            stopFling();
            lastOffset = 0;
            scroller.startScroll(0, -angle, layoutConfig.getDragThreshold());
            post(this);
        }

        /**
         * false only freezes the ring; true also snaps the nearest item to the front.
         */
        private void stop(boolean scrollIntoSlots) {
            removeCallbacks(this);
            finishScroll(scrollIntoSlots);
        }

        /**
         * Marks the scroller finished so snapIfIdle and setSelection see the ring as idle.
         */
        private void finishScroll(boolean clockwiseIntoSlots) {
            scroller.setFinished(true);
            if (clockwiseIntoSlots) {
                snapToNearest();
            }
        }

        @Override
        public void run() {
            invalidateChildren();
            if (getChildCount() == 0) {
                finishScroll(true);
                return;
            }
            scrollStopped = false;
            boolean more = scroller.computeOffset();
            float offset = scroller.getCurrentOffset();
            float curOffset = lastOffset - offset;
            scrollByAngle(curOffset);
            if (more && !scrollStopped) {
                lastOffset = offset;
                post(this);
            } else {
                lastOffset = 0.0f;
                finishScroll(true);
            }
        }
    }

    /**
     * Holds the two density-based factors computed by getViewCoefficient.
     */
    private static class ViewCoefficient {
        private final float verticalFactor;
        private final float horizontalFactor;

        private ViewCoefficient(float carouselDiameter, float horizontalOffset, float verticalOffset) {
            horizontalFactor = horizontalOffset;
            verticalFactor = verticalOffset;
        }
    }

    /**
     * onItemSettled fires from snapToNearest once an item is within 1 degree of the front;
     * onItemClicked fires before the item's own click listener.
     */
    public interface CarouselScrollListener {
        void onItemSettled(int itemIndex);
        void onItemClicked(int itemIndex);
    }

    /**
     * Scales with density relative to 240 dpi. The horizontal factor is dpi / 240 * 0.7. The
     * vertical factor truncates that ratio to a whole number, counting exactly 240 as 2, and
     * multiplies it by SCALE_STEP. Examples: 480 dpi gives 1.4 and -0.8, 240 dpi gives 0.7 and
     * -0.8, and 160 dpi gives about 0.47 and 0, so below 240 dpi items get no vertical depth
     * shift.
     */
    private ViewCoefficient getViewCoefficient() {
        int dpi = getResources().getDisplayMetrics().densityDpi;
        float factor = dpi / 240f;
        float depthFactor = factor == 1f ? factor + 1 : factor;
        return new ViewCoefficient(0, factor * 0.7f, ((int) depthFactor) * CarouselConstants.SCALE_STEP);
    }

    /**
     * Stores the info that getContextMenuInfo returns, then asks for a menu for this whole view
     * rather than for the item.
     */
    private boolean showItemContextMenu(View view, int position, long id) {
        contextMenuInfo = new CarouselAdapter.AdapterContextInfo(view, position, id);
        boolean result = super.showContextMenuForChild(this);
        if (result) {
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
        return result;
    }

    /**
     * After a data change the item always comes from the adapter; otherwise a recycled item is
     * preferred. Either way, the position passed on is the item's own stored position.
     */
    private void setupItem(int position, float angleOffset) {
        if (dataChanged) {
            CarouselItem child = (CarouselItem) adapter.getView(position, null, this);
            positionItem(child, child.getPosition(), angleOffset);
        } else {
            CarouselItem child = (CarouselItem) recycler.get(position);
            if (child != null) {
                positionItem(child, child.getPosition(), angleOffset);
            } else {
                child = (CarouselItem) adapter.getView(position, null, this);
                positionItem(child, child.getPosition(), angleOffset);
            }
        }
    }

    /**
     * The adapter wraps the same list that addItemView appends to, so added items are counted by
     * it at once.
     */
    private void initAdapter() {
        items = new ArrayList<CarouselItem>();
        adapter = new ItemAdapter(items);
        setAdapter(adapter);
    }

    /**
     * Tells the scroll listener first, then runs the item's own listener with the selected view,
     * and clears the pending click so it fires once.
     */
    private void performItemClick() {
        if(scrollListener != null){
            scrollListener.onItemClicked(pressedPosition);
        }
        items.get(pressedPosition).getClickListener().onClick(getSelectedView());
        clickPending = false;
    }

    private void handleTouchUp(MotionEvent event) {
        transformEnabled = false;
        // A release without a fling re-enables the detector, snaps if idle and restores transform
        // updates. A release that ends a fling only clears the flag and leaves snapping to
        // FlingRunnable.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (!flinging) {
                gestureActive = true;
                snapIfIdle();
                transformEnabled = true;
            } else {
                flinging = false;
            }
        }
    }

    private void addItemView(View child, OnClickListener clickListener) {
        // The wrapped item starts with touch disabled; dispatchToSelected enables it only for the
        // length of a forwarded event.
        CarouselItem view = new CarouselItem(getContext(), child);
        view.setPosition(items.size());
        view.setTouchEnabled(false);
        view.setClickListener(clickListener);
        items.add(view);
        // init ran with no items, so the layout's start position takes effect once its item is in.
        if (view.getPosition() == layoutConfig.getInitialPosition()) {
            restoreSelection();
        }
    }

    /**
     * Order matters: viewCoefficient must exist before any item is positioned, and the adapter
     * must be set before restoreSelection reads its count. Custom drawing order and static
     * transformations are switched on so that getChildDrawingOrder and
     * getChildStaticTransformation take effect.
     */
    private void init() {
        setChildrenDrawingOrderEnabled(true);
        viewCoefficient = getViewCoefficient();
        gestureDetector = new GestureDetector(getContext(), this);
        gestureActive = true;
        setStaticTransformationsEnabled(true);
        initAdapter();
        restoreSelection();
    }

    /**
     * The copy must be recycled by the caller.
     */
    private MotionEvent cancelEvent(MotionEvent motionEvent) {
        MotionEvent cancelledEvent = MotionEvent.obtain(motionEvent);
        cancelledEvent.setAction(MotionEvent.ACTION_CANCEL);
        return cancelledEvent;
    }

    /**
     * Any configured start outside 0 to count minus 1 falls back to 0, including every value while
     * the list is empty.
     */
    private void restoreSelection() {
        if(layoutConfig.getInitialPosition() >= 0 && layoutConfig.getInitialPosition() < adapter.getCount()) {
            setNextSelectedPositionInt(layoutConfig.getInitialPosition());
        } else {
            setNextSelectedPositionInt(0);
        }
    }

    /**
     * Forces each child to redraw so new transforms are picked up.
     */
    private void invalidateChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            view.invalidate();
        }
    }

    /**
     * Stores a copy so later edits to the Transformation's matrix do not change the saved one.
     */
    private void storeTransform(CarouselItem theChild, Matrix transform) {
        theChild.setTransform(new Matrix(transform));
        Matrix childMatrix = theChild.getTransform();
        if (childMatrix == null) {
            childMatrix = new Matrix();
        }
        theChild.setTransform(childMatrix);
    }

    /**
     * Draws every other child first and the one at the selected index last, so it sits on top.
     */
    private void drawPanels(Canvas canvas) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i != getSelectedItemPosition()) {
                drawItem(canvas, child);
            }
        }
        View selectedChild = getChildAt(getSelectedItemPosition());
        if (selectedChild != null) {
            drawItem(canvas, selectedChild);
        }
    }

    /**
     * Paints the child's drawing-cache bitmap through its stored transform, with alpha mapped to
     * 0-255 (0.5 becomes 127), and turns the cache off again afterwards.
     */
    private void drawItem(Canvas canvas, View child) {
        child.setDrawingCacheEnabled(true);
        Bitmap bitmap = child.getDrawingCache();
        Paint paint = new Paint();
        paint.setAlpha((int) (child.getAlpha() * 255));
        canvas.drawBitmap(bitmap, ((CarouselItem) child).getTransform(), paint);
        child.setDrawingCacheEnabled(false);
    }

    /**
     * Serves the stored items themselves. getView ignores convertView for valid positions and
     * returns it unchanged otherwise, so an out-of-range lookup with a null convertView yields
     * null.
     */
    private class ItemAdapter extends BaseAdapter {
        private List<CarouselItem> items;

        @Override
        public Object getItem(int position) {
            return itemAt(position);
        }

        ItemAdapter(List<CarouselItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        public CarouselItem itemAt(int position) {
            return items != null ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The id is the item's stored position; an empty list gives 0.
            return items != null && items.size() != 0 ? items.get(position).getPosition() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return items != null && isValidIndex(items, position) ? items.get(position) : convertView;
        }

        private boolean isValidIndex(List<CarouselItem> items, int index) {
            return index >= 0 && index < items.size();
        }
    }

    /**
     * When panels are drawn the real children are made invisible, so only the bitmaps from
     * drawPanels show; turning it off makes the children visible again.
     */
    private void setCarouselDrawingPanelsEnabled(boolean drawingPanelsEnabled) {
        this.drawingPanelsEnabled = drawingPanelsEnabled;
        for (int i = 0; i < getChildCount(); i++) {
            {
                View child = getChildAt(i);
                child.setVisibility(drawingPanelsEnabled ? View.INVISIBLE : View.VISIBLE);
                child.invalidate();
            }
        }
    }

}
