/*
 * Shows child views as a rotating carousel: each view is wrapped in a CarouselItem, the items are
 * spaced evenly by angle around a circle, and each item's angle (stored with setScale) sets its
 * position, size and drawing order. Touch events go through a GestureDetector. Horizontal drags
 * rotate items directly, while flings and snaps go through FlingRunnable, which reposts itself
 * each frame and calls rotateItems until its ScrollAnimator finishes; snapToCenter then turns the
 * nearest item to 0 degrees and selects it. Taps on the selected item are forwarded into it and
 * may end in its click listener, while taps on other items rotate them to the front. Items live in
 * one list shared with ItemAdapter, whose getView returns the stored instance, so angle state
 * persists between calls.
 */
package com.zenvonix.msm.ui.common.widget.carousel;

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
	 * Supplies the item margin, animation duration, fling speed, radius and start position that
	 * are read throughout.
	 */
	private CarouselOptions options;
	
	private ItemAdapter itemAdapter;
	/**
	 * Shared with itemAdapter; an item's index equals the position given to it in addItem.
	 */
	private List<CarouselItem> items;
	private FlingRunnable flingRunnable = new FlingRunnable(); 
	/**
	 * Set by getTouchPosition only when the point hits an item, otherwise it keeps its previous
	 * value.
	 */
	private View touchedView;
	private View selectedChild;
	private CarouselAdapter.AdapterContextInfo contextMenuInfo;
	private GestureDetector gestureDetector;
	private CarouselScrollListener scrollListener;
	private ViewCoefficient viewCoefficient;	
	/**
	 * Zero or less means layout replaces it with the measured width.
	 */
	private int carouselDiameter = 0;
	private boolean drawPanels = false;
	/**
	 * Cleared on every touch event by updateTouchState and set again only on an up or cancel that
	 * ends no fling; while false, layoutItem leaves item positions as rotation left them.
	 */
	private boolean transformEnabled = true;
	/**
	 * While false, onTouchEvent bypasses the detector, so no scroll, fling or tap callbacks fire
	 * until an up or cancel restores it.
	 */
	private boolean horizontalScroll;
	/**
	 * Set by onFling so the following up event neither snaps nor re-enables transforms.
	 */
	private boolean flinging = false;
	/**
	 * run clears it before each frame and ends the animation if it is true afterwards.
	 */
	private boolean itemsChanged;
	/**
	 * Set by onSingleTapUp when a tap hits the selected item, and consumed or dropped in
	 * onTouchEvent.
	 */
	private	boolean pendingClick;
	/**
	 * Adapter position under the last down event, negative when no item was hit.
	 */
	private int touchPosition;
	
	public CarouselView(Context context) {
		this(context, null, 0);
	}
	
	public CarouselView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CarouselView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        options = new CarouselOptions(getContext(), attrs);
		init();
	}	
	    
    /**
     * Takes ready-made options instead of reading them from XML attributes.
     */
    public CarouselView(Context context, CarouselOptions options) {
    	super(context);    	
    	this.options = options; 
    	init();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Recorded before the detector runs, so the tap and long-press callbacks of this gesture
        // compare against the item that was pressed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	touchPosition = getTouchPosition(event);
		}
        if (horizontalScroll) {
        	gestureDetector.onTouchEvent(event);
        }
        updateTouchState(event);
        invalidateChildren();       
        // Only a gesture that started on the selected item reaches that item. The detector has
        // already run, so on ACTION_UP onSingleTapUp may have just set pendingClick. If the item
        // consumes the event, the click is dropped; otherwise the flagged click fires here.
        if (getSelectedItemPosition() == touchPosition) {
			if (dispatchToSelectedView(event)) {
				pendingClick = false;
				return true;
			}
			if (pendingClick) {
				performItemClick();
			}
		}
        return true;
    }
    
	public void setCarouselScrollListener(CarouselScrollListener listener) {
		scrollListener = listener;
	}

	public boolean onDown(MotionEvent e) { 
	    // Stops any running animation without snapping, so a touch freezes the carousel where it
	    // is.
	    flingRunnable.finish(false);
	    touchPosition = getTouchPosition(e);        
	    return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		flinging = true;
		// Only the horizontal velocity is used; clampFling limits it.
		flingRunnable.fling((int) velocityX);
		return true;
	}

	public void onLongPress(MotionEvent e) {
		// Negative when the press started outside every item.
		if (touchPosition >= 0) {
			long longPressId = getItemIdAtPosition(touchPosition);
			// dispatchContextMenu already gives feedback when a menu is shown, and this gives it
			// when none is, so a long press on an item always vibrates.
			if (!dispatchContextMenu(touchedView, touchPosition, longPressId)) {
				performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
			}
		}
	}

	public boolean onScroll(MotionEvent e1, MotionEvent motionevent, float x, float y) {
		float delta = (motionevent.getY() - e1.getY());		
		// Horizontal movement wins: the selected item gets a cancelled copy of the down event so
		// it drops its own press, the parent stops intercepting, and items turn by the step
		// distance, one pixel per degree, clamped to the item margin.
		if (Math.abs(motionevent.getX() - e1.getX()) > Math.abs(delta)) {
			horizontalScroll = true;
			MotionEvent event = cancelEvent(e1);		
			dispatchToSelectedView(event);
			// The copy comes from MotionEvent.obtain in cancelEvent and must be returned to the
			// pool.
			event.recycle();
			getParent().requestDisallowInterceptTouchEvent(true);
			rotateItems(clampScroll(x));
		} else if (Math.abs(delta) > 150.0f) {
			horizontalScroll = false;
		}
		return true;
	}

	public boolean onSingleTapUp(MotionEvent event) {
		// A tap on the selected item flags a click when hitTest reports a hit; a tap on any other
		// item starts rotating that item to the front.
		if (getSelectedItemPosition() == touchPosition) {
			int x = (int)event.getX();
			int y = (int)event.getY();
	    	boolean hit = hitTest(x, y) == 0 ? false : true;
			if (hit) {
			    pendingClick = true;
				return true;
			} 
		} else {
		    setSelection(event);
		}
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}
	/**
     * {@inheritDoc}
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// KeyEvent.dispatch calls this view's own key callbacks, so key events are not passed on
    	// to children.
    	return event.dispatch(this, null, null);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean showContextMenu() {
    	boolean pressed = isPressed();
		// Adapter positions map to child indexes by subtracting firstPosition.
		if (pressed && selectedPosition >= 0) {
			int index = selectedPosition - firstPosition;
			View v = getChildAt(index);
			return dispatchContextMenu(v, selectedPosition, selectedRowId);
		}
		return false;
    }
    
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
    	return new ViewGroup.LayoutParams(getContext(), attrs);
    }
    
    @Override
    public void dispatchSetSelected(boolean selected) {	    	    
    }
	
	@Override
	public void addView(View child) {
		if (child == null) {
			throw new NullPointerException("Child view cannot be null.");
		}
		// The child is wrapped and appended to the item list only; refreshItems must then notify
		// the adapter and apply the start selection.
		addItemView(child, emptyClickListener);		
	}
	
	/**
     * Add a carousel item
     * @param child child to add to carousel
     * @param clickListener listener invoked when the item is clicked
     */
	public void addItemView(View child, View.OnClickListener clickListener) {		
		if (child == null || clickListener == null) {
			throw new NullPointerException("Child view cannot be null.");
		}
		addItem(child, clickListener);		
	}
	
	@Override
    public boolean showContextMenuForChild(View originalView) {
		final int longPressPosition = getPositionForView(originalView);
		// Negative when originalView is not one of the carousel's items.
		if (longPressPosition < 0) {
			return false;
		}
		long longPressId = itemAdapter.getItemId(longPressPosition);
		return dispatchContextMenu(originalView, longPressPosition, longPressId);
	}
	
	public void refreshItems() {		
        // Notify first, then set the adapter again, then pick the start position against the new
        // item count.
        itemAdapter.notifyDataSetChanged();
        setAdapter(itemAdapter);		
        restoreSelection();
	}
	  
	public void rotateToPosition(int position) {	
		// The adapter hands back the stored item, so its current angle is read.
		CarouselItem child = (CarouselItem) getAdapter().getView(position, null, null);
		if (child != null) {
			float angle = child.getScale();
			if (angle != 0) {
				// Picks the shorter turn, giving the amount passed to smoothScroll: 90 becomes -90
				// and 270 becomes 90. An angle of 0 is already at the front.
				if (angle > 180) {
					angle = 360 - angle;
				} else {
					angle = -angle;
				}
				flingRunnable.smoothScroll(angle);
			}
		}
	}

	@Override 
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus) {
			// Focus moves on to the selected item.
			if (selectedChild != null) {
				selectedChild.requestFocus(direction);
			}
		}
	}
	
	@Override
	protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
		// Filled in by dispatchContextMenu just before the menu is requested.
		return contextMenuInfo;
	}
	
	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new ViewGroup.LayoutParams(p);
	}
	
	@Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p != null;
    }
	
	@Override
	protected int getChildDrawingOrder(int i,int j) {		
		// Called once per drawing step j out of i children, so the list is rebuilt and sorted on
		// every call. Step 0 clears all drawn flags; each step then returns the position of the
		// first undrawn item in CarouselItem's natural order and marks it drawn. If every item is
		// already drawn, it returns 0.
		ArrayList<CarouselItem> drawingItems = new ArrayList<CarouselItem>();		
		for (int x = 0; x < i; x++) {
			CarouselItem item = (CarouselItem) getAdapter().getView(x, null, null);
			if (j == 0) {
				item.setDrawn(false);
			}
			drawingItems.add((CarouselItem) getAdapter().getView(x, null, null));
		}
		Collections.sort(drawingItems);
		int position = 0;
		for (CarouselItem item : drawingItems) {
			if (!item.isDrawn()) {
				item.setDrawn(true);
				position = item.getPosition();
				break;
			}
		}
		return position;
	}	

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation transformation) {
		// Every child must be a CarouselItem.
		final CarouselItem item = (CarouselItem) child;
		Matrix matrix = computeTransform(item, transformation);
		applyMatrix(item, matrix);
		return true;
	}
	
	private void applyMatrix(final CarouselItem item, Matrix matrix) {
		// Stores a copy, so later changes to the Transformation's matrix do not reach the item's
		// matrix, which drawPanel uses.
		item.setTransform(new Matrix(matrix));			
		Matrix transform = item.getTransform();
		transform = transform == null ? new Matrix() : transform;
		item.setTransform(transform);
	}
	
	@Override
	protected void layout(int delta, boolean animate) {
		// Pending data changes are handled first so the counts below are current.
		if (dataChanged) {
			handleDataChanged();
		}
		if (getCount() == 0) {
			resetList();
			return;
		}
		if (nextSelectedPosition >= 0) {
			setSelectedPositionInt(nextSelectedPosition);
		}
		recycleAllViews();
		// Uses the full measured width when no diameter is set.
		if (carouselDiameter <= 0) {
			carouselDiameter = (int) (getMeasuredWidth() * 1.0f);
		}
		// Spread the items evenly around the circle, the selected one at 0 degrees
		float angleUnit = 360.0f / getAdapter().getCount();
		float angleOffset = selectedPosition * angleUnit;
		for (int i = 0; i < getAdapter().getCount(); i++) {
			// With 4 items and item 1 selected, the step is 90 and the offset is 90, so items 0 to
			// 3 get 270, 0, 90 and 180 degrees.
			float angle = i * angleUnit - angleOffset;
			if (angle < 0.0f) {
				angle += 360.0f;
			}
			setupItem(i, angle);
		}
		recycler.clear();
		// Makes the next selection match the current one so a later layout does not jump
		// elsewhere.
		setNextSelectedPositionInt(selectedPosition);
		checkSelectionChanged();
		needSync = false;
		updateSelectedView();
	}
	
	/**
	 * Sets the carousel diameter in pixels. A value of 0 or less uses the measured width.
	 */
	public void setCarouselDiameter(int diameter) {
	    // positionItem reads this on every move, so the new size shows at the next rotation or
	    // layout.
	    carouselDiameter = diameter;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
		
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// inLayout is set only while this pass runs.
		inLayout = true;
		layout(0, false);
		inLayout = false;
	}
	
	@Override
	protected void setSelectedPositionInt(int position) {
		super.setSelectedPositionInt(position);
		// Setting both positions together keeps a later layout from moving the selection back.
		super.setNextSelectedPositionInt(position);		
		updateSelectedView();
	}
	
	@Override	
	protected int computeHorizontalScrollExtent() {
		// The scrollbar treats each item as one unit, with the selected position as the offset and
		// the item count as the range.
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
		
	private void snapIfFinished() {
		// Snaps only when no animation runs; a running animation snaps when it finishes.
		if (flingRunnable.scroller.isFinished()) {
			snapToCenter();
		}
	}

	private void snapToCenter() {
		if (getChildCount() == 0 || selectedChild == null) {
			return;
		}
		// Finds the item closest to 0 degrees, folding angles above 180 to 360 minus the angle.
		// Items at 350 and 20 fold to 10 and 20, so the first wins. Because the starting bound is
		// 180, item 0 is kept if no item is closer than 180.
		float position = 180.0f;
		int nearestItem = 0;
		for (int i = 0; i < getAdapter().getCount(); i++) {
			float angle = ((CarouselItem) getAdapter().getView(i, null, null)).getScale();
			if (angle > 180.0f) {
				angle = 360.0f - angle; 
			}			
			if (angle < position) {
		    	position = angle;
		        nearestItem = i;
		    }
		}
		CarouselItem carouselItem = ((CarouselItem) getAdapter().getView(nearestItem, null, null));
		float nearestAngle = carouselItem.getScale();
		// Makes the angle signed, so 350 becomes -10 and the smooth scroll turns by +10.
		if (nearestAngle > 180.0f) {
		    nearestAngle = -(360.0f - nearestAngle);
		}
		// More than 1 degree away starts another smooth scroll, whose end snaps again. Within 1
		// degree the item is selected and the listener is told.
		if (Math.abs(nearestAngle) > 1) {
		    flingRunnable.smoothScroll(-nearestAngle);
		} else {
		    int i = carouselItem.getPosition();
		    setSelectedPositionInt(i);
		    if (scrollListener != null) {
		        scrollListener.onItemSelected(i);
		    }
		    refreshLayout();
		}		
	}	

	private void layoutItem(CarouselItem child, int i, float angle) {
		// Each item is added only once; later layouts reuse it.
		if (child.getParent() == null){
			addViewInLayout(child, -1, generateDefaultLayoutParams());
		}
		child.setSelected(i == selectedPosition);
		int w, h;
		if (inLayout) {
			w = child.getMeasuredWidth();
			h = child.getMeasuredHeight();
		} else {
			w = child.getMeasuredWidth();
			h = child.getMeasuredHeight();
		}		
		child.measure(w, h);
		// Every item is laid out at the origin; its place on screen comes from the matrix built in
		// computeTransform.
		child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
		// During a touch, the angles left by rotateItems are kept instead of the layout's evenly
		// spaced ones.
		if (transformEnabled) {
			child.setScale(angle);
			positionItem(child, angle);
		}
	}
	
	private void rotateItems(float rotate) {
		if (getChildCount() == 0) {
			return;
		}
		int offsetTo = selectedPosition;
		// Acts as a marker for the first item, tested by exact equality.
		float minDelta = 2.1474836E9f;
		for (int i = 0; i < getAdapter().getCount(); i++) {
			CarouselItem child = (CarouselItem) getAdapter().getView(i, null, null);
			float angle = child.getScale() + rotate;
			// Wraps the sum into 0 to 360; 360 itself is kept, and it folds to a distance of 0
			// below.
			while (angle > 360.0f) {
				angle -= 360.0f;
			}
			while (angle < 0) {
				angle += 360.0f;
			}
			child.setScale(angle);
			positionItem(child, angle);			
			// The first item sets minDelta, which is not updated after that. A later item becomes
			// the candidate only if it is closer to 0 than both the first item and the current
			// candidate. For angles 100, 10 and 5, the candidate goes 0, 1, then 2.
			if (minDelta == 2.1474836E9f) {
				minDelta = Math.min(angle, 360.0f - angle);
				offsetTo = i;
			} else {
				final float delta = Math.min(angle, 360.0f - angle);
				float offsetAngle = ((CarouselItem) getAdapter().getView(offsetTo, null, null)).getScale();
				float currentMinAngle = Math.min(offsetAngle, 360.0f - offsetAngle);
				if (delta < minDelta && delta < currentMinAngle) {						
					offsetTo = i;					
				}
			}				
		}
		// The selection follows the rotation continuously, not just when it stops.
		setSelectedPositionInt(offsetTo);			
		recycler.clear();
		invalidate();
	}

	private void refreshLayout() {
		updateSelectedView();
		invalidate();
	}

	private int getTouchPosition(MotionEvent e) {
		int x = (int) e.getX();
		int y = (int) e.getY();
		// pointToPosition gives adapter positions, so the child index subtracts firstPosition.
		int position = pointToPosition(x, y);
		if (position >= 0) {
			touchedView = getChildAt(position - firstPosition);
		}
		return position;
	}
	
	/**
	 * Used to update selected view by item click
	 */
	private void setSelection(MotionEvent event) {		
		// Only when idle and the tapped item is not already selected.
		if (flingRunnable.scroller.isFinished() && getSelectedItemPosition() != touchPosition) {
            rotateToPosition(touchPosition);
        }			
	}

	private void updateSelectedView() {
		View oldSelectedView = selectedChild;
		// The old view is cleared only when a new, different child was found.
		int displayedIndex = selectedPosition - firstPosition;
		selectedChild = getChildAt(displayedIndex);
		if (selectedChild != null) {
			selectedChild.setSelected(true);
			selectedChild.setFocusable(true);
			if (hasFocus()) {
				selectedChild.requestFocus();
			}			
			if (oldSelectedView != null && oldSelectedView != selectedChild) {
				oldSelectedView.setSelected(false);
				oldSelectedView.setFocusable(false);
			}
		}	
	}
		
	private int clampScroll(float dx) {
		// With a margin of 20, a step of 35 becomes 20 and -35 becomes -20.
		return dx > 0 ? (int) Math.min(dx, options.getItemMargin()) : (int) Math.max(dx, -options.getItemMargin());
	}
	
	private int clampFling(float flingVel) {
	    // The animation duration option also caps the velocity: with 400, 2500 becomes 400 and
	    // -2500 becomes -400. With no items the result is 0.
	    return getCount() == 0 ? 0 : flingVel > 0 ? (int) Math.min(flingVel, options.getAnimationDuration())
				: (int) Math.max(flingVel, -options.getAnimationDuration());
	}
	
	private boolean dispatchToSelectedView(MotionEvent event) {
		if (itemCount == 0) {
			return false;
		}
		// The item is clickable only while the event is dispatched into it.
		final CarouselItem selectedView = (CarouselItem) getSelectedView();
		if (selectedView == null) {
			return false;
		}
		selectedView.setItemClickable(true);		
		int density = getResources().getDisplayMetrics().densityDpi;
		
		// setLocation shifts the caller's own event into item coordinates, using startX and endX,
		// which holds the item's vertical offset. For one density value the absolute offset is
		// subtracted.
		if (213 == density) {
		    event.setLocation(event.getX() - (int) selectedView.getStartX(), event.getY() - Math.abs(selectedView.getEndX()));
		} else {
            event.setLocation(event.getX() - (int) selectedView.getStartX(), event.getY() - selectedView.getEndX());		    
		}

		boolean handled = selectedView.dispatchTouchEvent(event);
		selectedView.setItemClickable(false);
		return handled;
	}
	
	private Matrix computeTransform(final CarouselItem item, Transformation transformation) {
	    
		// xBorder keeps the shrunk item centred: a width of 200 at scale 0.8 shifts it by 100 *
		// 0.2 = 20 px.
		final float scale = item.getItemScale();
		final float halfWidth = item.getWidth() / 2.0f;
	    final float xBorder = halfWidth * (1 - scale);
	    final float translateX = xBorder + ((item.getStartX() + item.getWidth() / 2 - getWidth() / 2.0f) * viewCoefficient.horizontalScale);
	    
	    final Matrix matrix = transformation.getMatrix();
	    final float scaledStartX = translateX + item.getStartX();
	    // preScale after setTranslate scales the item around its own top-left corner and then
	    // moves it into place.
	    matrix.setTranslate(scaledStartX, item.getEndX());
	    matrix.preScale(scale, scale);
	    
		return matrix;
	}
	
	private void positionItem(final CarouselItem item, float angle) {
		final int parentWidth = getWidth();		
		// Items move inside a box of carouselDiameter, centred horizontally, and the item width is
		// taken off so items stay inside it.
		final int itemStart = (parentWidth - carouselDiameter) / 2;
		final int itemDiameter = carouselDiameter - item.getWidth();
		float alpha = (float) Math.toRadians(angle);		
		float halfDiff = itemDiameter / 2;					
		float scale = computeScale(alpha);		
		// With a radius of r, x is r at 0 degrees, 0 at 90 and 2r at 270. Depth is -r at the front
		// and +r at the back, and this drives the vertical offset.
		float translateX = (1.0f - (float) Math.sin(alpha)) * halfDiff;		
		float depth = halfDiff * -(float) Math.cos(alpha);
		float translateY = (getHeight() - item.getHeight()) / 2 + viewCoefficient.verticalScale * depth
		        - item.getHeight() / 4 * (1.0f - scale);		
		item.setStartX(itemStart + translateX);
		// endX holds the vertical offset and centerX holds the depth.
		item.setEndX(translateY);
		item.setCenterX(depth);
		item.setItemScale(scale);		
		item.updateTextVisibility(angle, options.getRadius());
	}

	private float computeScale(float angle) {
		// The angle is in radians. The scale is 1.0 at the front, about 0.79 at 90 degrees and 0.7
		// at 180, so the 0.5 floor is never reached for these angles.
		float delta = (float) Math.sin(angle / 2) * 0.3f;
		float scale = 1.0f - Math.min(1, delta);		
		return Math.max(0.5f, scale);
	}
	
	private ViewCoefficient getViewCoefficient() {
    
	    float density = getResources().getDisplayMetrics().densityDpi;
	    
	    // At 480 dpi the factor is 2.0; at 320 it is 1.33, truncated to 1 before OFFSET_FACTOR is
	    // applied. A factor of exactly 1 is raised to 2. verticalScale is 0.7 times the
	    // untruncated factor.
	    float scaleFactor = density / 240.0f;
	    float correctionScaleFactor = scaleFactor == 1.0f ? scaleFactor + 1 : scaleFactor;
	    correctionScaleFactor = (int) correctionScaleFactor * CarouselConstants.OFFSET_FACTOR;	    

	    float horizontalScale = 0.0f;
	    float verticalScale = scaleFactor * 0.7f;

	    return new ViewCoefficient(horizontalScale, verticalScale, correctionScaleFactor);
	}
	
	/**
	 * Runs the animation frame by frame through post. lastValue holds the animator's previous
	 * value, so each frame turns the items by the difference.
	 */
	private class FlingRunnable implements Runnable {
		
		private ScrollAnimator scroller = new ScrollAnimator();
		private float lastValue;
		
		private void stop() {
			// Removes queued frames so only one frame chain runs at a time.
			removeCallbacks(this);
		}
		
		private void fling(float vel) {
			// A velocity of zero is ignored.
			if (vel != 0) {
				final float velocity = clampFling(vel);
				stop();
				lastValue = 0;
				scroller.startFling(velocity);
				post(this);
			}
		}
		
		private void smoothScroll(float angle) {
		    // Turns of under 1 degree are skipped, which lets snapToCenter's repeated snaps come
		    // to rest.
		    if (Math.abs(angle) < 1) {
		        return;
		    }
		    stop();
		    lastValue = 0;
		    scroller.startScroll(0, -angle, options.getFlingSpeed());
		    post(this);
		}
		
		private void finish(boolean scrollIntoSlots) {
		    // onDown passes false, so a touch stops motion without snapping.
		    removeCallbacks(this);
			onFinished(scrollIntoSlots);
		}
		
		private void onFinished(boolean isScrollAnimation) {
			scroller.setFinished(true);
			if (isScrollAnimation) {
			    snapToCenter();
			}
		}
		
		/**
		 * {@inheritDoc}
		 */
		public void run() {
			invalidateChildren();
			boolean animationFinished = false;
			// With no children the animation ends at once and snaps.
			if (getChildCount() == 0) {
				onFinished(true);
				return;
			}		
			itemsChanged = false;
			animationFinished = !scroller.update();		
			final float angle = scroller.getCurrentValue();
			// If the animator value goes 0, 10, 25, the frames turn the items by -10 and then -15.
			final float dr = lastValue - angle;
			rotateItems(dr);			
			if (!animationFinished && !itemsChanged ) {
				lastValue = angle;
				post(this);
			} else {
				lastValue = 0;
				onFinished(true);
			}
		}
	}	
	
	private boolean dispatchContextMenu(View originalView, int position, long id){
		// Stored before the request so getContextMenuInfo returns it. The carousel itself is
		// passed as the child, so it is the view asking for the menu.
		contextMenuInfo = new CarouselAdapter.AdapterContextInfo(originalView, position, id);
		boolean longClickHandled = super.showContextMenuForChild(this);
		if (longClickHandled) {
			performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		}
		return longClickHandled;
	}

	/**
	 * Lays out the carousel item at position with the given angle.
	 * A recycled view is reused unless the data has changed.
	 * @param position (0 to (getAdapter().getCount() - 1))
	 * @param scale angle in degrees
	 */
	private void setupItem(int position, float scale) {
		CarouselItem child = null;
		// Reuses the recycled view unless the data changed. Either way layoutItem gets the item's
		// own position, which equals the index given to it by addItem.
		if (!dataChanged) {
			child = (CarouselItem) recycler.get(position);
			if (child != null) {
				layoutItem(child, child.getPosition(), scale);	
			} else {
				child = (CarouselItem) itemAdapter.getView(position, null, this);
				layoutItem(child, child.getPosition(), scale);
			}
		} else {
			child = (CarouselItem) itemAdapter.getView(position, null, this);
			layoutItem(child, child.getPosition(), scale);
		}			
	}

	private void initAdapter() {
		// The same list object backs itemAdapter, so items added later are counted without a new
		// adapter.
		items = new ArrayList<CarouselItem>();
		itemAdapter = new ItemAdapter(items);
		setAdapter(itemAdapter);
	}
	
	private void performItemClick() {
		if (scrollListener != null) {
			// The listener is told first. The item's own listener then gets the selected view, not
			// the CarouselItem wrapper.
			scrollListener.onItemClicked(touchPosition);
		}
		CarouselItem view = items.get(touchPosition);
		View.OnClickListener listener = view.getClickListener();
		listener.onClick(getSelectedView());		    
		pendingClick = false;
	}

	private void updateTouchState(MotionEvent event) {
		// Every touch event disables transforms. An up or cancel that ends a fling only clears the
		// fling flag; any other up or cancel restores scrolling, snaps if idle and re-enables
		// transforms.
		transformEnabled = false;
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)  {
			if (!flinging) {
				horizontalScroll = true;
				snapIfFinished();
				transformEnabled = true;
			} else {
			    flinging = false;
			}
		}
	}

	private void addItem(View child, OnClickListener clickListener) {
		final CarouselItem item = new CarouselItem(getContext(), child);
		// The position is the index at which the item is appended.
		item.setPosition(items.size());
		item.setItemClickable(false);
		item.setClickListener(clickListener);
		items.add(item);
	}

	/**
	 * Backed by the shared item list. getView ignores convertView for a valid index and returns
	 * the stored item; for any other index it returns convertView unchanged, possibly null.
	 */
	private class ItemAdapter extends BaseAdapter {
		private List<CarouselItem> items;
		
		public ItemAdapter(List<CarouselItem> items) {
			this.items = items;
		}
		
		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {			
			return getItemAt(position);
		}

		public CarouselItem getItemAt(int position) {
			return items != null ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			long id = 0;
			if (items != null && items.size() != 0) {
				// The item's position is the id, and 0 when the list is empty.
				id= items.get(position).getPosition();
			}
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			View view = convertView;
			if (items != null && isValidIndex(items,position)) {						
				view = items.get(position);				
			}
			return view;
		}
		
		private boolean isValidIndex(List<CarouselItem> items, int index) {
			return index >= 0 && index < items.size();
		}
	}
	
	private void init() {
		// Custom drawing order and static transforms must both be on for getChildDrawingOrder and
		// getChildStaticTransformation to be called.
		setChildrenDrawingOrderEnabled(true);
		viewCoefficient = getViewCoefficient();
		gestureDetector = new GestureDetector(getContext(), this);
		horizontalScroll = true;
		setStaticTransformationsEnabled(true);	
		initAdapter();	
		// The list is still empty here, so this sets 0; refreshItems applies the configured start
		// position once items exist.
		restoreSelection();	
	}
	
    private MotionEvent cancelEvent(MotionEvent e) {
	    // The caller must recycle the copy.
	    MotionEvent event = MotionEvent.obtain(e);
	    event.setAction(MotionEvent.ACTION_CANCEL);
	    return event;
	}
    
    private void restoreSelection() {
		// A start position outside the current item range falls back to 0.
		if (options.getStartPosition()>= 0 && options.getStartPosition() < itemAdapter.getCount()) {
			setNextSelectedPositionInt(options.getStartPosition());
		} else {
			setNextSelectedPositionInt(0);
		}
	}

	private void invalidateChildren() {
	    for (int i = 0; i < getChildCount(); i++) {        
            final View view = getChildAt(i);
            view.invalidate();
        }
	}
	
	/**
	 * horizontalScale is read in computeTransform and verticalScale in positionItem.
	 */
	private static class ViewCoefficient {
		
		private final float horizontalScale;
		private final float verticalScale;
		// The first argument is ignored
        private ViewCoefficient(float horizontalScale, float verticalScale, float scale) {
            this.horizontalScale = verticalScale;
            this.verticalScale = scale;
        }
	}
	
	/**
	 * Draws the panels manually, the selected one last.
	 * @param canvas canvas to draw on
	 */
	private void drawPanels(Canvas canvas) {
		// Draws every child except the one at the selected index, then that one last so it ends up
		// on top.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int position = getSelectedItemPosition();
			if (i != position) {				
				drawPanel(canvas, child);
			}
		}		
		View child = getChildAt(getSelectedItemPosition());
		if (child != null) {
			drawPanel(canvas, child);
		}
	}
	
	@Override
	public void draw(Canvas canvas) {		
		super.draw(canvas);
		// Runs after normal drawing, on top of it.
		if (drawPanels) {
			drawPanels(canvas);
		}
	}

	private void drawPanel(Canvas canvas, View view) {
		// The view is drawn from its drawing cache bitmap, using the matrix stored by applyMatrix
		// and its alpha; caching is turned off again afterwards.
		view.setDrawingCacheEnabled(true);
		final Bitmap bitmap = view.getDrawingCache();		
		Paint paint = new Paint();
		paint.setAlpha((int)(255 * view.getAlpha()));
		Matrix matrix = ((CarouselItem)view).getTransform();
		canvas.drawBitmap(bitmap, matrix, paint);
		view.setDrawingCacheEnabled(false);
	}
	
	/**
	 * @param flag
	 * 		   compose and draw panels manually
	 * 		   to prevent uneven distribution of layers during rotation
	 */
	private void setCarouselDrawingPanelsEnabled(boolean flag) {
		drawPanels = flag;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children are hidden while panels are drawn by hand, so each is drawn once.
			child.setVisibility(flag ? INVISIBLE : VISIBLE);
			child.invalidate();
		}
	}
    
	/**
	 * onItemSelected is called when a snap settles; onItemClicked is called before the item's own
	 * click listener.
	 */
	public interface CarouselScrollListener {
	    void onItemSelected(int position);
	    void onItemClicked(int position);
	}
	    
    /**
     * addView uses this because addItemView rejects a null listener.
     */
    private OnClickListener emptyClickListener = new OnClickListener() {        
        @Override
        public void onClick(View view) {
            // Items added without a listener do nothing when clicked.
        }
    };
	
}
