/*
 * Camera preview surface that drives the shared CameraInterface from its own surface lifecycle. It
 * opens the camera when the surface is created, resizes itself and starts the preview when the
 * surface changes, and releases the camera when the surface is destroyed. Its height is tied to
 * the screen width at a 4:3 ratio.
 */
package com.zenvonix.msm.ui.devices.skinscan;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.zenvonix.cblib.common.utils.AppUtils2;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    SurfaceHolder holder;//预览变量
    Context context;
    int previewHeight;
    int screenWidth = AppUtils2.getDisplaySize().x;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        holder = getHolder();
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(this);
        // The multiplication runs before the integer division, e.g. a 1080-pixel-wide screen gives
        // 1080 * 4 / 3 = 1440.
        previewHeight = screenWidth * 4/3;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i("CameraSurfaceView", "surfaceCreated...");
        CameraInterface.getInstance().openCamera((CameraInterface.PhotoCallback) null, 1);

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i("CameraSurfaceView", "surfaceChanged...");
        setLayoutParams(new FrameLayout.LayoutParams(screenWidth, previewHeight));
        // This uses the holder stored in the constructor rather than the callback's parameter, and
        // the 1.333 ratio matches the 4:3 height set just above.
        CameraInterface.getInstance().startPreview(this.holder, 1.333F);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i("CameraSurfaceView", "surfaceDestroyed...");
        CameraInterface.getInstance().releaseCamera();
    }

    public SurfaceHolder getSurfaceHolder() {
        return this.holder;
    }
}
