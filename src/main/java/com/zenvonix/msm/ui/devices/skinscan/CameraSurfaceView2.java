/*
 * Transparent push-buffer preview surface with the same 4:3 height rule as the callback-driven
 * preview view. It registers no surface callback and never touches the camera itself, and callers
 * reach its holder through getSurfaceHolder.
 */
package com.zenvonix.msm.ui.devices.skinscan;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenvonix.cblib.common.utils.AppUtils2;

public class CameraSurfaceView2 extends SurfaceView{
    SurfaceHolder holder;//预览变量
    Context context;
    int previewHeight;
    /**
     * The display width is read once, when the instance is created, so a later change in display
     * size does not reach this field.
     */
    int screenWidth = AppUtils2.getDisplaySize().x;

    public CameraSurfaceView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        holder = getHolder();
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        previewHeight = screenWidth * 4/3;
    }

    public SurfaceHolder getSurfaceHolder() {
        return this.holder;
    }
}
