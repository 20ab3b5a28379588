/*
 * ChartView subclass whose two helpers each build a new four-element int array per call, from
 * getContext() and fixed float arguments. onSizeChanged only defers to the superclass.
 */
package com.zenvonix.msm.record.view;

import android.content.Context;
import android.util.AttributeSet;

import org.xclcharts.b.b;
import org.xclcharts.view.ChartView;

public class DemoView extends ChartView {

	public DemoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DemoView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	protected int[] getBarLnDefaultSpadding()
	{					
		// RecordLineChartView reads elements 1 to 3 of this array and supplies its own first
		// value.
		int [] ret = new int[]{
				b.a(getContext(),40f),
				b.a(getContext(),60f),
				b.a(getContext(),20f),
				b.a(getContext(),40f)};		
		return ret;
	}
	
	protected int[] getPieDefaultSpadding()
	{					
		int [] ret = new int[]{
				b.a(getContext(),20f),
				b.a(getContext(),65f),
				b.a(getContext(),20f),
				b.a(getContext(),20f)};		
		return ret;
	}	
	
	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh){
		super.onSizeChanged(w, h, ow, oh);
	}	
}
