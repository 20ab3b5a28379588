/*
 * Gives a PreferenceActivity the same swipe-back setup as SlideBackActivity: a SlideBackHelper
 * made in onCreate, its layout attached in onPostCreate, and view lookups that fall back to that
 * layout.
 */
package com.zenvonix.cblib.common.slideback;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;

public class SlideBackPreferenceActivity extends PreferenceActivity {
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
	public void finish() {
		super.finish();
		// Passing 0 for both animations turns off the default transition; the call comes after
		// finish so that it applies to this exit.
		overridePendingTransition(0, 0);
	}

	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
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
