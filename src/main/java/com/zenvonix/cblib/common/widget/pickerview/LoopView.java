/*
 * Draws the rows of a list around a centre band, with the row nearest the centre in a larger dark
 * paint. The float position in pixels is the one shared state. Touch moves change it directly; on
 * release a Scroller flings it, and computeScroll then snaps it to the nearest row and tells the
 * listener. Setting the list or the start row stops any motion without notifying the listener.
 * With canLoop, row indexes wrap, so the rows repeat in both directions.
 */
package com.zenvonix.cblib.common.widget.pickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: shows the rows of a list (a PickerItem's text, any other item's toString()) around a centre
 * band, scrolls and flings by touch, settles on one row and then tells the listener. With
 * canLoop the last row is followed by the first.
 */
public class LoopView extends View {

    /** Told when the wheel settles on a row. */
    public interface PickerViewListener {
        void onItemSelected(int position, String selectedText);
    }

    /**
     * The preferred height is seven rows, unless the parent's measure spec limits it.
     */
    private static final int VISIBLE_ROWS = 7;

    private List<?> dataList = new ArrayList<>();
    private boolean canLoop = true;
    private boolean canScroll = true;
    private PickerViewListener listener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Row height is 2.4 times the text size in pixels. For example, 16sp at density 2 is 32 px,
     * which gives 76.8 px per row.
     */
    private final float itemHeight;

    /** Scroll position in pixels: row index times itemHeight, plus the part of a row moved. */
    private float position;
    /**
     * Last finger Y, so each move adds only the change since the previous event.
     */
    private float lastTouchY;
    private final Scroller scroller;
    /**
     * Obtained on the first touch and recycled on release or cancel.
     */
    private VelocityTracker velocityTracker;
    /** True from the finger's lift until the wheel rests on a row. */
    private boolean settling;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 16sp converted to pixels. The centre row is drawn 10% larger and in black.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setTextSize(textSize * 1.1f);
        centerTextPaint.setColor(Color.BLACK);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerLinePaint.setColor(Color.LTGRAY);
        centerLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        itemHeight = textSize * 2.4f;
        scroller = new Scroller(context);
    }

    public void setDataList(List<?> list) {
        // Null becomes an empty list. A non-null list is kept as given, not copied.
        dataList = list == null ? new ArrayList<>() : list;
        // The old position is read against the new list. Without looping it is clamped to the new
        // last row, or to 0 when the list is empty.
        int index = getSelectedItemIndex();
        if (index >= dataList.size()) {
            index = Math.max(0, dataList.size() - 1);
        }
        scroller.forceFinished(true);
        settling = false;
        position = index * itemHeight;
        invalidate();
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        invalidate();
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * Puts row index in the centre band by setting position to index times itemHeight. Any fling
     * stops and the listener is not called.
     */
    public void setInitPosition(int index) {
        scroller.forceFinished(true);
        settling = false;
        position = index * itemHeight;
        invalidate();
    }

    public void setPickerViewListener(PickerViewListener listener) {
        this.listener = listener;
    }

    public int getSelectedItemIndex() {
        int size = dataList.size();
        if (size == 0) {
            return 0;
        }
        // The position is rounded to the nearest row. Looping wraps the result, so with 5 rows,
        // position -2 rows gives index 3. Without looping it is clamped to the first or last row.
        int index = Math.round(position / itemHeight);
        return canLoop ? floorMod(index, size) : Math.max(0, Math.min(size - 1, index));
    }

    /**
     * An empty list gives "" rather than a row's text.
     */
    public String getSelectedItem() {
        if (dataList.isEmpty()) {
            return "";
        }
        return textOf(dataList.get(getSelectedItemIndex()));
    }

    public Paint getCenterLinePaint() {
        return centerLinePaint;
    }

    /**
     * The centre band is one row tall and centred vertically.
     */
    public float getTopLineY() {
        return getHeight() / 2f - itemHeight / 2f;
    }

    public float getBottomLineY() {
        return getHeight() / 2f + itemHeight / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the seven-row height unless the parent's spec forces another size.
        int height = resolveSize((int) (itemHeight * VISIBLE_ROWS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = dataList.size();
        if (size == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // base is the row nearest the centre. shift is how far position sits from that row, within
        // half a row either way.
        int base = Math.round(position / itemHeight);
        float shift = position - base * itemHeight;
        // One more than half the visible rows is drawn on each side, so partly visible edge rows
        // appear. For example, height 537 and row 76.8 give 3 + 1 = 4, so rows -4 through 4 are
        // drawn.
        int half = (int) (getHeight() / itemHeight / 2) + 1;
        for (int i = -half; i <= half; i++) {
            int index = base + i;
            if (canLoop) {
                index = floorMod(index, size);
            } else if (index < 0 || index >= size) {
                continue;
            }
            float rowCenter = centerY + i * itemHeight - shift;
            // A row whose centre lies inside the centre band gets the larger centre paint.
            Paint paint = Math.abs(rowCenter - centerY) < itemHeight / 2 ? centerTextPaint : textPaint;
            // ascent is negative, so subtracting half of ascent plus descent centres the text on
            // the row.
            float baseline = rowCenter - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(textOf(dataList.get(index)), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while scrolling is off or the list is empty lets the touch go to other
        // views.
        if (!canScroll || dataList.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                settling = false;
                lastTouchY = event.getY();
                // Stops the parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up lowers Y and raises position, which brings later rows to
                // the centre.
                position = clamp(position + lastTouchY - event.getY());
                lastTouchY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second. It is negated for the fling because position
                // moves opposite to the finger.
                velocityTracker.computeCurrentVelocity(1000);
                int velocityY = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // Looping gives the fling very wide bounds. Without looping it may only run from
                // the first row to the last.
                int min = canLoop ? Integer.MIN_VALUE / 2 : 0;
                int max = canLoop ? Integer.MAX_VALUE / 2 : (int) ((dataList.size() - 1) * itemHeight);
                scroller.fling(0, (int) position, 0, -velocityY, 0, 0, min, max);
                settling = true;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Runs only between a release and the wheel coming to rest.
        if (!settling) {
            return;
        }
        // While a fling or snap is running, position follows the scroller.
        if (scroller.computeScrollOffset()) {
            position = scroller.getCurrY();
            invalidate();
            return;
        }
        // When the scroller stops, position snaps to the nearest row over 200 ms. For example,
        // with row 76.8 and position 250, the target is 230.4 and the scroller moves by -19 to
        // 231. On the next pass the gap is 0.6, so position becomes exactly 230.4.
        float target = Math.round(position / itemHeight) * itemHeight;
        if (Math.abs(target - position) >= 1) {
            scroller.startScroll(0, (int) position, 0, (int) (target - position), 200);
            invalidate();
        } else {
            position = target;
            settling = false;
            // Called once per settle, with the index and text of the centre row.
            if (listener != null) {
                listener.onItemSelected(getSelectedItemIndex(), getSelectedItem());
            }
        }
    }

    private static String textOf(Object item) {
        // PickerItem rows show their text. Other rows use String.valueOf, so a null row shows
        // "null".
        return item instanceof PickerItem ? ((PickerItem) item).getText() : String.valueOf(item);
    }

    private float clamp(float value) {
        if (canLoop) {
            return value;
        }
        // Without looping, position stays between the first row (0) and the last row.
        return Math.max(0, Math.min((dataList.size() - 1) * itemHeight, value));
    }

    private static int floorMod(int value, int size) {
        // Java's % keeps the sign of the dividend, so -2 % 5 is -2. Adding size turns that into 3.
        int mod = value % size;
        return mod < 0 ? mod + size : mod;
    }
}
