/*
 * A CompoundButton that draws a slide switch at the right end of its own text: a track drawable, a
 * thumb drawable that slides inside it, and the on or off label centred on the thumb. onMeasure
 * builds the label layouts and sets switchWidth and thumbWidth. onLayout uses them to place the
 * track rectangle and snap thumbPosition to the checked end. onDraw and the touch code then read
 * that shared geometry, so they depend on a prior measure and layout pass. A drag moves
 * thumbPosition, and on release the checked state is chosen by fling direction or by which half
 * the thumb rests in; a plain tap is left to CompoundButton's own toggle.
 */
package com.zenvonix.msm.ui.common.widget.Switch;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;

import com.zenvonix.msm.R;

/**
 * A two-state toggle switch widget. The user may drag the "thumb" back and forth
 * to choose the selected option, or simply tap to toggle as if it were a checkbox.
 * The thumb shows the text for the current state.
 */
public class SwitchButton extends CompoundButton {

    /**
     * Touch state machine: NONE becomes DOWN when a press lands on the thumb, DOWN becomes
     * DRAGGING once movement passes touchSlop, and UP or CANCEL returns to NONE.
     */
    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_DOWN = 1;
    private static final int TOUCH_STATE_DRAGGING = 2;

    /**
     * Merged into the drawable state in onCreateDrawableState while checked, so state-list
     * drawables can show their checked variant.
     */
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    private int switchMinWidth;
    private int switchHeight;
    private int switchWidth;

    /**
     * thumbWidth is the widest label plus thumbInset on both sides; onMeasure recomputes it.
     */
    private int thumbWidth;
    private int thumbInset;

    private Drawable thumbDrawable;
    private Drawable trackDrawable;

    private VelocityTracker velocityTracker = VelocityTracker.obtain();
    private int touchState;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Thumb offset in pixels from the track's inner left edge: 0 is the unchecked end and
     * getThumbScrollRange() is the checked end.
     */
    private float thumbPosition;

    private Layout textOnLayout;
    private Layout textOffLayout;
    private TextPaint textPaint;
    /**
     * Scratch rectangle shared by several methods; each one refills it with getPadding before
     * reading it, so no value carries over between calls.
     */
    private final Rect paddingRect = new Rect();

    private CharSequence textOn;
    private CharSequence textOff;

    private ColorStateList textColors;

    private Context context;

    private int textPadding;

