/*
 * Draws, on each onDraw pass, a stretched background drawable with a fixed white cubic curve on
 * top, on a translucent SurfaceView surface. initPaint sets up the surface format, the stroke
 * paint and the drawable once, from the constructor. setWillNotDraw(false) is what makes onDraw
 * run at all.
 */
package com.zenvonix.msm.ui.devices.mirror.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenvonix.msm.R;

public class CurveSurfaceView extends SurfaceView {

    private final Paint paint = new Paint();
    private final Path path = new Path();
    private final Rect bounds = new Rect();
    private SurfaceHolder holder;
    private Drawable background;
    private Context context;

    /**
     * The translucent format lets views behind the surface show through where nothing is drawn.
     */
    public void initPaint() {
        holder = this.getHolder();

        holder.setFormat(PixelFormat.TRANSLUCENT);
        // sets paint properties.
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5.0f);
        paint.setColor(Color.WHITE);

        background = getResources().getDrawable(R.drawable.curve_bg);
    }

    public CurveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
        // A SurfaceView skips onDraw unless told otherwise.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // CLEAR mode wipes the canvas to fully transparent pixels before the background is
        // painted.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        bounds.set(0, 0, getWidth(), getHeight());
        background.setBounds(bounds);
        background.draw(canvas);

        // The curve uses fixed pixel coordinates, from (100, 700) to (700, 300), with control
        // points (800, 300) and (100, 300), whatever the view size.
        path.moveTo(100, 700);

        path.cubicTo(800, 300,
                100, 300,
                700, 300);

        canvas.drawPath(path, paint);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches get the default SurfaceView handling.
        return super.onTouchEvent(event);
    }
}
