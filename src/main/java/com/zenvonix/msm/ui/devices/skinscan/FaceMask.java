/*
 * Draws a stroked rectangle for each entry passed to setFaceInfo, but only while
 * setShowFaceRect(true) is in effect. Each new face array triggers a redraw.
 */
package com.zenvonix.msm.ui.devices.skinscan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.faceplusplus.api.a;

public class FaceMask extends View {
	Paint paint = null;
	a.a_2[] faces = null;
	RectF rect = null;
	private boolean showFaceRect = false;

	/**
	 * Changing this flag does not invalidate the view, so the change appears on the next redraw,
	 * for example after the next setFaceInfo call.
	 */
	public void setShowFaceRect(boolean show) {
		showFaceRect = show;
	}

	public void setFaceInfo(a.a_2[] faces) {
		this.faces = faces;
		invalidate();
	}

	public FaceMask(Context context, AttributeSet attrs) {
		super(context, attrs);
		rect = new RectF();

		paint = new Paint();
		paint.setColor(0xffc267a5);
		paint.setStrokeWidth(2.0f);
		paint.setStyle(Paint.Style.STROKE);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (showFaceRect && faces != null) {
			int i = 0;
			a.a_2 f = null;
			for (i = 0; i < faces.length; i++) {
				f = faces[i];
				// Fields b to e are multiplied by the view size, so they act as fractions of it: b
				// = 0.25 on a 400-pixel-wide view gives a left edge of 100.
				rect.set(f.b * getWidth(),
						f.c * getHeight(),
						f.d * getWidth(),
						f.e * getHeight());
				canvas.drawRect(rect, paint);
			}
		}
	}
}