    /**
     * Track bounds in view coordinates, written by onLayout and read by onDraw and isInThumbArea.
     */
    private int trackTop;
    private int trackBottom;
    private int trackLeft;
    private int trackRight;
    private int touchSlop;
    private int minFlingVelocity;

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.switchStyle);
        this.context = context;

    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = getResources().getDisplayMetrics().density;

        // Attributes are read by position in R.styleable.SwitchButton: 0 thumb, 1 track, 2 and 3
        // on and off text, 4 thumb inset, 5 text appearance, 6 minimum width, 7 text padding.
        // Reordering the styleable would remap them.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton, defStyleAttr, 0);
        thumbDrawable = array.getDrawable(0);

        trackDrawable = array.getDrawable(1);
        textOn = array.getText(2);
        textOff = array.getText(3);

        thumbInset = array.getDimensionPixelSize(4, 0);
        switchMinWidth = array.getDimensionPixelSize(6, 0);

        textPadding = array.getDimensionPixelSize(7, 0);

        final int appearance = array.getResourceId(5, 0);
        if (appearance != 0) {
            applyStyleResource(context, appearance);
        }
        array.recycle();
        final ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();

        // Refresh displayed style
        refreshDrawableState();
        // switchWidth and thumbWidth are still 0 here, so the thumb position set by this call is
        // provisional; onLayout recomputes it once the sizes are known.
        setChecked(isChecked());
    }

    /**
     * Hook for applying a text appearance style resource; does nothing.
     *
     * @param context Context used to retrieve styled attribute information from
     * @param resid   A style resource identifier
     */
    public void applyStyleResource(Context context, int resid) {
    }

    /**
     * Sets the typeface in which the switch text should be displayed.
     */
    public void setSwitchTypeface(Typeface tf) {
        // The cached layouts are dropped only when the typeface really changes; onMeasure rebuilds
        // them with the new metrics.
        if (textPaint.getTypeface() != tf) {
            textPaint.setTypeface(tf);
            textOnLayout = null;
            textOffLayout = null;

            // Will change text width
            requestLayout();
            invalidate();
        }
    }

    /**
     * Returns the text displayed when the button is in the checked state.
     */
    public CharSequence getTextOn() {
        return textOn;
    }

    /**
     * Sets the text displayed when the button is in the checked state.
     *
     * @param textOn Switch text to display in checked state
     */
    public void setTextOn(CharSequence textOn) {
        this.textOn = textOn;
        // Dropping the cached layout and requesting layout makes onMeasure rebuild it and resize
        // the switch for the new text.
        textOnLayout = null;
        requestLayout();
    }

    /**
     * Returns the text displayed when the button is not in the checked state.
     */
    public CharSequence getTextOff() {
        return textOff;
    }

    /**
     * Sets the text displayed when the button is not in the checked state.
     */
    public void setTextOff(CharSequence textOff) {
        this.textOff = textOff;
        textOffLayout = null;
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width, height;

        // Layouts are built lazily here, so any setter only needs to null the cache.
        if (textOnLayout == null) {
            textOnLayout = makeLayout(textOn);
        }
        if (textOffLayout == null) {
            textOffLayout = makeLayout(textOff);
        }

        trackDrawable.getPadding(paddingRect);
        final int textWidth = Math.max(textOnLayout.getWidth(), textOffLayout.getWidth());
        // Room for two labels side by side plus four insets and the track padding. For example, a
        // widest label of 40, an inset of 4 and padding of 2 per side give 80 + 16 + 4 = 100, used
        // unless switchMinWidth is larger.
        final int switchWidth = Math.max(switchMinWidth, textWidth * 2 + thumbInset * 4 + paddingRect.left + paddingRect.right);
        final int switchHeight = trackDrawable.getIntrinsicHeight();

        thumbWidth = textWidth + thumbInset * 2;

        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                width = Math.min(widthSize, switchWidth);
                break;
            case MeasureSpec.UNSPECIFIED:
                width = switchWidth;
                break;
            case MeasureSpec.EXACTLY:
            default:
                width = widthSize;
                break;
        }

        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                height = Math.min(heightSize, switchHeight);
                break;
            case MeasureSpec.UNSPECIFIED:
                height = switchHeight;
                break;
            case MeasureSpec.EXACTLY:
            default:
                height = heightSize;
                break;
        }

        this.switchWidth = switchWidth;
        this.switchHeight = switchHeight;

        // The final size comes from super, which includes getCompoundPaddingRight and so reserves
        // switchWidth; the height is then raised to at least the track's intrinsic height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getMeasuredHeight() < switchHeight) {
            setMeasuredDimension(getMeasuredWidth(), switchHeight);
        }
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        populateAccessibilityEvent(event);
        // Only the empty hook runs, and false is returned instead of delegating to super.
        return false;
    }

    public void populateAccessibilityEvent(AccessibilityEvent event) {
    }

    private Layout makeLayout(CharSequence text) {
        // The width is the rounded-up desired width, so the layout fits the text exactly and wraps
        // only at explicit line breaks.
        return new StaticLayout(text, textPaint, (int) Math.ceil(Layout.getDesiredWidth(text, textPaint)),
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, true);
    }

    private boolean isInThumbArea(float x, float y) {
        thumbDrawable.getPadding(paddingRect);
        final int top = trackTop - touchSlop;
        // The box reaches touchSlop above, below and left of the thumb. Because the slop
        // subtracted on the left is added back on the right, the right edge lands at the thumb's
        // right edge plus its padding.
        final int left = trackLeft + ((int) (thumbPosition + 0.5f)) - touchSlop;
        final int right = left + thumbWidth + paddingRect.left + paddingRect.right + touchSlop;
        final int bottom = trackBottom + touchSlop;
        return x > left && x < right && y > top && y < bottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        velocityTracker.addMovement(ev);
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();
                // The down event still falls through to super, so a tap that never turns into a
                // drag is handled as a normal click toggle.
                if (isEnabled() && isInThumbArea(x, y)) {
                    touchState = TOUCH_STATE_DOWN;
                    lastTouchX = x;
                    lastTouchY = y;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                switch (touchState) {
                    // Without an armed drag, moves go to super so it can track the press.
                    case TOUCH_STATE_NONE:
                        break;
                    case TOUCH_STATE_DOWN: {
                        final float x = ev.getX();
                        final float y = ev.getY();
                        // Movement past touchSlop on either axis starts the drag; the parent is
                        // told not to intercept, and the move is consumed so super does not see
                        // it.
                        if (Math.abs(x - lastTouchX) > touchSlop || Math.abs(y - lastTouchY) > touchSlop) {
                            touchState = TOUCH_STATE_DRAGGING;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            lastTouchX = x;
                            lastTouchY = y;
                            return true;
                        }
                        break;
                    }
                    case TOUCH_STATE_DRAGGING: {
                        final float x = ev.getX();
                        // The new position is the old one plus the finger's horizontal delta,
                        // clamped to [0, scroll range].
                        final float dx = x - lastTouchX + thumbPosition;
                        final float newPos = Math.max(0, Math.min(dx, getThumbScrollRange()));
                        if (newPos != thumbPosition) {
                            thumbPosition = newPos;
                            // lastTouchX advances only when the thumb actually moves, so while the
                            // thumb is pinned at an end the delta keeps accumulating from the last
                            // point where it moved.
                            lastTouchX = x;
                            invalidate();
                        }
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A finished drag is consumed here and never reaches super, so it cannot also
                // count as a click.
                if (touchState == TOUCH_STATE_DRAGGING) {
                    stopDrag(ev);
                    return true;
                }
                touchState = TOUCH_STATE_NONE;
                velocityTracker.clear();
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void cancelTouch(MotionEvent ev) {
        // A copy of the event, recast as ACTION_CANCEL, lets super drop its pressed state without
        // treating the release as a click.
        final MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void stopDrag(MotionEvent ev) {
        touchState = TOUCH_STATE_NONE;

        // Read before cancelTouch runs; only a real UP on an enabled view may change the state.
        final boolean isUp = ev.getAction() == MotionEvent.ACTION_UP && isEnabled();

        cancelTouch(ev);

        if (isUp) {
            // Velocity is in pixels per second. A fling faster than the system minimum picks the
            // side it moves toward (rightward means checked); a slower release picks the half the
            // thumb rests in.
            velocityTracker.computeCurrentVelocity(1000);
            final float xVelocity = velocityTracker.getXVelocity();
            if (Math.abs(xVelocity) > minFlingVelocity) {
                applyChecked(xVelocity > 0);
            } else {
                applyChecked(getTargetCheckedState());
            }
        } else {
            // A cancel, or a release while disabled, reapplies the current state, which snaps the
            // thumb back to its end.
            applyChecked(isChecked());
        }
    }

    private void applyChecked(boolean checked) {
        setChecked(checked);
    }

    private boolean getTargetCheckedState() {
        // Integer halving: with a range of 48, any position of 24 or more counts as checked.
        return thumbPosition >= getThumbScrollRange() / 2;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);

        // Every state change, whether from a tap, a drag or code, snaps the thumb to the matching
        // end without animation.
        thumbPosition = checked ? getThumbScrollRange() : 0;

        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // A drag in progress is overwritten here, because any layout pass snaps the thumb to the
        // checked end.
        thumbPosition = isChecked()? getThumbScrollRange() : 0;

        final int switchRight = getWidth() - getPaddingRight();
        // The switch is right-aligned inside the right padding; the view's text sits to its left,
        // in the space reserved by getCompoundPaddingRight.
        final int switchLeft = switchRight - switchWidth;
        int switchTop = 0;
        int switchBottom = 0;
        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            default:
            case Gravity.TOP:
                switchTop = getPaddingTop();
                switchBottom = switchTop + switchHeight;
                break;

            case Gravity.CENTER_VERTICAL:
                // Centres the track between the paddings. For example, with top padding 4, height
                // 60, bottom padding 4 and a track height of 30: (4 + 60 - 4) / 2 - 15 = 15, so
                // the track spans 15 to 45.
                switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 -
                        switchHeight / 2;
                switchBottom = switchTop + switchHeight;
                break;

            case Gravity.BOTTOM:
                switchBottom = getHeight() - getPaddingBottom();
                switchTop = switchBottom - switchHeight;
                break;
        }

        trackLeft = switchLeft;
        trackTop = switchTop;
        trackBottom = switchBottom;
        trackRight = switchRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int switchLeft = trackLeft;
        final int switchTop = trackTop;
        final int switchRight = trackRight;
        final int switchBottom = trackBottom;
        trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
        trackDrawable.draw(canvas);

        canvas.save();
        trackDrawable.getPadding(paddingRect);
        final int switchInnerLeft = switchLeft + paddingRect.left;
        final int switchInnerTop = switchTop + paddingRect.top;
        final int switchInnerRight = switchRight - paddingRect.right;
        final int switchInnerBottom = switchBottom - paddingRect.bottom;
        // Clipping is horizontal only, to the track's inner area, so the thumb cannot paint over
        // the track's side padding; the full height stays visible.
        canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight, switchBottom);

        thumbDrawable.getPadding(paddingRect);
        final int thumbPos = (int) (thumbPosition + 0.5f);
        // The thumb's own padding is pushed outside its content, so at position 0 the content
        // starts exactly at the inner edge. The +0.5f rounds the float position to the nearest
        // pixel.
        final int thumbLeft = switchInnerLeft - paddingRect.left + thumbPos;
        final int thumbRight = switchInnerLeft + thumbPos + thumbWidth + paddingRect.right;
        thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
        thumbDrawable.draw(canvas);

        if (textColors != null) {
            textPaint.setColor(textColors.getColorForState(getDrawableState(), textColors.getDefaultColor()));
        }
        textPaint.drawableState = getDrawableState();

        // The label follows which half the thumb is in, not isChecked(), so it flips mid-drag as
        // the thumb crosses the midpoint.
        Layout switchText = getTargetCheckedState() ? textOnLayout : textOffLayout;

        // Centres the label horizontally on the thumb and vertically on the track's inner area;
        // restore() then undoes both this translation and the clip.
        canvas.translate((thumbLeft + thumbRight) / 2 - switchText.getWidth() / 2,
                (switchInnerTop + switchInnerBottom) / 2 - switchText.getHeight() / 2);
        switchText.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getCompoundPaddingRight() {
        // The text padding gap is added only when the button has its own text to keep apart from
        // the switch.
        int padding = super.getCompoundPaddingRight() + switchWidth;
        if (!TextUtils.isEmpty(getText())) {
            padding += textPadding;
        }
        return padding;
    }

    private int getThumbScrollRange() {
        if (trackDrawable == null) {
            return 0;
        }
        trackDrawable.getPadding(paddingRect);
        // The distance the thumb can travel: switch width less thumb width and track padding. For
        // example, 100 - 48 - 2 - 2 = 48.
        return switchWidth - thumbWidth - paddingRect.left - paddingRect.right;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so state_checked can be merged in without overflowing the
        // array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        final int[] myDrawableState = getDrawableState();

        // Both drawables get the current state, so state lists show checked, pressed or disabled
        // variants; each is null-checked because the style may omit it.
        if (thumbDrawable != null)
            thumbDrawable.setState(myDrawableState);
        if (trackDrawable != null)
            trackDrawable.setState(myDrawableState);

        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepts the thumb and track as this view's own drawables, so their invalidation
        // callbacks are honoured.
        return super.verifyDrawable(who) || (who == thumbDrawable) || (who == trackDrawable);
    }
}
