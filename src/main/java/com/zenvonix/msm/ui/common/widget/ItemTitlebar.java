/*
 * Title bar with left, middle and right text views that reports taps as integer indices. Its
 * content comes from app-namespace XML attributes and from public setters. init inflates the
 * layout, caches the three views and registers this view as the click handler for the left and
 * right views; onClick then routes each tap to whichever listener is set. The attribute defaults
 * double as not-set markers, which decides whether the left label is cleared, whether the middle
 * shows an icon and whether the right view is hidden.
 */
package com.zenvonix.msm.ui.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonix.msm.R;

public class ItemTitlebar extends RelativeLayout implements View.OnClickListener {
	
	private TextView leftTextView;
	private TextView middleTextView;
	private TextView rightTextView;
	
	/**
	 * Only one listener is used per tap: clickListener2 takes precedence, and this one is
	 * consulted only when clickListener2 is null.
	 */
	private ClickListener clickListener;
	private IndexClickListener clickListener2;

	
	public interface ClickListener {
		public void onItemClick(int index);
	}
	
	public interface IndexClickListener {
		public void onItemClick(int index);
	}
	
	public ItemTitlebar(Context context) {
		super(context);
		
		init(context, null);
	}
	
	public ItemTitlebar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context, attrs);
	}
	
	public ItemTitlebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context, attrs);
	}

	/**
	 * Null text is ignored, so a caller can pass an unset value without clearing the current
	 * title.
	 */
	public void setMiddleText(String text){
        if(null!=middleTextView && null!=text){
            middleTextView.setText(text);
        }

    }

    public void setRightText(String text){
        if(null!=rightTextView && null!=text){
            rightTextView.setText(text);
        }

    }
    public void setLeftText(String text){
        if(null!=leftTextView && null!=text){
            leftTextView.setText(text);
        }

    }
    /**
     * INVISIBLE rather than GONE keeps the space the view occupies in layout.
     */
    public void setRightTextVisible(boolean visible){
        if(null!=rightTextView){
            rightTextView.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
        }

    }
    public void setLeftTextVisible(boolean visible){
        if(null!=leftTextView){
            leftTextView.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
        }

    }

    /**
     * The middle view gets no click listener, so only left and right taps reach onClick.
     */
    private void init(Context context, AttributeSet attrs) {
		View view = View.inflate(context, R.layout.item_titlebar2, this);
		leftTextView = (TextView) view.findViewById(R.id.tv_title_bar_left);
		leftTextView.setOnClickListener(this);
		middleTextView = (TextView) view.findViewById(R.id.tv_title_bar_middle);
		rightTextView = (TextView) view.findViewById(R.id.tv_title_bar_right);
		rightTextView.setOnClickListener(this);
		//提取配置数据
		if (attrs != null) {
			//左侧文字
			int leftResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "leftText",
					R.string.null_str);
			//中间文字
			int middleResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "middleText",
					R.string.empty_str);
			//中间图标
			int middleIcon = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "middleIcon",
					R.drawable.white_dot1);
			//右侧文字
			int rightResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "rightText",
					R.string.empty_str);
			//右侧图标
			int rightIcon = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "rightIcon",
					R.drawable.white_dot1);
			
			middleTextView.setText(context.getString(middleResource));
			leftTextView.setText(context.getString(leftResource));
			boolean clearRight = true;
			// leftText defaults to null_str, so comparing against it tells whether the attribute
			// was given. With no leftText the label becomes empty and keeps any drawable from the
			// layout; otherwise its drawables are removed and the resource text is shown.
			if(leftResource != R.string.null_str) {
				leftTextView.setCompoundDrawables(null, null, null, null);
				leftTextView.setText(leftResource);
			}else{
				leftTextView.setText("");
			}
			// Without middleText the title shows middleIcon on its left instead. Bounds must be
			// set first because setCompoundDrawables draws with the bounds it is given.
			if (middleResource != R.string.empty_str) {
				middleTextView.setCompoundDrawables(null, null, null, null);
			} else {
				Drawable drawableRight = ContextCompat.getDrawable(getContext(),middleIcon);
				drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
				middleTextView.setCompoundDrawables(drawableRight, null, null, null);
			}
			if (rightResource != R.string.empty_str) {
				rightTextView.setText(context.getString(rightResource));
				clearRight = false;
			}
			// clearRight stays true only when neither rightText nor rightIcon was given, and then
			// the right view is made invisible.
			if (rightIcon != R.drawable.white_dot1) {
				rightTextView.setVisibility(View.VISIBLE);
				Drawable drawableRight = ContextCompat.getDrawable(getContext(),rightIcon);
				drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
				rightTextView.setCompoundDrawables(null, null, drawableRight, null);
				clearRight = false;
			}
			if (clearRight)
				rightTextView.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public void setIndexClickListener(IndexClickListener clickListener) {
		this.clickListener2 = clickListener;
	}

	@Override
	public void onClick(View view) {
		// Indices are fixed: 0 for the left view and 5 for the right. Taps on other ids make no
		// call.
		if(null!=clickListener2){
			switch (view.getId()) {
				case R.id.tv_title_bar_left:{
					clickListener2.onItemClick(0);
					break;
				}
				case R.id.tv_title_bar_right:{
					clickListener2.onItemClick(5);
					break;
				}
			}
		}else if (clickListener != null) {
				switch (view.getId()) {
					case R.id.tv_title_bar_left:{
						clickListener.onItemClick(0);
						finishActivity();
						break;
					}
					case R.id.tv_title_bar_right:{
						clickListener.onItemClick(5);
						break;
					}
				}
		} else {
			if (view.getId() == R.id.tv_title_bar_left) {
				finishActivity();
			}
		}
	}



	/**
	 * The cast fails when the context is not an Activity; the exception is swallowed, so the tap
	 * then does nothing.
	 */
	private void finishActivity() {
		try {
			((Activity) this.getContext()).finish();
		} catch (Exception e) {}
	}
}
