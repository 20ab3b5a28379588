/*
 * Plots a list of ChartPoint values as a line series with the xclcharts library and shows a
 * tooltip for a tapped point. setChartPoint is the main entry: it copies the input, pads short
 * lists with hidden filler points, fills points, tipTexts and labels in one pass and calls
 * refreshChart, which configures chart and binds the parent's gesture handling. points and
 * tipTexts stay index-aligned and both start with a sentinel entry, so the tap handler reads the
 * tip at the tapped position and reports that position minus one to the PointClickListener.
 * drawChart paints an optional background before rendering chart.
 */
package com.zenvonix.msm.ui.devices.mirror.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.zenvonix.cblib.common.model.ChartPoint;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.a.e;
import org.xclcharts.a.f;
import org.xclcharts.a.g;
import org.xclcharts.c.a.c;
import org.xclcharts.renderer.XEnum;

public class RecordSplineChartView extends MirrorCurveView {
    private String tag = RecordSplineChartView.class.getSimpleName();
    /**
     * All configuration goes to this single instance; onSizeChanged sizes it and drawChart renders
     * it.
     */
    private f chart = new f();
    //X轴的标注
    private LinkedList<String> labels = new LinkedList<String>();

    /**
     * Each refreshChart appends one series built from points; onChartTap picks one by the hit
     * record's series index.
     */
    private LinkedList<g> lines = new LinkedList<g>();
    private Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> tipTexts = new ArrayList<String>();
    /**
     * Index-aligned with tipTexts when filled by setChartPoint, setChartPoint0 or the int[]
     * setLinePoints.
     */
    private List<e> points = new ArrayList<>();

    private List<ChartPoint> chartPoints = null;
    private int lineColor = -1;
    private int dotColor = -1;
    private String[] toolTips = null;
    private boolean needBg = false;
    private final int defaultBgColor = Color.parseColor("#b3aed5");
    /**
     * defaultBgColor doubles as a marker: drawChart draws the curve_bg bitmap only while bgColor
     * still equals it, and a flat fill otherwise. bgColor also feeds the dashed paint, tooltip
     * paints and other calls in buildChart, so set it before setChartPoint.
     */
    private int bgColor = defaultBgColor;
    private PointClickListener pointClickListener = null;
    public interface PointClickListener {
        void onPointSelected(int index);
    }
    /**
     * Only this constructor sets the line and dot colours; the XML constructors leave both at -1.
     */
    public RecordSplineChartView(Context context, int color, int dotColor) {
        super(context);
        setLineColor(color);
        setlinePlotDotColor(dotColor);
    }
    public RecordSplineChartView(Context context, AttributeSet attr){
        super(context,attr);
    }
    public RecordSplineChartView(Context context, AttributeSet attr, int defStyle){
        super(context,attr,defStyle);
    }

    /**
     * Order matters: addLineSeries must run before buildChart hands lines to chart; getChartLabels
     * returns labels without changing it.
     */
    private void refreshChart(int pointCount){
        getChartLabels();
        addLineSeries();
        addAxisAnchors();
        buildChart(pointCount);
        //绑定手势滑动事件
        bindTouch(this,chart);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps chart's size in step with the view on every size change.
        chart.f(w,h);
    }

