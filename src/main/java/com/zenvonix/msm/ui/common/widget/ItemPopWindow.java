/*
 * Compound view that inflates an icon-and-text row into itself and fills both from XML attributes
 * read by name from a fixed app namespace. Both constructors take an AttributeSet, so it is built
 * from layout XML.
 */
package com.zenvonix.msm.ui.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonix.msm.R;

public class ItemPopWindow extends LinearLayout {

	private ImageView iconView;

	private TextView descView;

	public ItemPopWindow(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyAttributes(context, attrs);
	}

	public ItemPopWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs);
	}

	private void applyAttributes(Context context, AttributeSet attrs) {
		// Inflating with this as the root attaches the layout to this view, so the lookups below
		// search the children just added.
		View view = View.inflate(context, R.layout.item_pop_window, this);
		iconView = (ImageView) view.findViewById(R.id.iv_icon);
		descView = (TextView) view.findViewById(R.id.tv_desc);
		//提取配置数据
		if (attrs != null) {
			//图标
			int popIconResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/com.zenvonix.smartdevice", "pop_icon",
					R.drawable.white_dot1);
			//描述
			int descResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/com.zenvonix.smartdevice", "desc",
					R.string.empty_str);
			// Missing attributes fall back to an empty string resource and a small dot drawable,
			// so the text and icon are always set when attributes exist.
			descView.setText(context.getString(descResource));
			Drawable drawableRight = getResources().getDrawable(popIconResource);
			drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
			iconView.setImageDrawable(drawableRight);
		}
	}

}
