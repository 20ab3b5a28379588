/*
 * Draws one polyline of float values over string x labels on a fixed y scale of six labels, 0 to
 * 100. It lets the user drag the chart sideways when the points overflow the width. onLayout fixes
 * the origin and scroll bounds. onDraw paints the series, then the axes, then the y labels from
 * those fields. onTouchEvent moves xInit between minXInit and maxXInit and invalidates. Callers
 * fill the data through the live lists returned by getX_coords and getValues.
 */
package com.zenvonix.msm.record.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zenvonix.cblib.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontally scrollable line chart. Points are spaced interval+10 px apart, and y labels sit
 * interval px apart up from yOrigin. Geometry is computed in onLayout when the layout changes;
 * minXInit is computed again on each touch, so data added to xCoords later can be scrolled to.
 */
@SuppressLint("ClickableViewAccessibility")
public class CBLineChartView extends View {
    //x轴原点
    private int xOrigin;
    //y轴原点
    private int yOrigin;
    //xy文本的宽度
    private float textWidth;
    //xy轴的线的宽度
    private int xyLineWidth;
    //x轴坐标起始点
    private int xInit;
    //x轴最小x坐标点
    private int minXInit;
    //x轴最大x坐标点
    private int maxXInit;
    //x轴刻度间空隙
    private int interval;
    //x轴坐标点
    private List<String> xCoords;
    //y轴刻度
    private List<String> yLabels;
    //坐标点线的颜色
    private int lineColor;
    //x,y轴的颜色
    private int xyLineColor;
    //x,y轴文本的颜色
    private int xyTextColor;
    //x,y轴文本的大小
    private int xyTextSize;
    //背景颜色
    private int bgColor;
    //数值
    private List<Float> values;
    //获得宽与高
    private int viewWidth, viewHeight;
    private int padding;


