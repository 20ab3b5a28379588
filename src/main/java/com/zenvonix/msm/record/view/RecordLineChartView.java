/*
 * Shows a line chart built from fixed sample data: seven category labels and one series of seven
 * values, configured on chartData in the constructor. A background thread running animateSeries
 * hands chartData a growing prefix of dataSeries every 150 ms and requests redraws. Drawing is
 * delegated to chartData in the a(Canvas) override, and onSizeChanged passes the new width and
 * height to chartData.
 */
package com.zenvonix.msm.record.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.a.b;
import org.xclcharts.a.c;
import org.xclcharts.b.d;
import org.xclcharts.b.e;
import org.xclcharts.renderer.XEnum;

/**
 * 折线图
 */
public class RecordLineChartView extends DemoView implements Runnable {

    private String tag = RecordLineChartView.class.getSimpleName();
    private b chartData = new b();
    private LinkedList<String> categories = new LinkedList<String>();
    private LinkedList<c> dataSeries = new LinkedList<c>();
    /**
     * Stays empty because initExtras adds nothing; it is passed to chartData in the last animation
     * round.
     */
    private List<org.xclcharts.a.a> extraSeries = new LinkedList<org.xclcharts.a.a>();
    List<org.xclcharts.renderer.b.a> renderers = new ArrayList<org.xclcharts.renderer.b.a>();
    private OnChartClickListener clickListener = null;

    public RecordLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCharts();
    }

    public RecordLineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCharts();
    }

    private void initCharts() {
        // Categories are filled before configChart because configChart hands that same list to
        // chartData.
        initCategories();
        initSeries();
        initExtras();
        configChart();
        // The thread first sleeps 150 ms, so it supplies no series until then.
        new Thread(this).start();
        a(this, chartData);
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        chartData.f(w, h);
    }

    private void configChart() {
        // Any exception skips the remaining configuration steps and is only logged.
        try {
            int[] ltrb = getBarLnDefaultSpadding();
            // The left value comes from the same helper with 45f instead of from element 0; the
            // other three values are elements 1 to 3 of getBarLnDefaultSpadding.
            chartData.a(org.xclcharts.b.b.a(getContext(), 45f), ltrb[1], ltrb[2], ltrb[3]);

            chartData.a(categories);//设置分类轴的标签数据

            chartData.g().a(3500d);
            chartData.g().b(100d);
            chartData.g().c(5d);

            chartData.D().a();

            chartData.g().j().setStrokeWidth(2);
            chartData.g().k().setStrokeWidth(2);

            chartData.g().o();

            chartData.h().j().setStrokeWidth(2);
            chartData.h().m();

            // Parses each label as a double and prints it with no decimals, so "1200.0" becomes
            // "1200". A non-numeric label makes parseDouble throw.
            chartData.g().a(new e() {
                @Override
                public String a(String label) {
                    Double d = Double.parseDouble(label);
                    return new DecimalFormat("#0").format(d).toString();
                }
            });
            chartData.a(new d(){

                @Override
                public String a(Double arg0) {
                    return new DecimalFormat("#0").format(arg0).toString();
                }

            });
            chartData.a(false);

            chartData.Y();
            chartData.b(false);

            chartData.s().a(150f);

            //设置标签伸展方向
            chartData.h().a(XEnum.LabelLineFeed.ODD_EVEN);

            chartData.a(XEnum.PanMode.HORIZONTAL);
        } catch (Exception e) {
            Log.e(tag, e.toString());
        }

    }

    private void initSeries() {

        LinkedList<Double> dataSeriesA = new LinkedList<Double>();
        dataSeriesA.add(400d);
        dataSeriesA.add(480d);
        dataSeriesA.add(500d);
        dataSeriesA.add(560d);
        dataSeriesA.add(800d);
        dataSeriesA.add(950d);
        dataSeriesA.add(1200d);

        // The only series, with seven values lined up one to one with the seven categories.
        c lineSeries = new c("单间(5层光线好)", dataSeriesA, Color.rgb(234, 83, 71));
        lineSeries.a(XEnum.DotStyle.DOT);
        dataSeries.add(lineSeries);


    }

    private void initCategories() {
        categories.add("2006");
        categories.add("2007");
        categories.add("2008");
        categories.add("2009");
        categories.add("2010");
        categories.add("2011");
        categories.add("2012");
    }

    private void initExtras() {
    }

    @Override
    public void a(Canvas canvas) {
        try {
            chartData.t(canvas);
        } catch (Exception e) {
            Log.e(tag, e.toString());
        }
    }

    @Override
    public void run() {
        try {
            animateSeries();//动画
        } catch (Exception e) {
            // An exception ends the thread after it sets the interrupt flag, and the chart keeps
            // whatever series it last received.
            Thread.currentThread().interrupt();
        }
    }

    private void animateSeries() {

        try {
            // Each round sleeps 150 ms and passes a new list holding series 0 to i. With the
            // single series here there is one round, and that round also runs the final-round
            // calls and passes the empty extraSeries.
            int nSize = dataSeries.size();
            for (int i = 0; i < nSize; i++) {
                Thread.sleep(150);
                LinkedList<c> animateData
                        = new LinkedList<c>();
                for (int m = 0; m <= i; m++) {
                    animateData.add(dataSeries.get(m));
                }

                chartData.b(animateData);

                if (i == nSize - 1) {
                    chartData.g().e();
                    chartData.g().o();
                    chartData.d(extraSeries);
                }
                // postInvalidate is used because this runs on the animation thread, not the UI
                // thread.
                this.postInvalidate();
            }
        } catch (Exception e) {
            Thread.currentThread().interrupt();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Only ACTION_UP is acted on, after the superclass has seen the event. Returning true for
        // every event keeps the rest of each gesture coming to this view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (chartData.Z()) {
                chartData.aa().a(event.getX(), event.getY());
                if (chartData.aa().b()) this.invalidate();
            }
        }
        return true;
    }

    public interface OnChartClickListener {

    }

    /**
     * Overloads View.setOnClickListener by parameter type and only stores the listener in
     * clickListener.
     */
    public void setOnClickListener(OnChartClickListener _listener) {
        clickListener = _listener;
    }

}
