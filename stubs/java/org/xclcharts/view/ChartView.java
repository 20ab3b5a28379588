// Stand-in for the XCL-Charts library (not served by a registry; the app uses its minified names): only the members this app calls.
package org.xclcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.xclcharts.renderer.AxesChart;

/**
 * View that draws a chart. Subclasses draw in render, drawChart or a(Canvas) (the app's views
 * use each of these names; each one by default hands on to the next). A chart bound with
 * bindTouch (also named bindChart and a) is panned by finger drags when it allows that.
 */
public class ChartView extends View {
    private AxesChart touchChart;
    private float lastX;

    public ChartView(Context context) {
        super(context);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bindTouch(View view, AxesChart chart) {
        touchChart = chart;
    }

    public void bindChart(View view, AxesChart chart) {
        bindTouch(view, chart);
    }

    public void a(View view, AxesChart chart) {
        bindTouch(view, chart);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        render(canvas);
    }

    public void render(Canvas canvas) {
        drawChart(canvas);
    }

    public void drawChart(Canvas canvas) {
        a(canvas);
    }

    public void a(Canvas canvas) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchChart == null || !touchChart.isPannable()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                touchChart.panBy(event.getX() - lastX);
                lastX = event.getX();
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
