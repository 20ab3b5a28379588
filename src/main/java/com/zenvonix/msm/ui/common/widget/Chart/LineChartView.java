package com.zenvonix.msm.ui.common.widget.Chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Line chart of scores (0-100) over date labels. Points stand a fixed step apart from the left;
 * each point carries its score above it and its date below the axis.
 */
public class LineChartView extends View {

    protected final float density;
    protected final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected String[] dates = new String[0];
    protected float[] scores = new float[0];

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.GRAY);
        pointPaint.setColor(Color.DKGRAY);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * dates[i] labels scores[i]; extra entries of the longer array are ignored.
     */
    public void setData(String[] dates, float[] scores) {
        this.dates = dates;
        this.scores = scores;
        invalidate();
    }

    protected int pointCount() {
        return Math.min(dates.length, scores.length);
    }

    protected float step() {
        return 56 * density;
    }

    /** x of point i before any scrolling. */
    protected float pointX(int i) {
        return step() / 2 + i * step();
    }

    protected float pointY(float score) {
        float top = textPaint.getTextSize() * 2;
        float bottom = getHeight() - textPaint.getTextSize() * 2;
        float clamped = Math.max(0, Math.min(100, score));
        return bottom - (bottom - top) * clamped / 100f;
    }

    /** Horizontal shift applied to all points; the plain chart does not scroll. */
    protected float offsetX() {
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float axisY = getHeight() - textPaint.getTextSize() * 2;
        canvas.drawLine(0, axisY, getWidth(), axisY, linePaint);
        int count = pointCount();
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            float x = pointX(i) + offsetX();
            float y = pointY(scores[i]);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, linePaint);
        for (int i = 0; i < count; i++) {
            float x = pointX(i) + offsetX();
            float y = pointY(scores[i]);
            canvas.drawCircle(x, y, 4 * density, pointPaint);
            canvas.drawText(String.valueOf((int) scores[i]), x, y - 8 * density, textPaint);
            canvas.drawText(dates[i], x, axisY + textPaint.getTextSize() * 1.5f, textPaint);
        }
    }
}
