/*
 * A LinearLayout that clips its own drawing and its children to a rounded rectangle. init converts
 * the default radius of 10 through AppUtils2.dpToPx. onLayout fits the rectangle to the measured
 * size and rebuilds the path. draw clips to that path whenever the radius is positive.
 */
package com.zenvonix.cblib.common.widget.RoundedImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zenvonix.cblib.common.utils.AppUtils2;

public class RoundLinearLayout extends LinearLayout {
	private Path clipPath;
	private RectF bounds;
	private float radius = 10f;
	public RoundLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		radius = AppUtils2.dpToPx(radius);
		// Without this the layout could skip draw(), and the clip would not be applied.
		setWillNotDraw(false);
		clipPath = new Path();
		bounds = new RectF();
	}

	private void updatePath() {
		clipPath.reset();
		clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
	}
	/**
	 * The value is used as given, with no dp conversion. The path is rebuilt from the current
	 * bounds, which are empty before the first layout.
	 */
	public void setRoundLayoutRadius(float radius) {
		this.radius = radius;
		updatePath();
		postInvalidate();
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
		updatePath();
	}

	@Override
	public void draw(Canvas canvas) {
		if (radius > 0f)
			canvas.clipPath(clipPath);
		super.draw(canvas);
	}
}
