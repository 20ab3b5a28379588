/*
 * A SurfaceView that serves as a DisplaySurface: it returns itself as the view, its holder's
 * Surface for drawing, and its laid-out width and height as the display size. Every constructor
 * makes it focusable, including in touch mode, and measurement takes the offered sizes as they
 * are.
 */
package com.zenvonix.cblib.mirror.v21.gui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceView;

public class CBSurfaceView extends SurfaceView implements DisplaySurface {
    int measuredWidth;
    public CBSurfaceView(Context context) {
        super(context);
        initFocus();
    }

    public CBSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFocus();
    }

    public CBSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFocus();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CBSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initFocus();
    }

    public Surface getSurface() {
        return getHolder().getSurface();
    }

    @Override
    public SurfaceView getSurfaceView() {
        return this;
    }

    @Override
    public int getDisplayWidth() {
        // This is the layout size, so it is 0 until the view has been laid out.
        return getWidth();
    }

    @Override
    public int getDisplayHeight() {
        return getHeight();
    }

    private void initFocus() {
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec mode is ignored, so AT_MOST 1080 and EXACTLY 1080 both give a width of 1080 and
        // the view takes all the space it is offered.
        int windowWidth = MeasureSpec.getSize(widthMeasureSpec);
        int windowHeight = MeasureSpec.getSize(heightMeasureSpec);
        measuredWidth = windowWidth;
        setMeasuredDimension(windowWidth, windowHeight);
    }
}
