/*
 * Carousel panel with one image: the constructor adds an ImageView to the inherited panel
 * container, sized to wrap content and scaled with CENTER_INSIDE, and setImageResId replaces its
 * drawable.
 */
package com.zenvonix.msm.ui.common.widget.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ImagePanel extends CarouselBasePanel {
	
	private ImageView imageView;
	
	public ImagePanel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ImagePanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupImageView();
	}
	
	public void setImageResId(int resId) {
		imageView.setImageResource(resId);
	}

	/**
	 * Runs in the constructor, so imageView is set before setImageResId can be called.
	 */
	private void setupImageView() {
		imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(params);			
		panel.addView(imageView);
	}

}
