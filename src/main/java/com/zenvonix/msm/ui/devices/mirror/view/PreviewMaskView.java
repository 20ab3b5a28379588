/*
 * Paints an opaque background with a transparent circular hole ringed by a 3dp white band, drawing
 * straight into the view's own surface each time onDraw runs. The hole's diameter is circleScale
 * times the shorter side, and getCircleMargin reports the gap that leaves so other views can line
 * up with it. Size is taken from the first global layout and then pinned into the layout params.
 * Touches are tested against a separate radius and yOffset, centred at height/2 minus yOffset, and
 * those inside go to a PreviewTouchListener.
 */
package com.zenvonix.msm.ui.devices.mirror.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.R;

public class PreviewMaskView extends SurfaceView implements ViewTreeObserver.OnGlobalLayoutListener {
    private final String tag = PreviewMaskView.class.getSimpleName();
    private int radius = 0;
    private RectF bounds = null;
    private PreviewTouchListener touchListener = null;
    private boolean showCircle = false;
    private int yOffset = 0;
    int height = 0;
    int width = AppUtils2.getScreenWidth();
    /**
     * Every constructor replaces this with the margin_bg colour resource, so the parsed value
     * never reaches drawMask.
     */
    private int backgroundColor = Color.parseColor("#f5f5f5");
    public PreviewMaskView(Context context){
        super(context);
        registerLayoutListener(context);
    }
    public PreviewMaskView(Context context, AttributeSet attr){
        super(context,attr);
        registerLayoutListener(context);
    }

    public PreviewMaskView(Context context, AttributeSet attr, int style){
        super(context,attr,style);
        registerLayoutListener(context);
    }
    private void registerLayoutListener(Context context){
        this.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // A SurfaceView skips onDraw unless told otherwise, and onDraw paints the mask.
        setWillNotDraw(false);
        backgroundColor = ContextCompat.getColor(context, R.color.margin_bg);
    }
    /**
     * Used only by the hit test; the drawn hole's size comes from circleScale instead.
     */
    public void setRadius(int radius){
        this.radius = radius;
    }

    public void setOnTouchListener(PreviewTouchListener touchListener){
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
        // Runs only until onGlobalLayout stores a nonzero height.
        if (height==0){
            //尚未获得高度时，按当前宽度精确测量
            this.measure(
                    MeasureSpec.makeMeasureSpec(width,MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height,MeasureSpec.EXACTLY)
            );
            width = this.getMeasuredWidth();
            height = this.getMeasuredHeight();
        }
        // The mask goes to the surface through the holder, not to this canvas, so every
        // invalidate, such as from setCircleScale, repaints it.
        drawOnSurface();
        super.onDraw(canvas);
    }

    @Override
    public void onGlobalLayout() {
        ViewGroup.LayoutParams parm = this.getLayoutParams();
        parm.height = this.getHeight();
        height = parm.height;
        parm.width = this.getWidth();
        width = parm.width;
        // Pins the size once: setLayoutParams lays the view out again, which would call this
        // listener on every pass.
        this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.setLayoutParams(parm);
    }

    public interface PreviewTouchListener{
        boolean onTouch(View v, MotionEvent event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Adding yOffset places the hit centre yOffset pixels above the middle. Example: 1080 by
        // 1080, yOffset 50, radius 100, touch at (540, 500): touchY is 500 - 540 + 50 = 10, and
        // 100 < 10000, so the listener is called.
        float touchX = event.getX() - width/2;
        float touchY = (event.getY() - height/2) + yOffset;
        double distance = touchX * touchX + touchY * touchY;
        if (distance < radius * radius){
            return touchListener.onTouch(this,event);
        }
        return false;
    }

    private void drawOnSurface(){
        SurfaceHolder holder = this.getHolder();
        // The translucent format lets the cleared hole show what lies behind the surface.
        holder.setFormat(PixelFormat.TRANSLUCENT);
        Canvas canvas = null;
        try{
            canvas = holder.lockCanvas();
            // lockCanvas gives null while the surface is not ready; that frame is then skipped,
            // and unlockCanvasAndPost runs only for a canvas that was locked. Exceptions are
            // logged and not rethrown.
            if (canvas!=null){
                drawMask(canvas,width,height);
            }
        } catch (Exception ex){
            ex.printStackTrace();
            LogUtils.logError(tag,ex.toString());
        } finally {
            if (canvas!=null){
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    private final float baseScale = 0.85f;
    /**
     * setCircleScale takes any value; drawMask later caps it at 1 and stores the cap back, but
     * nothing raises small or negative values.
     */
    private float circleScale = baseScale;
    /**
     * Scratch fields rewritten by both getCircleMargin and drawMask.
     */
    int minSize;
    float circleDiameter;

    public void setCircleScale(float scale) {
        circleScale = scale;
        invalidate();
    }

    /**
     * Uses the measured size and the uncapped circleScale. Example: 1080 by 1920 at 0.85 gives
     * minSize 1080, diameter 918 and margin 81; a scale of 1.2 set before any draw gives -108.
     */
    public float getCircleMargin() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width <= height) {
            minSize = width;
        } else {
            minSize = height;
        }
        circleDiameter = minSize * circleScale;
        return (minSize - circleDiameter) / 2f;
    }

    /**
     * 遮罩图层
     */
    private void drawMask(Canvas canvas, int width, int height){
        // The whole surface is filled first so the white disc and the clearing step act on a known
        // background.
        Paint bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(backgroundColor);
        RectF rectF = new RectF(0,0,width,height);
        canvas.drawRect(rectF,bgPaint);

        int globalCx = width/2;
        int globalCy = height/2;

        // 实际基准像素值
        if (width <= height) {
            minSize = width;
        } else {
            minSize = height;
        }

        if (circleScale > 1f) {
            circleScale = 1f;
        }
        // Example: 1080 by 1920 at 0.85 gives diameter 918 and radius 459, centred at (540, 960).
        circleDiameter = minSize * circleScale;
        float circleRadius = circleDiameter / 2f;


        //白色圆环
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(globalCx,globalCy,circleRadius,paint);

        Paint outPaint = new Paint();
        outPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        outPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // CLEAR writes transparent pixels inside a disc 3dp smaller, leaving only a 3dp white ring
        // around the hole.
        canvas.drawCircle(globalCx,globalCy,circleRadius - AppUtils2.dpToPx(3),outPaint);

        outPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }
}