    @Override
    protected int[] getBarLnDefaultSpadding()
    {
        // Padding in ltrb order, 16, 20, 10 and 25 dp converted to pixels, applied to chart at the
        // start of buildChart.
        int[] ltrb = new int[4];
        ltrb[0] = AppUtils2.dpToPx(16);
        ltrb[1] = AppUtils2.dpToPx(20);
        ltrb[2] = AppUtils2.dpToPx(10);
        ltrb[3] = AppUtils2.dpToPx(25);
        return ltrb;
    }
    /**
     * Every setting runs inside one try, so an exception is logged and skips all later settings,
     * leaving chart partly configured.
     */
    private void buildChart(int pointCount){
        try{
            int[] ltrb = this.getBarLnDefaultSpadding();
            chart.a(ltrb[0],ltrb[1],ltrb[2],ltrb[3]);
            //隐藏标题
            chart.b("");
            //标签放在下方
            chart.E().a(XEnum.VerticalAlign.BOTTOM);
            chart.E().c().setColor(Color.WHITE);
            chart.E().d().setColor(Color.WHITE);

            chart.b(padding);
            chart.a(padding+2);
            chart.N();
            //在X轴上显示的标注
            chart.a(labels);
            chart.b(lines);

            chart.g().a(20.0);
            chart.g().b(5.0);

            // pointCount is the caller's original count, before padding. Six or fewer takes the
            // fixed 5.0 branch, with the extra call only at exactly 6.
            if(pointCount<=6){
                chart.a(5.0);
                chart.V();
                if(pointCount==6){
                    chart.U();
                }
            } else {
                chart.a((double) (pointCount-1));
                // Beyond six points the width grows by a sixth of the screen per point; screen
                // width 1080 and 10 points give 1080 / 6 * 10 = 1800, the integer division done
                // first.
                chart.C().a((float) (AppUtils2.getScreenWidth() / 6 * pointCount));
                chart.U();
            }

            chart.b(0.0);

            org.xclcharts.renderer.plot.g plotGrid = chart.D();
            //隐藏轴上分隔线
            plotGrid.b();
            //隐藏背景网格
            plotGrid.d();

            //光标跟踪线
            chart.C().a(false,bgColor);
            chart.h().j().setColor(Color.WHITE);
            chart.h().j().setTextSize(6);
            chart.h().m();
            chart.h().h();
            chart.h().a(XEnum.AxisLineStyle.DASHED);
            chart.h().l().setColor(AppUtils2.getColor(R.color.mirror_text_color));
            chart.h().l().setTypeface(AppUtil.getDefaultTypeface());

            chart.h().d(20);
            //设置字体大小
            chart.h().l().setTextSize(AppUtils2.dpToPx((float) labelCount));

            chart.ab();

            chart.O();
            chart.B().b();
            //隐藏Y轴数据轴
            chart.g().f();

            //分类轴线
            Paint dDarkStylePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dDarkStylePaint.setStyle(Paint.Style.STROKE);
            dDarkStylePaint.setColor(bgColor);
            dDarkStylePaint.setStrokeWidth(1);
            // Dash pattern of 8 pixels on and 4 off, with phase 1.
            dDarkStylePaint.setPathEffect(new DashPathEffect(new float[]{8, 4}, 1));

            chart.h().a(dDarkStylePaint);
            // labelCount and padding are inherited from MirrorCurveView; labelCount also sets the
            // label text size in dp above.
            chart.h().a((float) labelCount);
            chart.h().a(AppUtils2.getString(R.string.record_middle_mark_text));
            chart.h().a(bgColor);
            chart.a(XEnum.PanMode.HORIZONTAL);
            //设置打开,手指与图表的交互事件
            chart.R();
        } catch (Exception ex){
            Log.e(tag,"[chartRender]"+ex.toString());
        }
    }

    /**
     * 设置点类型
     */
    public void setLineDotStyle(List<XEnum.DotStyle> dotStyle )
    {
        chart.c(dotStyle);
    }

    /**
     * 获取点类型
     */
    public List<XEnum.DotStyle> getLsLineDotStyle()
    {
        return chart.e( );
    }
    /**
     * Copies the array in order after clearing; tipTexts and labels are left as they were, so they
     * may no longer match points.
     */
    public void setLinePoints(e[] test){
        points.clear();
        for(int i=0;i<test.length;i++){
            points.add(test[i]);
        }
    }
    /**
     * Example: 45 gives the tip "45" followed by the score_point text and a point built from (0,
     * 9); division is integer, so 47 also gives 9. labels are untouched.
     */
    public void setLinePoints(int[] linePoints){
        if(points.size() > 0){
            points.clear();
        }
        if(tipTexts.size() > 0){
            tipTexts.clear();
        }
        for(int i=0;i < linePoints.length;i++){
            String tip = linePoints[i]
                    + getResources().getString(R.string.score_point);
            this.tipTexts.add(tip);
            e every = new e(i,linePoints[i]/5);
            points.add(every);
        }
    }

