/*
 * Draws a line chart of at most six recent scores and shows a tooltip when a point is tapped. The
 * constructors run setup, which builds the line and the chart settings once. Afterwards
 * setChartPoint and setLinePoints clear and refill the same points list given to the line during
 * setup, and setChartPoint does the same with chartLabels; neither list is ever reassigned. Scores
 * are plotted at one fifth of their value, and those setters fill toolTips in step with points so
 * that index i in one matches index i in the other. A touch-up event finds the hit point and shows
 * the tooltip at its index.
 */
package com.zenvonix.msm.ui.devices.mirror.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.zenvonix.cblib.common.model.ChartPoint;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.a.e;
import org.xclcharts.a.f;
import org.xclcharts.a.g;
import org.xclcharts.c.a.c;
import org.xclcharts.renderer.XEnum;

/**
 * 镜子检测曲线图
 */
public class SplineChartView extends MirrorCurveView {

	private String TAG = SplineChartView.class.getSimpleName();
	/**
	 * Passed to the chart during setup and read again for the tooltip paints in handleTouch.
	 */
	private int lineColor = Color.parseColor("#b3aed5");
	private f chart = new f();
	// 分类轴标签集合
	private LinkedList<String> chartLabels = new LinkedList<String>();
	// 数据
	private LinkedList<g> lines = new LinkedList<g>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<e> points = new ArrayList<e>();
	/**
	 * The last six entries of the list given to setChartPoint, or that list itself when it has six
	 * or fewer.
	 */
	private List<ChartPoint> chartPoints = null;
	private List<String> toolTips = new ArrayList<String>();

	public SplineChartView(Context context){
		super(context);
		setup();
	}

	public SplineChartView(Context context, AttributeSet attrs){
		super(context, attrs);
		setup();
	}

