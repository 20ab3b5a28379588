package com.zenvonix.msm.ui.common.widget.Chart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Scrollable line chart whose point at the centre line is the chosen one. New data shows the last
 * point at the centre. Dragging scrolls the points; on release the nearest point snaps to the
 * centre and its index is reported. An empty type other than 0 shows the chart without points
 * (1: no records, 2: no part chosen, 3: nothing for the chosen dimension).
 */
public class LineChartView2 extends LineChartView {

    public interface OnScrollPositionListener {
        void onScrollPosition(int position);
    }

    private OnScrollPositionListener onScrollPositionListener;
    private float scrollOffset;
    private float lastX;
    private byte emptyType;

    public LineChartView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollPositionListener(OnScrollPositionListener listener) {
        this.onScrollPositionListener = listener;
    }

    @Override
    public void setData(String[] dates, float[] scores) {
        emptyType = 0;
        scrollOffset = 0;
        super.setData(dates, scores);
    }

    public void setEmptyType(byte emptyType) {
        this.emptyType = emptyType;
        invalidate();
    }

    public byte getEmptyType() {
        return emptyType;
    }

    @Override
    protected int pointCount() {
        return emptyType != 0 ? 0 : super.pointCount();
    }

    /**
     * Index of the point at the centre line.
     */
    public int getSelectedPosition() {
        int count = pointCount();
        if (count == 0) {
            return -1;
        }
        int index = count - 1 - Math.round(scrollOffset / step());
        return Math.max(0, Math.min(count - 1, index));
    }

    @Override
    protected float offsetX() {
        int count = pointCount();
        float lastPointX = pointX(Math.max(0, count - 1));
        return getWidth() / 2f - lastPointX + scrollOffset;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = pointCount();
        if (count == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getX() - lastX;
                scrollOffset = Math.max(0, Math.min((count - 1) * step(), scrollOffset));
                lastX = event.getX();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int position = getSelectedPosition();
                scrollOffset = (count - 1 - position) * step();
                invalidate();
                if (onScrollPositionListener != null) {
                    onScrollPositionListener.onScrollPosition(position);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pointCount() > 0) {
            canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), linePaint);
        }
    }
}