    /**
     * Keeps the caller's list itself and rebuilds points, tipTexts and labels in step, with no
     * sentinel, padding, clamping or refresh; values use integer division by 5 and an empty tip
     * falls back to the bare number.
     */
    public void setChartPoint0(List<ChartPoint> chartPoints) {
        this.chartPoints = chartPoints;
        if(points.size() > 0){
            points.clear();
        }
        if(tipTexts.size() > 0){
            tipTexts.clear();
        }
        if(labels.size() > 0){
            labels.clear();
        }
        if(this.chartPoints != null) {
            for (int i = 0; i < this.chartPoints.size(); i++) {
                ChartPoint chartPoint = this.chartPoints.get(i);
                int chartDataValue = chartPoint.getY();
                String tipText = chartPoint.getTips();
                if(TextUtils.isEmpty(tipText)){
                    tipText = chartDataValue+"";
                }
                this.tipTexts.add(tipText);
                e every = new e(i, chartDataValue / 5);
                points.add(every);

                //设置X轴标记
                labels.add(chartPoint.getX());
            }
        }
    }
    public void setChartPoint(List<ChartPoint> chartPoints) {
        if(null != chartPoints){
            // A null list is ignored and nothing changes. The copy lets filler points be added
            // without growing the caller's list.
            this.chartPoints = new ArrayList<>(chartPoints);
            if(points.size() > 0){
                points.clear();
            }
            if(tipTexts.size() > 0){
                tipTexts.clear();
            }
            if(labels.size() > 0){
                labels.clear();
            }
            if(this.chartPoints != null && this.chartPoints.size() > 0){
                // The first style, HIDE, belongs to the leading sentinel point; each real point
                // then gets RING and each filler HIDE. Eight or more points pass null instead.
                List<XEnum.DotStyle> dotStyles = new ArrayList<>();
                dotStyles.add(XEnum.DotStyle.HIDE);
                chart.c(this.chartPoints.size());
                if(this.chartPoints.size()<8){
                    int sizeOfPoints = this.chartPoints.size();
                    for(int index=0;index<sizeOfPoints;index++){
                        dotStyles.add(XEnum.DotStyle.RING);
                    }
                    // Pads to six entries in total, so six or seven points add none. maxValue is
                    // reread from the last real point each pass: a last value of 40 gives fillers
                    // 40, 43, 46; a value under 10 is first replaced by 60, giving 60, 63, 66; 85
                    // or more repeats that value. Filler labels are four spaces.
                    for(int index2=0;index2<6-sizeOfPoints;index2++){
                        int maxValue = this.chartPoints.get(sizeOfPoints-1).getY();
                        if(maxValue < 10){
                            maxValue = 60;
                        }
                        if(maxValue >= 85){
                            this.chartPoints.add(new ChartPoint("    ",maxValue));
                        } else {
                            this.chartPoints.add(new ChartPoint("    ", maxValue + index2 * 3));
                        }
                        dotStyles.add(XEnum.DotStyle.HIDE);
                    }
                } else dotStyles = null;
                setLineDotStyle(dotStyles);
            }
            // The leading sentinel, with a blank tip at x -1, shifts each real point i to position
            // i + 1 in points and tipTexts, which onChartTap undoes with pos - 1.
            tipTexts.add("");
            e every = new e(-1, 15);
            points.add(every);
            for(int i=0;i < this.chartPoints.size();i++){
                ChartPoint chartPoint = this.chartPoints.get(i);
                int chartDataValue = chartPoint.getY();
                String tipText = chartPoint.getTips();
                // The fallback tip uses the raw value, before the floor of 5 below.
                if(TextUtils.isEmpty(tipText)){
                    tipText = chartDataValue + getResources().getString(R.string.score_point);
                }
                // Values under 5 are plotted as 5. Example: 44 becomes 44 / 5.5 = 8.0, and 3
                // becomes 5 / 5.5, about 0.91.
                if(chartDataValue < 5){
                    chartDataValue = 5;
                }
                this.tipTexts.add(tipText);
                if(i == 0){
                    // The first label gets two leading spaces.
                    chartPoint.setX("  " + chartPoint.getX());
                }
                e every2 = new e(i, chartDataValue/5.5);
                points.add(every2);

                //设置X轴标记
                String xValue = chartPoint.getX();
                // A label with at least two dashes loses everything up to and including the first:
                // "a-b-c" shows as "b-c"; a single dash is kept.
                if(xValue.contains("-")&& xValue.indexOf("-")!=xValue.lastIndexOf("-")){
                    xValue = xValue.substring(xValue.indexOf("-")+1);
                }
                labels.add(xValue);
            }
            // chartPoints here is the parameter, not the padded copy; with more than six points a
            // trailing sentinel with a blank tip is added at x equal to that count.
            if(chartPoints.size()>6){
                this.tipTexts.add("");
                e every4 = new e(chartPoints.size(), 15);
                points.add(every4);
            }
            // Passes the unpadded count, so three points reach buildChart as 3.
            refreshChart(chartPoints.size());
        }
    }
    /**
     * Returns the internal list, including any filler points, not a copy.
     */
    public List<ChartPoint> getListChartPoint(){
        return chartPoints;
    }
    public List<e> getPoints(){
        if(points.size()==0){
        }
        return points;
    }