	public SplineChartView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		setup();
	}
	public void setLineDotStyle(List<XEnum.DotStyle> lsDotStyle) {
		chart.c(lsDotStyle);
	}

	public List<XEnum.DotStyle> getLsLineDotStyle() {
		return chart.e();
	}


	private void setup(){
		getChartLabels();
		// addMirrorLine puts the line into lines before configureChart hands lines and chartLabels
		// to the chart.
		addMirrorLine();
		addAnchorLines();
		configureChart();
		bindChart(this, chart);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		chart.f(w, h);
	}

	private void configureChart(){
		// Any exception here is logged under [chartRender] and the remaining settings are skipped,
		// so construction still completes.
		try{
			int[] barLnDefaultSpadding=getBarLnDefaultSpadding();
			chart.a(barLnDefaultSpadding[0],
					barLnDefaultSpadding[1], barLnDefaultSpadding[2],
					barLnDefaultSpadding[3]);
			chart.b("");
			chart.E().a(XEnum.VerticalAlign.BOTTOM);
			chart.E().c().setColor(Color.WHITE);
			chart.E().d().setColor(Color.WHITE);
			chart.b(padding);
			chart.a(padding+2);
			chart.N();
			chart.a(chartLabels);
			chart.b(lines);
			chart.g().a(20d);
			chart.g().b(5d);
			chart.a(5d);
			chart.b(0d);
			org.xclcharts.renderer.plot.g plotAxis=chart.D();
			plotAxis.b();
			plotAxis.d();
			chart.C().a(false, lineColor);
			chart.h().j().setColor(Color.WHITE);
			chart.h().j().setTextSize(6);
			chart.h().a((float) AppUtils2.toPixels(2, labelCount));
			final String baselineText = AppUtils2.getString(R.string.record_middle_mark_text);
			chart.h().a(baselineText);
			chart.h().m();
			chart.h().a(XEnum.AxisLineStyle.DASHED);


			//设定线属性(图表实线改为虚线)
			Paint mDashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mDashPaint.setStyle(Paint.Style.STROKE);
			mDashPaint.setColor(Color.WHITE);
			float widthDash = 1.0f;
			mDashPaint.setStrokeWidth(widthDash);
			//{绘制，跳过，绘制，跳过......}
			PathEffect effectsDash = new DashPathEffect(new float[]{8, 4}, 1);
			mDashPaint.setPathEffect(effectsDash);

			//设定线属性
			chart.h().a(mDashPaint);
			chart.h().l().setColor(Color.WHITE);
			// Alpha 127 of 255 makes the labels about half transparent.
			chart.h().l().setAlpha(127);
			chart.h().l().setFakeBoldText(true);
			chart.h().d(20);
			chart.h().l().setTextSize(AppUtils2.toPixels(2, labelCount));

			chart.ab();
			chart.O();
			chart.B().b();
			chart.g().f();
			chart.a(XEnum.PanMode.FREE);
			chart.V();
			chart.R();
		}catch(Exception e){
			Log.e(TAG, "[chartRender]"+e.toString());
		}
	}
	public void setLinePoints(e[] points) {
		// Copies the array into the existing list; tooltips and labels are left unchanged.
		this.points.clear();
		for (int i = 0; i < points.length; i++) {
			this.points.add(points[i]);
		}
	}
	public void setLinePoints(int[] points){
		if (this.points.size()>0) {
			this.points.clear();
		}
		if (this.toolTips.size()>0) {
			this.toolTips.clear();
		}
		// Each score becomes a tooltip of the number followed by the score_point string and a
		// point at x i with y score/5 by integer division, so 87 plots at 17; unlike
		// setChartPoint, no leading placeholder point is added.
		for (int i = 0; i < points.length; i++) {
			int j = points[i];
			this.toolTips.add(j+getResources().getString(R.string.score_point));
			this.points.add(new e(i, (j/5)));
		}

	}
	public void setChartPoint(List<com.zenvonix.cblib.common.model.ChartPoint> chartPoints) {
		// A null argument is treated as empty, which leaves only the leading placeholder. Longer
		// lists keep their newest six, e.g. nine points keep indices 3 to 8.
		if (chartPoints==null) {
			chartPoints = new ArrayList<com.zenvonix.cblib.common.model.ChartPoint>();
		}
		if (chartPoints.size()>6) {
			this.chartPoints = chartPoints.subList(chartPoints.size()-6, chartPoints.size());
		}else{
			this.chartPoints = chartPoints;
		}
		if (this.points.size()>0) {
			this.points.clear();
		}
		if (this.toolTips.size()>0) {
			this.toolTips.clear();
		}
		if (this.chartLabels.size()>0) {
			this.chartLabels.clear();
		}
		if (chartPoints!=null&&chartPoints.size()>0){
			// Dot styles run one per plotted point: HIDE for the leading placeholder, RING for
			// each real point, HIDE for each pad; with six or more points null is passed instead.
			List<XEnum.DotStyle> lsDotStyle=new ArrayList<XEnum.DotStyle>();
			lsDotStyle.add(XEnum.DotStyle.HIDE);
			chart.c(this.chartPoints.size());
			if (chartPoints.size()<6) {
				int finit=chartPoints.size();
				for (int i = 0; i < finit; i++) {
					lsDotStyle.add(XEnum.DotStyle.RING);
				}
				// 不足6个点时补齐隐藏的占位点
				for (int i = 0; i < (6-finit); i++) {
					// Pads climb from the last real score, e.g. three points ending at 40 get pads
					// of 40, 43 and 46. A last score below 10 starts from 60, and one of 85 or
					// more repeats unchanged. Pads go into the caller's list, which is the list
					// walked below.
					int lastY=chartPoints.get(finit-1).getY();
					lastY = lastY<10?60:lastY;
					if (lastY>=85) {
						chartPoints.add(new com.zenvonix.cblib.common.model.ChartPoint("    ", lastY));
					} else {
						chartPoints.add(new com.zenvonix.cblib.common.model.ChartPoint("    ", lastY+(i*3)));
					}
					lsDotStyle.add(XEnum.DotStyle.HIDE);
				}
			}else {
				lsDotStyle=null;
			}
			setLineDotStyle(lsDotStyle);
		}
		// The empty first tip pairs with the placeholder point at x -1, so every later tip shares
		// its point's index.
		toolTips.add("");
		// 起始占位点
		points.add(new e(-1d, 16d));
		if (this.chartPoints!=null) {
			for (int i = 0; i < this.chartPoints.size(); i++) {
				com.zenvonix.cblib.common.model.ChartPoint e = this.chartPoints.get(i);
				int y = e.getY();
				String tips = e.getTips();
				if (TextUtils.isEmpty(tips)) {
					tips = String.valueOf(y);
				}
				this.toolTips.add(tips);
				// Scores below 5 are raised to 5 before scaling, so they plot at 1, while the
				// default tooltip keeps the original value.
				y = y<5?5:y;
				if (i == 0) {
					// Only the first label gets two leading spaces, and this rewrites the x text
					// of that ChartPoint itself.
					e.setX("  "+e.getX());
				}
				this.points.add(new e(i, y/5));
				this.chartLabels.add(e.getX());
			}
			if (chartPoints.size()>6) {
				// With more than six inputs an end point is added at x equal to the full input
				// count and y 15, paired with an empty tip.
				this.toolTips.add("");
				this.points.add(new e(chartPoints.size(), 15d));
			}
		}
	}
	public List<e> getPoints() {
		// Returns the live list, not a copy.
		return points;
	}

	private void addMirrorLine() {
		List<e> points = getPoints();
		// The line receives the points list object that the setters later clear and refill.
		g mirrorLine = new g("mirror", points, Color.WHITE);
		mirrorLine.g().setStrokeWidth(3.0f);
		mirrorLine.a(XEnum.LineStyle.DASH);
		mirrorLine.a(false);
		mirrorLine.b(padding);
		mirrorLine.a(XEnum.DotStyle.DOT);
		mirrorLine.h().setColor(Color.WHITE);
		mirrorLine.d().d().a(Color.WHITE);
		lines.add(mirrorLine);
	}


	private LinkedList<String> getChartLabels(){
		return chartLabels;
	}

	public void setToolTipString(String[] tips) {
		List<String> asList = Arrays.asList(tips);
		// Replaces toolTips with a new list; a later setChartPoint or setLinePoints(int[]) clears
		// and refills it.
		toolTips = new ArrayList<String>(asList);
	}
	public void setToolTipString(List<String> toolTips) {
		// Stores the caller's list itself, so later setters clear and fill that same list.
		this.toolTips = toolTips;
	}
	public List<String> getToolTipString() {
		return toolTips;
	}
	public void setBgColor(int color) {
		// configureChart already read lineColor at construction, so only the tooltip paints built
		// on later taps use the new value.
		this.lineColor = color;
	}
	public void setExtPointClickRange(int size) {
		this.size = size;
	}
	/**
	 * 创建各条锚点线
	 */
	private void addAnchorLines(){

		chart.t();
		// This runs from the constructor, so it reads size as it stands then;
		// setExtPointClickRange changes only the field afterwards.
		chart.f(size);
		chart.v();
		org.xclcharts.renderer.b.a baseLine = new org.xclcharts.renderer.b.a(0,0, XEnum.AnchorStyle.TOBOTTOM);
		baseLine.b(Color.GRAY);
		baseLine.a(XEnum.LineStyle.DOT);

		org.xclcharts.renderer.b.a min = new org.xclcharts.renderer.b.a(0, 1,XEnum.AnchorStyle.TOBOTTOM);
		min.b(Color.RED);
		min.a(XEnum.DataAreaStyle.STROKE);
		min.a(XEnum.LineStyle.DOT);

		org.xclcharts.renderer.b.a normal = new org.xclcharts.renderer.b.a( 0,2,XEnum.AnchorStyle.TOBOTTOM);
		normal.b(Color.WHITE);
		normal.a(15);
		normal.a(XEnum.LineStyle.DOT);
		org.xclcharts.renderer.b.a middle = new org.xclcharts.renderer.b.a( 0,3,XEnum.AnchorStyle.TOBOTTOM);
		middle.b(Color.WHITE);
		middle.a(15);
		middle.a(XEnum.LineStyle.DASH);
		org.xclcharts.renderer.b.a warn = new org.xclcharts.renderer.b.a( 0,4,XEnum.AnchorStyle.TOBOTTOM);
		warn.b(Color.RED);
		warn.a(15);
		warn.a(XEnum.LineStyle.DOT);
		org.xclcharts.renderer.b.a serious = new org.xclcharts.renderer.b.a( 0,5,XEnum.AnchorStyle.TOBOTTOM);
		serious.b(Color.WHITE);
		serious.a(15);
		serious.a(XEnum.LineStyle.DASH);

	}
	@Override
	public void render(Canvas canvas) {
		// Drawing errors are logged under [render] and not rethrown.
		try{
			chart.t(canvas);
		}catch(Exception e){
			Log.e(TAG, "[render]"+e.toString());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP is acted on, and true is returned for every event so the view keeps
		// receiving the rest of each gesture.
		super.onTouchEvent(event);
		if (event.getAction()==MotionEvent.ACTION_UP) {
			float x = event.getX();
			float y = event.getY();
			handleTouch(x, y);

		}
		return true;
	}

	private void handleTouch(float x, float y) {
		if (chart.Z()) {
			chart.aa().a(x, y);
		}
		if (!chart.u()){
			if (chart.Z() && chart.aa().b()) {
				//重绘图层
				invalidate();
			}
			return;
		}
		c ptr = chart.e(x, y);
		// The hit is used only when its line index lies inside lines, and its point index pos
		// selects both the point and its tooltip.
		if (ptr != null && ptr.g() < lines.size()) {

			//当前的Line
			g line = lines.get(ptr.g());
			List<e> lstPoint = line.a();

			int pos = ptr.h();
			Log.d(TAG, "pos:"+pos);
			// i counts up from 0, and the branch below runs once it equals pos.
			int i = 0;
			Iterator<e> iterator = lstPoint.iterator();
			while (iterator.hasNext())
			{
				//找到与选中pos对应的节点
				if (pos == i)
				{
					LogUtils.debug(TAG, ptr.b());
					float pointX = ptr.a().x;
					float pointY = ptr.a().y;
					paint.setColor(Color.WHITE);
					paint.setStrokeWidth(5f);
					paint.setTextSize(30f);
					// The coordinates passed are the hit point's, shifted by -35 in x and -15 in
					// y.
					chart.y().b(pointX-35, pointY-15);
					chart.y().a(XEnum.DyInfoStyle.CAPRECT);
					Paint painta = new Paint(Paint.ANTI_ALIAS_FLAG);
					painta.setAlpha(100);
					painta.setColor(lineColor);
					chart.y().a(painta);
					painta = new Paint(Paint.ANTI_ALIAS_FLAG);
					painta.setAlpha(100);
					painta.setColor(lineColor);

					chart.y().b(painta);
					List<String> toolTipString = getToolTipString();
					String strValue = "";
					// A pos past the end of the tooltip list shows an empty string instead of
					// throwing.
					if (pos<toolTipString.size()) {
						strValue = toolTipString.get(pos);
					}
					chart.y().b(strValue, paint);
					chart.c(pos);
					//重绘
					invalidate();
					return;
				}
				i++;
			}
		}
	}
	}
