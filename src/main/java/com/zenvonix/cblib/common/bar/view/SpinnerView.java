/*
 * Custom view that draws a rounded background, a ring of colored spokes and optional text beneath
 * them. init computes all geometry and paints once from the constructor arguments, using TrigTable
 * for spoke positions and colors. setOffset changes which gradient color each spoke gets and only
 * posts a message, so it can be called from the timer thread. The handler then invalidates the
 * view on its own looper thread, and onDraw repaints with the new offset.
 */
package com.zenvonix.cblib.common.bar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenvonix.cblib.common.bar.geometry.LineSegment;
import com.zenvonix.cblib.common.bar.geometry.TrigTable;

import java.lang.ref.WeakReference;
import java.util.List;

public final class SpinnerView extends View {
    private int baseSize;
    private int width;
    private int spokeCount;

    private RectF bounds;
    private float cornerRadius;
    private Paint bgPaint;

    private Paint spokePaint;
    private int[] gradientColors;
    private List<LineSegment> spokes;

    private int offset;
    /**
     * Created along with the view, so it is bound to the looper of the constructing thread. Its
     * weak reference means a pending message does not keep the view alive.
     */
    private Handler handler = new InvalidateHandler(this);

    /**
     * Text
     */
    private String text;
    private boolean hasText;
    private Paint textPaint;

    private int textWidth;
    private int textHeight;
    private int padding;

    public SpinnerView(Context context, int baseSize, int spokeColor, float
            spokeAlpha, float cornerRadius, int spokeStrokeWidth, int
            spokeCount,
                       float gradientAlpha, float innerRadiusRatio, float
                               outerRadiusRatio, int startColor, int endColor,
                       String text, float textSize, int textColor, float
                               textAlpha, int padding, boolean hasText) {
        super(context);

        this.padding = padding;

        init(baseSize, spokeColor, spokeAlpha, cornerRadius,
                spokeStrokeWidth, spokeCount,
                gradientAlpha, innerRadiusRatio, outerRadiusRatio,
                startColor, endColor, text,
                textSize, textColor, textAlpha, hasText);
    }

    private void init(int baseSize, int spokeColor, float spokeAlpha, float
            cornerRadius,
                      int spokeStrokeWidth, int spokeCount,
                      float gradientAlpha, float innerRadiusRatio, float
                              outerRadiusRatio,
                      int startColor, int endColor, String text,
                      float textSize, int textColor, float textAlpha, boolean
                              hasText) {

        // Text affects the square layout only when it is non-empty and the last constructor flag
        // is true.
        this.hasText = text != null && text.length() != 0 && hasText;
        this.baseSize = baseSize;
        this.spokeCount = spokeCount;

        this.cornerRadius = cornerRadius;

        this.bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(spokeColor);
        bgPaint.setAlpha((int) (spokeAlpha * 255));

        this.spokePaint = new Paint();

        spokePaint.setAntiAlias(true);
        spokePaint.setStrokeWidth(spokeStrokeWidth);
        spokePaint.setStrokeCap(Paint.Cap.ROUND);

        // Text size comes from its measured bounds. Without text, the padding field is set to 0 so
        // it adds nothing to the sizes below.
        if (text != null && text.length() != 0) {
            this.text = text;
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setColor(textColor);
            textPaint.setAlpha((int) (textAlpha * 255));
            textPaint.setTextSize(textSize);

            Rect boundsRect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), boundsRect);
            textHeight = boundsRect.bottom - boundsRect.top;
            textWidth = boundsRect.right - boundsRect.left;
        } else {
            padding = 0;
        }

        // With the flag set, the view is a square of baseSize + textHeight + padding, for example
        // 200 + 30 + 40 = 270. Without it, the width stays baseSize while the height still adds
        // the text and padding.
        if (this.hasText) {
            this.bounds = new RectF(0, 0, this.baseSize + textHeight +
                    padding, this.baseSize + textHeight + padding);

            this.width = this.baseSize + textHeight + padding;
        } else {
            this.bounds = new RectF(0, 0, this.baseSize, this.baseSize +
                    textHeight + padding);

            this.width = this.baseSize;
        }

        TrigTable table = new TrigTable(spokeCount);
        // Passing width as the offset centers the spokes horizontally within the full view width.
        spokes = table.buildSpokes(this.baseSize,
                (int) (this.baseSize * innerRadiusRatio),
                (int) (this.baseSize * outerRadiusRatio), spokeCount, width);

        gradientColors = table.buildGradient(startColor, endColor, spokeCount,
                (int) (gradientAlpha * 255));
    }

    public void setOffset(int offset) {
        this.offset = offset;
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and reports the same size that init gave the
        // background bounds.
        if (hasText) {
            setMeasuredDimension(baseSize + textHeight + padding, baseSize +
                    textHeight + padding);
        } else {
            setMeasuredDimension(baseSize, baseSize + textHeight + padding);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw background
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, bgPaint);

        // Draw spokes
        for (int i = 0; i < spokeCount; i++) {
            LineSegment spoke = spokes.get(i);
            // Spoke i takes gradient entry (offset + i) mod spokeCount. With offset 3 and 12
            // spokes, spoke 0 gets entry 3 and spoke 9 wraps to entry 0, so changing the offset
            // makes the gradient appear to rotate.
            int color = gradientColors[(offset + i) % spokeCount];

            spokePaint.setColor(color);
            canvas.drawLine(spoke.getStartX(), spoke.getStartY(), spoke.getEndX(), spoke.getEndY(),
                    spokePaint);
        }

        // The text baseline sits at baseSize, below the spoke area, and the text is centered using
        // integer halves of width and textWidth.
        if (text != null) {
            canvas.drawText(
                    text,
                    width / 2 - textWidth / 2,
                    baseSize,
                    textPaint);
        }
    }

    private static class InvalidateHandler extends Handler {
        WeakReference<SpinnerView> ownerRef;

        public InvalidateHandler(SpinnerView owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            SpinnerView view = ownerRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }
}
