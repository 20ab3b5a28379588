/*
 * Makes an activity's window and decor view backgroundless and owns the SlideBackLayout built for
 * that activity; getSlideBackLayout recreates the layout only if the field is null.
 */
package com.zenvonix.cblib.common.slideback;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

public class SlideBackHelper {
	private Activity activity;
	private SlideBackLayout slideBackLayout;

	public SlideBackHelper(Activity activity) {
		this.activity = activity;
		this.activity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		this.activity.getWindow().getDecorView().setBackgroundResource(0);
		slideBackLayout = new SlideBackLayout(this.activity);
	}

	public SlideBackLayout getSlideBackLayout() {
		if (this.slideBackLayout == null) {
			slideBackLayout = new SlideBackLayout(activity);
		}
		return slideBackLayout;
	}
}
