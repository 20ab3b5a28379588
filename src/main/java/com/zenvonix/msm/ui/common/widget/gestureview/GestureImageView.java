/*
 * Shows an image that can be pinch-zoomed and dragged once the scale type is MATRIX. setMinScale
 * switches to MATRIX, and resetMatrix rebuilds one shared Matrix at the minimum scale, centred in
 * the view; size changes and new drawables rebuild it again. Touches go first to the scale
 * detector, whose callback scales the matrix about the pinch focus. One-finger moves then
 * translate the same matrix by the finger's step. scale tracks the zoom applied so far, so a pinch
 * can be held at minScale.
 */
package com.zenvonix.msm.ui.common.widget.gestureview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView the user can zoom with two fingers and move with one, never below the minimum
 * scale. Gestures act while the scale type is MATRIX, which setMinScale selects, showing the
 * image centred at the minimum scale.
 */
public class GestureImageView extends ImageView {

    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float minScale = 1f;
    private float scale = 1f;
    private float lastX;
    private float lastY;

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamps the step so the zoom never drops below minScale: with scale 1.2, minScale
                // 1 and factor 0.5, factor becomes 1/1.2 and scale ends at 1.
                if (scale * factor < minScale) {
                    factor = minScale / scale;
                }
                scale *= factor;
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
        setScaleType(ScaleType.MATRIX);
        resetMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may set a drawable before this class's fields exist.
        if (imageMatrix != null && getScaleType() == ScaleType.MATRIX) {
            resetMatrix();
        }
    }

    private void resetMatrix() {
        scale = minScale;
        imageMatrix.reset();
        imageMatrix.postScale(minScale, minScale);
        Drawable drawable = getDrawable();
        // Before the first layout the width is 0, so only scaling is applied; onSizeChanged runs
        // this again once the size is known. Example: width 1000, intrinsic width 800 and minScale
        // 1 give dx 100.
        if (drawable != null && getWidth() > 0) {
            float dx = (getWidth() - drawable.getIntrinsicWidth() * minScale) / 2f;
            float dy = (getHeight() - drawable.getIntrinsicHeight() * minScale) / 2f;
            imageMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(imageMatrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (getScaleType() == ScaleType.MATRIX) {
            resetMatrix();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getScaleType() != ScaleType.MATRIX) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped while a pinch runs, so the two gestures do not both move the
                // matrix.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(imageMatrix);
                }
                // Updated even when not panning, so the next one-finger step is measured from the
                // current point and the image does not jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                performClick();
                break;
            default:
                break;
        }
        return true;
    }
}
