/*
 * An AppCompatActivity base that adds swipe-to-go-back. onCreate builds a SlideBackHelper, which
 * clears the window background and creates the SlideBackLayout. onPostCreate then attaches that
 * layout to the activity once its content is set.
 */
package com.zenvonix.cblib.common.slideback;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class SlideBackActivity extends AppCompatActivity {
	private SlideBackHelper slideBackHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slideBackHelper = new SlideBackHelper(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getSwipeBackLayout().attachToActivity(this);
	}

	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		// The helper check covers lookups made before onCreate; getSwipeBackLayout needs onCreate
		// to have run.
		if (v == null && slideBackHelper != null) {
			return getSwipeBackLayout().findViewById(id);
		}
		return v;
	}

	/**
	 * Enable/DisEnable slide back.
	 * @param enable whether allow slide back, true allow
	 */
	public void setSlideBackEnabled(boolean enable) {
		getSwipeBackLayout().setEnableGesture(enable);
	}
	
	public SlideBackLayout getSwipeBackLayout() {
		return slideBackHelper.getSlideBackLayout();
	}
}
