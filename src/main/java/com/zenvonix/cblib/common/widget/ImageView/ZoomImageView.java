/*
 * Lets the image be pinched between 1x and 4x and dragged while zoomed. A ScaleGestureDetector and
 * a GestureDetector both read every touch. Both change the shared zoomMatrix, and applyZoom lays
 * that matrix over a fit-to-centre matrix. A confirmed single tap is passed to the listener.
 */
package com.zenvonix.cblib.common.widget.ImageView;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Image that the user can pinch to zoom and drag; a single tap is passed to the tap listener.
 */
public class ZoomImageView extends ImageView {

    /** Told of a single tap on the image. */
    public interface OnTapClickListener {
        void onTapClick(View view);
    }

    /**
     * Zoom upper bound. The lower bound is 1, which shows the image fitted.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix zoomMatrix = new Matrix();
    /**
     * Running zoom level, kept in step with the scaling applied to zoomMatrix.
     */
    private float scale = 1f;
    private OnTapClickListener tapClickListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The new level is clamped first, then the factor is recomputed so the matrix gets
                // only the allowed change. For example, at scale 3 with factor 1.5, the new scale
                // is clamped to 4 and the factor becomes 4/3.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = newScale / scale;
                scale = newScale;
                // Scaling about the focus point keeps the pinched spot under the fingers.
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyZoom();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapClickListener != null) {
                    tapClickListener.onTapClick(ZoomImageView.this);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging works only while zoomed in; at scale 1 the image stays fitted.
                if (scale > 1f) {
                    // Distances are negated because the detector reports the scroll distance
                    // opposite to the finger's motion.
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyZoom();
                }
                return true;
            }
        });
    }

    public void setOnTapClickListener(OnTapClickListener listener) {
        tapClickListener = listener;
    }

    /**
     * At scale 1 the zoom matrix is cleared and the fitted view comes back. Above 1, the
     * drawable's intrinsic size is mapped to the view by a centring fit, and the zoom and pan are
     * applied after it in view coordinates.
     */
    private void applyZoom() {
        if (scale <= 1f) {
            zoomMatrix.reset();
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        setScaleType(ScaleType.MATRIX);
        Matrix fit = new Matrix();
        // With no drawable the fit matrix stays the identity, so only the zoom matrix applies.
        if (getDrawable() != null) {
            fit.setRectToRect(
                    new android.graphics.RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
                    new android.graphics.RectF(0, 0, getWidth(), getHeight()),
                    Matrix.ScaleToFit.CENTER);
        }
        fit.postConcat(zoomMatrix);
        setImageMatrix(fit);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Every event is consumed, so both detectors see the whole gesture.
        return true;
    }
}
