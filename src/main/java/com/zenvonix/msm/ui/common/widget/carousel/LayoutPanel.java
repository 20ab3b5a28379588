/*
 * Carousel panel built from the carousel_panel layout: the constructor inflates it, keeps its
 * image and text views, and adds the root to the inherited panel container. setContent fills in
 * the icon and label. Click listeners go to the image and the inflated root, not to the panel
 * itself.
 */
package com.zenvonix.msm.ui.common.widget.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonix.cblib.common.utils.ImageUtil;
import com.zenvonix.msm.R;

public class LayoutPanel extends CarouselBasePanel {

	View rootView;
	private ImageView imageView;
	private TextView textView;
		
	public LayoutPanel(Context context) {
		this(context, null);
	}

	public LayoutPanel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public LayoutPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout();
	}
	
	public void setContent(int iconId, int textId) {
		// The null checks cover a layout that lacks the image or text id.
		if (imageView != null)  {
			imageView.setImageResource(iconId);
		}
		if (textView != null) {
			textView.setText(textId);
		}
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		if (imageView != null) {
			imageView.setOnClickListener(listener);
		}
		if (rootView != null) {
			rootView.setOnClickListener(listener);
		}
	}

	private void inflateLayout() {
		// Inflated without a parent, so the root's own layout attributes are not turned into
		// LayoutParams.
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.carousel_panel, null);
		imageView = (ImageView) rootView.findViewById(R.id.image);		
		textView = (TextView) rootView.findViewById(R.id.text);	
		panel.addView(rootView);
	}
	
	public void inflatePanel() {
		// Nothing is inflated here; the image view is handed to ImageUtil.recycleImageView.
		if (imageView != null) {
			ImageUtil.recycleImageView(imageView);
		}
	}
	
}
