/*
 * Extends the chart library's ChartView with public grid, label count, padding and size values,
 * and a four-value spacing array around the chart content. The constructors only delegate, and
 * onSizeChanged adds nothing to the base behaviour.
 */
package com.zenvonix.msm.ui.devices.mirror.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zenvonix.cblib.common.utils.AppUtils2;

import org.xclcharts.b.b;
import org.xclcharts.view.ChartView;

public class MirrorCurveView extends ChartView {

    public final int gridCount = 6;
    public final int padding = AppUtils2.dpToPx(3);

    public MirrorCurveView(Context context) {
        super(context);
    }

    public MirrorCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MirrorCurveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int labelCount = 6;
    /**
     * 图表内容外部的留白区域
     * */
    protected int[] getBarLnDefaultSpadding()
    {
        // Fills a new array on each call, in the left, top, right, bottom order its name gives,
        // with the results of b.a for 20, 40, 0 and 30.
        int[] ltrb = new int[4];
        ltrb[0] = b.a(getContext(), 20);
        ltrb[1] = b.a(getContext(), 40);
        ltrb[2] = b.a(getContext(), 0);
        ltrb[3] = b.a(getContext(), 30);
        return ltrb;
    }

    private final int defaultSize = 60;
    /**
     * Public and mutable, starting from defaultSize, 60.
     */
    public int size = defaultSize;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

}
