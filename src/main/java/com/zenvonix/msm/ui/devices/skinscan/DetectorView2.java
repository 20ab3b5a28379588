/*
 * Transparent surface that sits on top of its window. When the surface is created it posts one
 * frame with nothing drawn, and on every surface change it records the new width and height.
 */
package com.zenvonix.msm.ui.devices.skinscan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class DetectorView2 extends SurfaceView implements SurfaceHolder.Callback {
    /* 获得SurfaceHolder对象 */
    protected SurfaceHolder holder;
    /* 声明Canvas对象 */
    Canvas canvas;

    private int width;
    private int height;

    public DetectorView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        /* 获得SurfaceHolder对象 */
        holder = getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSPARENT);
        // Together with the transparent pixel format, this puts the surface above the window so
        // that content beneath it stays visible.
        setZOrderOnTop(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // lockCanvas can return null when the surface is not ready, so the canvas is posted only
        // when one was obtained.
        canvas = this.holder.lockCanvas();
        if (canvas != null) {
            this.holder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
