package com.zenvonix.msm.ui.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.zenvonix.msm.R;

/**
 * A {@link ViewGroup} that arranges its children in a grid. The number of
 * columns is set by the weight, the number of rows follows from the child count.
 * 
 */
public class CustomLinearLayout extends ViewGroup {
	
    /**
     * Adds a per-child span to the margin params; it is -1 whenever none is given.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
		 public LayoutParams(int width, int height) {
		        this(width, height, -1);
		    }

		    public LayoutParams(int width, int height, int span) {
		        super(width, height);
		        this.span = span;
		    }

		    public LayoutParams(Context c, AttributeSet attrs) {
		        super(c, attrs);
		        TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.CustomLinearLayout);
		        // Reads index 1 of the CustomLinearLayout styleable, falling back to -1 when the
		        // attribute is absent.
		        span = a.getInt(1, -1);
		        a.recycle();
		    }
		    
		    public LayoutParams(ViewGroup.LayoutParams src) {
		    	super(src);
		    }
		    public int span = -1;
	}
	private int columns;

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.CustomLinearLayout);
		// Defaults to 3 columns. Layout and measure divide by this value, so zero throws
		// ArithmeticException.
		columns = a.getInt(0, 3);
		a.recycle();

	}

	public CustomLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.CustomLinearLayout);
		columns = a.getInt(0, 3);
		a.recycle();
	}

	/**
	 * Only stores the column count and does not request a layout, so the change shows on the next
	 * layout pass.
	 */
	public void setWeight(int weight) {
		columns = weight;
	}

	@Override
	protected void onLayout(boolean arg0, int l, int t, int r, int b) {
		int x = 0;
		int y = 0;
		final int count = getChildCount();
		if (count <= 0) {
			return;
		}
		for (int i = 0; i < count; ++i) {
			final View child = getChildAt(i);
			// GONE children leave x and y untouched, but the column test below still uses the raw
			// index i.
			if (child.getVisibility() == GONE) {
				continue;
			}
			final LayoutParams p = (LayoutParams) child.getLayoutParams();
			// layout child at position i

			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();

			int w = getWidth();
			int left = p.leftMargin;
			int right = cw - getPaddingRight();
			int bottom = b - t - getPaddingBottom();

			int rectPaddingLeft = getPaddingLeft() + x + left;// 内部矩形框距离左边的间距
			int rectPaddingRight = getPaddingLeft() + left + cw; // 内部矩形框距离右边的间距
			int rectPaddingTop = getPaddingTop() + y; // 矩形距离顶点的距离
			int rectPaddingBottom = getPaddingTop() + y + ch; // 矩形距离底部的距离

			// A child whose index starts a row goes at the current x, and x then advances by a
			// fixed column width unless the row is full. With width 300 and 3 columns, x runs 0, 100, 200.
			if (i % columns == 0) {
				child.layout(rectPaddingLeft, rectPaddingTop, rectPaddingLeft + cw,
						rectPaddingBottom);
				Log.i("TAG1", i + "," + (left + x) + "," + y
						+ "," + (left + cw) + "," + (ch + y)
						+ "," + cw);
				if ((i + 1) % columns == 0) {
					x = 0;
					y = y + ch;
				} else {
					x = x + w / columns;
				}
			} else {
				child.layout(rectPaddingLeft, rectPaddingTop, rectPaddingLeft
						+ cw, rectPaddingTop + ch);
				Log.i("TAG2", i + "," + (left + x) + "," + y
						+ "," + (left + x + cw) + "," + (y + ch) + "," + cw);
				// After the last column, x returns to 0 and y grows by this child's height, so
				// each row is as tall as its last child.
				if ((i + 1) % columns == 0) {
					x = 0;
					y = y + ch;
				} else {
					x = x + w / columns;
				}
			}

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int count = getChildCount();

		// With no children there is nothing to size, so the ViewGroup default applies.
		if (count <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		measureChildren(widthMeasureSpec, heightMeasureSpec);

		// Rows round up. For example, 7 children in 3 columns give 3 rows.
		int rowcount = count / columns;
		if (count % columns != 0) {
			rowcount++;
		}

		View childView = getChildAt(0);
		// Every row is assumed to be as tall as the first child.
		int height = childView.getMeasuredHeight();

		// An EXACTLY height is kept as given; otherwise the height is rows times the first child's
		// height, plus the vertical padding that onLayout offsets the rows by.
		if (heightMode != MeasureSpec.EXACTLY) {
			heightSize = rowcount * height + getPaddingTop() + getPaddingBottom();
		}
		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

}
