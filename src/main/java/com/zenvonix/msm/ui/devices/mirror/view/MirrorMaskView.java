/*
 * Paints a supplied drawable as a mask, can draw a solid red circle over it, and passes touches
 * inside that circle to a MirrorTouchListener. Width and height come from the global-layout
 * listener, with a forced measure in onDraw as a fallback while height is still 0. The drawn
 * circle and the hit test share radius and yOffset, both centred on the view's middle shifted down
 * by yOffset, so they stay aligned.
 */
package com.zenvonix.msm.ui.devices.mirror.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.zenvonix.cblib.common.utils.AppUtils2;

public class MirrorMaskView extends AppCompatImageView implements ViewTreeObserver.OnGlobalLayoutListener {
    private final String tag = MirrorMaskView.class.getSimpleName();
    private int radius = 0;
    private RectF bounds = null;
    /** 遮罩图层 */
    protected Drawable drawable;
    private MirrorTouchListener touchListener = null;
    private boolean showCircle = false;
    private int yOffset = 0;
    int height = 0;
    /**
     * Starts at the screen width so the fallback measure in onDraw has a width before layout has
     * reported one.
     */
    int width = AppUtils2.getScreenWidth();
    public MirrorMaskView(Context context,AttributeSet attr){
        super(context,attr);
        registerLayoutListener(context);
    }

    public MirrorMaskView(Context context,AttributeSet attr,int style){
        super(context,attr,style);
        registerLayoutListener(context);
    }
    private void registerLayoutListener(Context context){
        this.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }
    /**
     * Radius in pixels for both the red circle and the hit test; at the default 0 no touch passes
     * the strict less-than check.
     */
    public void setRadius(int radius){
        this.radius = radius;
    }

    /**
     * Only this setter invalidates; radius, circle and offset changes show at the next redraw.
     */
    public void setDrawable(Drawable drawable){
        this.drawable = drawable;
        this.invalidate();
    }
    public void setOnTouchListener(MirrorTouchListener touchListener){
        this.touchListener = touchListener;
    }
    public void setShowCircle(boolean isShow){
        this.showCircle = isShow;
    }
    public void setYOffset(int offset){
        this.yOffset = offset;
    }
    @Override
    protected void onDraw(Canvas canvas){
        if (height==0){
            //尚未获得高度时，按当前宽度精确测量
            this.measure(
                    MeasureSpec.makeMeasureSpec(width,MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height,MeasureSpec.EXACTLY)
            );
            width = this.getMeasuredWidth();
            height = this.getMeasuredHeight();
        }
        // setDrawable must have run before the first draw. Order matters: mask first, circle on
        // top, then the image view's own content last.
        drawable.draw(canvas);
        if (showCircle){
            Paint paint = new Paint();
            paint.reset();
            paint.setARGB(255,255,0,0);
            // Example: a 1080 by 1200 view with yOffset 100 puts the circle centre at (540, 700).
            int globalCx = width/2;
            int globalCy = height/2;
            canvas.drawCircle(globalCx,globalCy + yOffset,radius,paint);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onGlobalLayout() {
        ViewGroup.LayoutParams parm = this.getLayoutParams();
        parm.height = this.getHeight();
        height = parm.height;
        parm.width = this.getWidth();
        width = parm.width;
        this.setLayoutParams(parm);
    }

    public interface MirrorTouchListener{
        boolean onTouch(View v, MotionEvent event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Compares squared distance from the circle centre with radius squared. Example: width
        // 1080, height 1200, yOffset 100, radius 80 and a touch at (600, 650) give 60 and -50, so
        // 6100 < 6400 and the listener decides; outside, false leaves the event unconsumed.
        float touchX = event.getX() - width/2;
        float touchY = (event.getY() - height/2) - yOffset;
        double distance = touchX * touchX + touchY * touchY;
        if (distance < radius * radius){
            return touchListener.onTouch(this,event);
        }
        return false;
    }

}
