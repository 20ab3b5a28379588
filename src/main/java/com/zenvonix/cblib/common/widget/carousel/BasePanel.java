/*
 * Inflates a shared base layout into the panel itself so subclasses can add their own views
 * through contentContainer.
 */
package com.zenvonix.cblib.common.widget.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenvonix.cblib.R;

class BasePanel extends FrameLayout {
	
	ViewGroup contentContainer;

	BasePanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		inflatePanel();
	}
	
	private void inflatePanel() {
		// With attachToRoot true the inflater returns the root, so contentContainer is this panel
		// itself.
		contentContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.carousel_base_panel, this, true);
	}

}
