/*
 * Wraps a single child, expected at index 0, and renders it into an offscreen bitmap. That bitmap
 * is then drawn through a paint whose colour filter sets the saturation. onMeasure calls
 * updateChildScale, which shrinks the child when reflection is enabled to leave room below it.
 * onLayout sizes the bitmap to the measured size and centres the child. dispatchDraw redraws the
 * child into the bitmap and, with reflection on, adds a flipped, fading copy under it.
 */
package com.zenvonix.msm.ui.devices.mirror.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zenvonix.cblib.common.utils.LogUtils;

class FancyCoverFlowItemWrapper extends ViewGroup {

    private final String TAG = FancyCoverFlowItemWrapper.class.getSimpleName();

    private Bitmap buffer; // contains all drawn graphics
    private Canvas bufferCanvas;

    private Paint paint;
    private ColorMatrix colorMatrix;
    /**
     * Starts at 0, so the setSaturationLevel(1) call in initPaint differs from it and installs the
     * first filter.
     */
    private float saturation;

    private float reflectionRatio;
    private int reflectionGap;
    private float childScale;
    private boolean reflectionEnabled = false;

    public FancyCoverFlowItemWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    public FancyCoverFlowItemWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        colorMatrix = new ColorMatrix();
        setSaturationLevel(1);
    }

    /**
     * The filter is rebuilt only when the level changes; ColorMatrix.setSaturation maps 1 to
     * unchanged colours and 0 to greyscale.
     */
    public void setSaturationLevel(float level) {
        if (level != saturation) {
            saturation = level;

            colorMatrix.setSaturation(level);
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        updateChildScale();

        if (reflectionEnabled) {
            // With reflection on, the wrapper's width shrinks by the same factor as the child.
            setMeasuredDimension((int) (getMeasuredWidth() * childScale),
                    getMeasuredHeight());
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The buffer is reallocated only when a layout change alters the measured size, which
        // keeps the existing bitmap in other cases.
        if (changed) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();

            if (buffer == null || buffer.getWidth() != width
                    || buffer.getHeight() != height) {
                buffer = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_4444);
                bufferCanvas = new Canvas(buffer);
            }

            View child = getChildAt(0);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Centres the child horizontally. A width of 200 and a child width of 150 give 25, so
            // the child spans 25 to 175.
            int childLeft = (width - childWidth) / 2;
            child.layout(childLeft, 0, width - childLeft, childHeight);
        }
    }

    @TargetApi(11)
    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            View child = getChildAt(0);

            if (child != null) {
                // From API 11 onward, the child is redrawn and the reflection reapplied only when
                // the child is dirty; older versions redraw on every pass.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if (child.isDirty()) {
                        child.draw(bufferCanvas);

                        if (reflectionEnabled) {
                            applyReflection();
                        }
                    }
                } else {
                    child.draw(bufferCanvas);
                }
            }

            // The bitmap is offset by half the width difference between wrapper and child. Any
            // exception in this block is logged and that frame's drawing is skipped.
            canvas.drawBitmap(buffer, (getWidth() - child.getWidth()) / 2, 0,
                    paint);

        } catch (Exception e) {
            LogUtils.logError(TAG, e.toString());
        }
    }

    private void updateChildScale() {
        if (getChildAt(0) != null) {
            childScale = 1;
            int childHeight = getMeasuredHeight();

            if (reflectionEnabled) {
                // The child keeps the top part of the height minus the reflection and gap. Height
                // 400, ratio 0.25 and gap 10 give (300 - 10) / 400 = 0.725, so the child is
                // measured at most 290 tall and 0.725 of the width.
                childScale = ((1 - reflectionRatio) * childHeight - reflectionGap)
                        / childHeight;
            }

            int heightSpec = MeasureSpec.makeMeasureSpec(
                    (int) (childHeight * childScale),
                    MeasureSpec.AT_MOST);
            int widthSpec = MeasureSpec.makeMeasureSpec(
                    (int) (getMeasuredWidth() * childScale),
                    MeasureSpec.AT_MOST);

            getChildAt(0).measure(widthSpec, heightSpec);
        }
    }

    private void applyReflection() {
        int width = buffer.getWidth();
        int height = buffer.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(1, -1);

        // With height 400, childScale 0.725 and gap 10, scaledHeight is 290, secondHeight is 100
        // and startY is 190. Rows 190 to 290 are flipped and drawn starting at y 300.
        int scaledHeight = (int) (height * childScale);
        int secondHeight = height - scaledHeight - reflectionGap;
        int startY = scaledHeight - secondHeight;

        Bitmap reflectionImage = Bitmap.createBitmap(buffer, 0, startY, width,
                secondHeight, matrix, true);

        bufferCanvas.drawBitmap(reflectionImage, 0, scaledHeight + reflectionGap,
                null);

        Paint shaderPaint = new Paint();
        LinearGradient shader = new LinearGradient(0, height * reflectionRatio
                + reflectionGap, 0, height, 0x70ffffff, 0x00ffffff,
                Shader.TileMode.CLAMP);
        shaderPaint.setShader(shader);
        // DST_IN keeps the pixels already in the buffer, scaled by the gradient's alpha, so the
        // reflected strip fades out toward the bottom edge.
        shaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        bufferCanvas.drawRect(0, height * (1 - reflectionRatio), width, height,
                shaderPaint);
    }

}
