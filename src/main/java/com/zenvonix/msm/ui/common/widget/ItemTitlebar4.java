/*
 * Title bar with a left text, a middle text and two right icons that reports taps as integer
 * indices to one of two listeners. Its content comes from app-namespace XML attributes. init
 * inflates the layout and makes this view the click handler of the left text and both icons;
 * onClick maps the tapped id to 0, 5 or 6. When attributes are present, both icons get a drawable,
 * falling back to the default dot. setRightIcon can later replace the first icon at runtime.
 */
package com.zenvonix.msm.ui.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonix.msm.R;

public class ItemTitlebar4 extends LinearLayout implements View.OnClickListener {

	private TextView leftTextView;
	private TextView middleTextView;
	private ImageView rightIconView1;
	private ImageView rightIconView2;

	private ClickListener clickListener;
	private IndexClickListener clickListener2;

	public interface ClickListener {
		public void onItemClick(int index);
	}

	/**
	 * Declares onClick rather than onItemClick, so implementers of this interface and of
	 * ClickListener use different method names.
	 */
	public interface IndexClickListener {
		public void onClick(int index);
	}

	public ItemTitlebar4(Context context) {
		super(context);
		init(context, null);
	}

	public ItemTitlebar4(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public ItemTitlebar4(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Unlike the other setters, null text is passed straight to setText, which clears the title.
	 */
	public void setMiddleText(String text){
		if(null!=middleTextView) {
			middleTextView.setText(text);
		}
		invalidate();
	}

	/**
	 * GONE removes the icon from layout and frees the space it occupied, whereas the left text
	 * setter below uses INVISIBLE and keeps its space.
	 */
	public void setRightTextVisible1(boolean visible){
		if(null!= rightIconView1){
			rightIconView1.setVisibility(visible?View.VISIBLE:View.GONE);
		}

	}
	public void setRightTextVisible2(boolean visible){
		if(null!= rightIconView2){
			rightIconView2.setVisibility(visible?View.VISIBLE:View.GONE);
		}

	}
	public void setLeftTextVisible(boolean visible){
		if(null!=leftTextView){
			leftTextView.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
		}

	}

	private void init(Context context, AttributeSet attrs) {
		View view = View.inflate(context, R.layout.item_titlebar4, this);
		leftTextView = (TextView) view.findViewById(R.id.tv_title_bar_left);
		leftTextView.setOnClickListener(this);
		middleTextView = (TextView) view.findViewById(R.id.tv_title_bar_middle);
		rightIconView1 = (ImageView) view.findViewById(R.id.iv_title_bar_right_1);
		rightIconView1.setOnClickListener(this);

		rightIconView2 = (ImageView) view.findViewById(R.id.iv_title_bar_right_2);
		rightIconView2.setOnClickListener(this);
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
			//右侧图标1
			int rightIcon1 = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "rightIcon1",
					R.drawable.white_dot1);

			//右侧图标2
			int rightIcon2 = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "rightIcon2",
					R.drawable.white_dot1);

			middleTextView.setText(context.getString(middleResource));
			leftTextView.setText(context.getString(leftResource));
			// null_str is the not-set marker for leftText. With it, the label is cleared to empty;
			// with a real resource, its drawables are removed and the text is shown.
			if(leftResource != R.string.null_str) {
				leftTextView.setCompoundDrawables(null, null, null, null);
				leftTextView.setText(leftResource);
			}else{
				leftTextView.setText("");
			}
			if (middleResource != R.string.empty_str) {
				middleTextView.setCompoundDrawables(null, null, null, null);
			} else {
				// Without middleText the title shows middleIcon on its left. Its bounds are set
				// from its minimum size because setCompoundDrawables draws with the given bounds.
				Drawable drawableRight = getResources().getDrawable(middleIcon);
				drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
				middleTextView.setCompoundDrawables(drawableRight, null, null, null);
			}

			// rightIcon1 and rightIcon2 default to the dot drawable, so both icons are set
			// whenever attributes exist; the null checks only guard a getDrawable that returns
			// null.
			Drawable drawableRight1 = getResources().getDrawable(rightIcon1);
			if(null!=drawableRight1) {
				rightIconView1.setImageDrawable(drawableRight1);
			}

			Drawable drawableRight2 = getResources().getDrawable(rightIcon2);
			if(null!=drawableRight2) {
				rightIconView2.setImageDrawable(drawableRight2);
			}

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
		// clickListener2 wins when both listeners are set. The mapping is left 0, first icon 5 and
		// second icon 6.
		if(null!=clickListener2){
			switch (view.getId()) {
				case R.id.tv_title_bar_left:{
					clickListener2.onClick(0);
					break;
				}
				case R.id.iv_title_bar_right_1:{
					clickListener2.onClick(5);
					break;
				}
				case R.id.iv_title_bar_right_2:{
					clickListener2.onClick(6);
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
				case R.id.iv_title_bar_right_1:{
					clickListener.onItemClick(5);
					break;
				}
				case R.id.iv_title_bar_right_2:{
					clickListener.onItemClick(6);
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
	 * 动态设置右侧图标
	 * @param index 序号
	 * @param resource 图标
     */
	public void setRightIcon(int index, int resource) {
		// Only index 5, the same number onClick reports for the first right icon, is handled; any
		// other index, including 6, leaves both icons unchanged.
		switch (index) {
			case 5:{
				Drawable drawableRight1= getResources().getDrawable(resource);
				if(null!=drawableRight1) {
					rightIconView1.setImageDrawable(drawableRight1);
				}
				break;
			}
		}
	}

	/**
	 * Exceptions from the cast or from finish are swallowed, so a non-Activity context makes this
	 * a no-op.
	 */
	private void finishActivity() {
		try {
			((Activity) this.getContext()).finish();
		} catch (Exception e) {}
	}
}