    /**
     * 设置线的颜色
     */
    public void setLineColor(int color){
        lineColor = color;
    }
    public void setlinePlotDotColor(int color){
        dotColor = color;
    }

    /**
     * Builds the series from the live points list, not a copy, with the colours current at this
     * moment.
     */
    private void addLineSeries(){
        List<e> linePoints = getPoints();
        g line = new g("mirror", linePoints, lineColor);
        line.g().setStrokeWidth(3);
        line.a(XEnum.LineStyle.DASH);
        line.a(false);

        line.b(padding);
        line.a(XEnum.DotStyle.DOT);
        line.h().setColor(dotColor);
        line.d().d().a(dotColor);
        lines.add(line);
    }

    private LinkedList<String> getChartLabels(){
        if(labels.size() == 0){
        }
        return labels;
    }
    public List<String> getLables(){
        return labels;
    }
    /**
     * 设置X坐标显示的内容
     */
    public void setChartLabels(String[] values){
        // values must not be null; its elements are copied into labels.
        labels.clear();
        List<String> newList = Arrays.asList(values);
        labels.addAll(newList);
    }

    /**
     * 设置提示框显示的内容
     */
    public void setToolTipString(String[] values){
        toolTips = values;
    }
    /**
     * Without tooltips set, returns a new array of nulls sized to labels.
     */
    public String[] getToolTipString()
    {
        return null==toolTips ?
                new String[labels.size()] :
                toolTips;
    }
    private void addAxisAnchors(){
        chart.t();

        chart.f(60);
        chart.v();
        ArrayList<org.xclcharts.renderer.b.a> markLineList = new ArrayList<>();
        org.xclcharts.renderer.b.a markLineA =
                new org.xclcharts.renderer.b.a(0,0,XEnum.AnchorStyle.TOBOTTOM);
        markLineA.b(Color.GRAY);
        markLineA.a(XEnum.LineStyle.DOT);
        org.xclcharts.renderer.b.a markLineB =
                new org.xclcharts.renderer.b.a(0,1,XEnum.AnchorStyle.TOBOTTOM);
        markLineB.b(Color.RED);
        markLineB.a(XEnum.DataAreaStyle.STROKE);
        markLineB.a(XEnum.LineStyle.DOT);

        org.xclcharts.renderer.b.a markLine0 = new org.xclcharts.renderer.b.a(0,2,XEnum.AnchorStyle.TOBOTTOM);
        markLine0.b(Color.WHITE);
        markLine0.a(15);
        markLine0.a(XEnum.LineStyle.DOT);
        org.xclcharts.renderer.b.a markLine1 = new org.xclcharts.renderer.b.a(0,3,XEnum.AnchorStyle.TOBOTTOM);
        markLine1.b(Color.WHITE);
        markLine1.a(15);
        markLine1.a(XEnum.LineStyle.DASH);
        org.xclcharts.renderer.b.a markLine2 = new org.xclcharts.renderer.b.a(0,4,XEnum.AnchorStyle.TOBOTTOM);
        markLine2.b(Color.RED);
        markLine2.a(15);
        markLine2.a(XEnum.LineStyle.DOT);
        org.xclcharts.renderer.b.a markLine3 = new org.xclcharts.renderer.b.a(0,5,XEnum.AnchorStyle.TOBOTTOM);
        markLine3.b(Color.WHITE);
        markLine3.a(15);
        markLine3.a(XEnum.LineStyle.DASH);

        chart.e(markLineList);
    }