    public CBLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);

    }

    public CBLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);

    }

    private void initView(Context context, AttributeSet attrs) {
        //初始化数据
        xyLineColor = Color.GRAY;
        xyLineWidth = 5;
        xyTextColor = Color.BLACK;
        xyTextSize = 20;
        lineColor = Color.GRAY;
        interval = 100;
        bgColor = Color.WHITE;
        xCoords = new ArrayList<>();
        yLabels = new ArrayList<>();
        values = new ArrayList<>();
        // Six labels, 0, 20, … 100. yOrigin and the label positions both depend on this count, so
        // each added label moves the x axis down by interval px.
        for (int i = 0; i < 6; i++) {
            yLabels.add("" + i * 20);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            viewWidth = this.getWidth();
            viewHeight = this.getHeight();
            //获取y轴标签最长宽度
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(xyTextSize);
            // Measured from the last label, "100" by default, which is taken as the widest.
            // drawYLabels later overwrites this field with its own measurements.
            textWidth = paint.measureText(yLabels.get(yLabels.size() - 1));
            //确保坐标间有间距
            padding = 10;
            //x,y轴原点
            xOrigin = (int) (textWidth + padding + xyLineWidth * 2);
            // Derived from the label count and interval, 6 * 100 = 600 px with the defaults, not
            // from viewHeight. The plot height is therefore the same in any view size.
            yOrigin = yLabels.size() * interval;
            //刻度x起始点
            xInit = xOrigin + 10;
            //最小坐标
            minXInit = viewWidth - xOrigin - xCoords.size() * (interval + 10);
            //最大坐标
            maxXInit = xInit;
            setBackgroundColor(bgColor);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // The axes and labels are painted after the series, so they sit on top of any part of the
        // line scrolled left of xOrigin.
        drawSeries(canvas);
        drawAxes(canvas);
        drawYLabels(canvas);
    }

    //画x,y轴
    private void drawAxes(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(xyLineColor);
        paint.setStrokeWidth(xyLineWidth);
        canvas.drawLine(xOrigin, 0, xOrigin, yOrigin, paint);
        canvas.drawLine(xOrigin, yOrigin, viewWidth, yOrigin, paint);
    }

    //画y轴值
    private void drawYLabels(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.GRAY);
        paint.setTextSize(xyTextSize);
        paint.setColor(xyTextColor);
        for (int i = yLabels.size() - 1; i >= 0; i--) {
            textWidth = paint.measureText(yLabels.get(i));
            // Right-aligns each label 6 px plus the axis width left of the y axis. Label i sits at
            // yOrigin - interval * i plus half the text size, so "100" (i = 5) lands near 600 -
            // 500 = 100 with the defaults.
            canvas.drawText(yLabels.get(i), xOrigin - textWidth - 6 - xyLineWidth, yOrigin - interval * i + xyTextSize / 2, paint);
        }
    }

    //画坐标点与折线
    @SuppressLint("ResourceAsColor")
    private void drawSeries(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Log.i("xinit", "" + xInit);
        paint.setTextSize(xyTextSize);
        paint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        for (int i = 0; i < xCoords.size(); i++) {
            // The spacing interval + 10 matches the per-point width used for minXInit.
            // values.get(i) requires values to hold at least as many entries as xCoords.
            int x = xInit + (interval + 10) * i;
            int y = (int) toScreenY(values.get(i));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            LogUtils.info("1","PATH="+x+","+y);
            paint.setColor(Color.GRAY);
            String xValue = xCoords.get(i);
            paint.setColor(xyTextColor);
            // Each x label is centred under its point, placed below the axis by the text size plus
            // twice the axis width.
            canvas.drawText(xValue, x - paint.measureText(xValue) / 2, yOrigin + xyTextSize + xyLineWidth * 2, paint);
        }
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(xyLineWidth);
        paint.setColor(lineColor);
        canvas.drawPath(path,paint);
    }

    //计算实际坐标点
    private float toScreenY(float valueY) {
        float result;
        double coordinateAcceleration = interval / 20.0;
        // Scale matches the y labels (20 units per interval), so 100 maps to 600 - 500 = 100 with
        // the defaults. Values are not clamped to the axis.
        result = (float) (yOrigin - valueY * coordinateAcceleration);
        return result;
    }

    /**
     * Last pointer x seen, updated on ACTION_DOWN and on each ACTION_MOVE, so each move adds only
     * the distance since the previous event.
     */
    float touchStartX = 0.0f;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Recomputed here so that data added after layout counts, while maxXInit keeps its
        // onLayout value. Returning false when everything fits means the view does not take the
        // gesture.
        minXInit = viewWidth - xOrigin - xCoords.size() * (interval + 10);
        //正常情况下，不需要滚动
        if (minXInit >= maxXInit) {
            return false;
        } else {
            //超出范围后
            switch (event.getAction()) {
                //点击事件
                case MotionEvent.ACTION_UP:
                    break;
                //点击按下
                case MotionEvent.ACTION_DOWN:
                    touchStartX = event.getX();
                    break;
                //移动事件
                case MotionEvent.ACTION_MOVE:
                    float x = event.getX() - touchStartX;
                    touchStartX = event.getX();
                    // Example with maxXInit 63 and minXInit -73: from xInit 63, a +20 drag would
                    // give 83, so xInit stays at 63. From -60, a -30 drag stops at -73.
                    if (xInit + x > maxXInit) {
                        xInit = maxXInit;
                    } else if (xInit + x < minXInit) {
                        xInit = minXInit;
                    } else {
                        xInit = (int) (xInit + x);
                    }
                    invalidate();
                    break;
            }
        }
        return true;
    }

    public int getXori() {
        return xOrigin;
    }

    /**
     * Like the other geometry setters, this value holds only until the next layout with changed
     * true, when onLayout computes it again.
     */
    public void setXori(int xori) {
        this.xOrigin = xori;
    }

    public int getYori() {
        return yOrigin;
    }

    public void setYori(int yori) {
        this.yOrigin = yori;
    }

    public int getXinit() {
        return xInit;
    }

    public void setXinit(int xinit) {
        this.xInit = xinit;
    }

    public int getMinXinit() {
        return minXInit;
    }

    public void setMinXinit(int minXinit) {
        this.minXInit = minXinit;
    }

    public int getMaxXinit() {
        return maxXInit;
    }

    public void setMaxXinit(int maxXinit) {
        this.maxXInit = maxXinit;
    }

    public int getXylinecolor() {
        return xyLineColor;
    }

    public void setXylinecolor(int xylinecolor) {
        this.xyLineColor = xylinecolor;
    }

    public int getXylinewidth() {
        return xyLineWidth;
    }

    public void setXylinewidth(int xylinewidth) {
        this.xyLineWidth = xylinewidth;
    }

    public int getXytextcolor() {
        return xyTextColor;
    }

    public void setXytextcolor(int xytextcolor) {
        this.xyTextColor = xytextcolor;
    }

    public int getXytextsize() {
        return xyTextSize;
    }

    public void setXytextsize(int xytextsize) {
        this.xyTextSize = xytextsize;
    }

    public int getLinecolor() {
        return lineColor;
    }

    public void setLinecolor(int linecolor) {
        this.lineColor = linecolor;
    }

    public int getInterval() {
        return interval;
    }

    /**
     * The point spacing, label spacing, toScreenY and the touch bound use the new value at once.
     * xOrigin, yOrigin and maxXInit keep the old one until the next changed layout.
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getBgColor() {
        return bgColor;
    }

    /**
     * Applied only in onLayout with changed true, through setBackgroundColor.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * Returns the live list, and the view keeps no copy. Changes made through it reach minXInit
     * on the next touch.
     */
    public List<String> getX_coords() {
        return xCoords;
    }


    /**
     * Live list read by index alongside xCoords in drawSeries, so the two lists must stay aligned.
     * A redraw happens only on the next invalidate.
     */
    public List<Float> getValues() {
        return values;
    }
}