    /**
     * 是否需要画背景图
     */
    public void setNeedBg(boolean needBg){
        this.needBg = needBg;
    }
    public void setBgColor(int color){
        this.bgColor = color;
    }
    /**
     * With needBg, the curve_bg bitmap is decoded on every draw while bgColor is the default.
     * Exceptions from rendering are logged and not rethrown.
     */
    @Override
    public void drawChart(Canvas canvas) {
        try {
            if(needBg){
                if(bgColor!=defaultBgColor){
                    canvas.drawColor(bgColor);
                } else {
                    Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.curve_bg);
                    canvas.drawBitmap(bg, 0, 0, null);
                }
            }
            chart.t(canvas);

        }catch (Exception e){
            Log.e(tag,"[render]"+e.toString());
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The parent handles the event first; a tap is only processed on ACTION_UP, and returning
        // true keeps the gesture coming to this view.
        super.onTouchEvent(event);
        if(event.getAction() == MotionEvent.ACTION_UP)
        {
            onChartTap(event.getX(),event.getY());
        }
        return true;
    }
    private ChartPoint getLastChartPoint(){
        if(chartPoints != null && chartPoints.size()>0){
            return chartPoints.get(0);
        }
        return null;
    }
    /**
     * For a hit record whose series index is within lines, walks that series' points up to
     * position pos, so a pos at or past the point count does nothing. The tooltip goes 12dp left
     * of the point, clamped at 0, and 5dp above, shows tipTexts at pos or a blank string, and the
     * listener gets pos - 1: tapping the first real point, pos 1, reports 0.
     */
    private void onChartTap(float touchX, float touchY){
        if(chart.Z()){
            chart.aa().a(touchX, touchY);
        }
        if(chart.u()){
            c record = chart.e(touchX,touchY);
            if(record != null){
                int chartIndex = record.g();
                if(null != record && (chartIndex < lines.size())){
                    g line2 = lines.get(chartIndex);
                    List<e> linePoints2 = line2.a();
                    int pos = record.h();
                    Log.d(tag,"pos:"+pos);
                    int index = 0;
                    for (e entry : linePoints2){
                        if(pos == index){
                            LogUtils.debug(tag,record.b());
                            float pt_x = record.a().x;
                            float pt_y = record.a().y;
                            record.c();
                            tipPaint.setColor(Color.WHITE);
                            tipPaint.setStrokeWidth(3);
                            tipPaint.setTextSize(AppUtils2.dpToPx(12));
                            float pintX = pt_x - AppUtils2.dpToPx(12);
                            if(pintX < 0){
                                pintX = 0;
                            }
                            chart.y().b(pintX, pt_y - AppUtils2.dpToPx(5));
                            chart.y().a(XEnum.DyInfoStyle.CAPRECT);
                            Paint pBack = new Paint(Paint.ANTI_ALIAS_FLAG);
                            pBack.setAlpha(100);
                            pBack.setColor(bgColor);
                            chart.y().a(pBack);
                            Paint pBoard = new Paint(Paint.ANTI_ALIAS_FLAG);
                            pBoard.setAlpha(100);
                            pBoard.setColor(bgColor);
                            chart.y().b(pBoard);

                            String tipText = "";
                            if(tipTexts.size()>pos){
                                tipText = tipTexts.get(pos);
                            }
                            chart.y().b(tipText, tipPaint);
                            if(pointClickListener != null){
                                pointClickListener.onPointSelected(pos-1);
                            }
                            chart.c(pos);
                            invalidate();
                            break;
                        } else {
                            index++;
                        }
                   }
                }
            }
        } else {
            // When the first check fails, the view redraws only if both of these calls return
            // true.
            if(chart.Z() && chart.aa().b()){
                invalidate();
            }
        }
    }
    public void setOnClickListener(PointClickListener listener){
        this.pointClickListener = listener;
    }
}
