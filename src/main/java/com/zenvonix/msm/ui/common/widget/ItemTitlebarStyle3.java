/*
 * Title bar with a left text, two middle tabs and a right text, where a shared bottom drawable
 * marks whichever middle tab is selected. init inflates the layout, wires the clicks, reads
 * app-namespace attributes and finally marks the first tab through refreshMiddle1. A tap on a tab
 * reports its index to a listener and then moves the marker with refreshMiddle1 or refreshMiddle2.
 * These put middleDrawable under one tab and clear the other. setAllowChange detaches or
 * reattaches the tab click handlers to lock or unlock switching.
 */
package com.zenvonix.msm.ui.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonix.msm.R;

public class ItemTitlebarStyle3 extends LinearLayout implements View.OnClickListener {

    private TextView leftTextView;
    private TextView middleTextView1;
    private TextView middleTextView2;
    private TextView rightTextView;
    /**
     * Bottom drawable shared by both tabs. It stays null when no middleIcon attribute is given,
     * and then the refresh methods only clear drawables.
     */
    private Drawable middleDrawable;
    LinearLayout rightLayout;
    LinearLayout middleLayout1;
    LinearLayout middleLayout2;

    private ClickListener clickListener;
    private IndexClickListener clickListener2;


    public interface ClickListener {
        public void onItemClick(int index);
    }

    public interface IndexClickListener {
        public void onItemClick(int index);
    }


    public ItemTitlebarStyle3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    public ItemTitlebarStyle3(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        View view = View.inflate(context, R.layout.item_titlebar3, this);
        leftTextView = (TextView) view.findViewById(R.id.tv_title_bar_left);
        leftTextView.setOnClickListener(this);
        middleTextView1 = (TextView) view.findViewById(R.id.tv_title_bar_middle_1);
        middleLayout1 = (LinearLayout) view.findViewById(R.id.ll_middle_1);
        // Listeners go on the tab containers rather than on the inner text views, so onClick
        // matches the ll_middle_1 and ll_middle_2 ids.
        middleLayout1.setOnClickListener(this);
        middleTextView2 = (TextView) view.findViewById(R.id.tv_title_bar_middle_2);
        middleLayout2 = (LinearLayout) view.findViewById(R.id.ll_middle_2);
        middleLayout2.setOnClickListener(this);
        rightTextView = (TextView) view.findViewById(R.id.tv_title_bar_right);
        rightLayout = (LinearLayout) view.findViewById(R.id.ll_middle_bar);
        //提取配置数据
        if (attrs != null) {
            //左侧文字
            int leftResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "leftText",
                    R.string.empty_str);
            //中间文字1
            int middleResource1 = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "middleText1",
                    R.string.empty_str);
            //中间文字2
            int middleResource2 = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "middleText2",
                    R.string.empty_str);
            //中间图标
            int middleIcon = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "middleIcon",
                    0);
            //右侧文字
            int rightResource = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "rightText",
                    R.string.empty_str);
            //右侧图标
            int rightIcon = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "rightIcon",
                    R.drawable.white_dot1);

            middleTextView1.setText(context.getString(middleResource1));
            middleTextView2.setText(context.getString(middleResource2));
            leftTextView.setText(context.getString(leftResource));
            if (leftResource != R.string.empty_str) {
                leftTextView.setCompoundDrawables(null, null, null, null);
            }

            if (middleResource1 != R.string.empty_str) {
                middleTextView1.setCompoundDrawables(null, null, null, null);
            }
            // middleIcon defaults to 0 rather than a drawable, so 0 means no marker. Its bounds
            // come from its minimum size because setCompoundDrawables draws with the bounds given.
            if (middleIcon != 0) {
                Drawable drawableRight = getResources().getDrawable(middleIcon);
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                middleTextView1.setCompoundDrawables(null, null, null, drawableRight);
                middleDrawable = drawableRight;
            }
            // The same instance is also set under the second tab; refreshMiddle1 at the end of
            // init then clears it there, leaving only the first tab marked.
            if (null != middleDrawable) {
                middleTextView2.setCompoundDrawables(null, null, null, middleDrawable);
            }


            leftTextView.setText(context.getString(leftResource));
            // The right view is hidden only when both rightText and rightIcon keep their defaults.
            // rightIcon is used only for this check and is not drawn anywhere.
            if (rightResource == R.string.empty_str && rightIcon == R.drawable.white_dot1) {
                rightTextView.setVisibility(INVISIBLE);
            }else{
                rightTextView.setVisibility(VISIBLE);
            }
            rightTextView.setText(context.getString(rightResource));
            // The right view's click handler is attached only when attributes exist, so a bar
            // built without them never reports right taps.
            rightTextView.setOnClickListener(this);
        }
        // Runs whether or not attributes exist, so the first tab starts selected. With no marker
        // drawable, it only clears the second tab.
        refreshMiddle1();
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setIndexClickListener(IndexClickListener clickListener) {
        this.clickListener2 = clickListener;
    }

    @Override
    public void onClick(View view) {
        // clickListener2 takes precedence. Indices are 0 for left, 5 for right, 1 for the first
        // tab and 2 for the second. The marker moves only after the listener returns.
        if (null != clickListener2) {
            switch (view.getId()) {
                case R.id.tv_title_bar_left: {
                    clickListener2.onItemClick(0);
                    break;
                }
                case R.id.tv_title_bar_right: {
                    clickListener2.onItemClick(5);
                    break;
                }
                case R.id.ll_middle_1: {
                    clickListener2.onItemClick(1);
                    refreshMiddle1();
                    break;
                }
                case R.id.ll_middle_2: {
                    clickListener2.onItemClick(2);
                    refreshMiddle2();
                    break;
                }
            }
        } else if (clickListener != null) {
            switch (view.getId()) {
                case R.id.tv_title_bar_left: {
                    // On this path the activity is finished before the listener hears index 0, the
                    // reverse of the order used by the other title bars.
                    finishActivity();
                    clickListener.onItemClick(0);
                    break;
                }
                case R.id.tv_title_bar_right: {
                    clickListener.onItemClick(5);
                    break;
                }
                case R.id.ll_middle_1: {
                    clickListener.onItemClick(1);
                    refreshMiddle1();
                    break;
                }
                case R.id.ll_middle_2: {
                    clickListener.onItemClick(2);
                    refreshMiddle2();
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
     * Public, so callers can move the marker to the first tab without a tap and without any
     * listener call.
     */
    public void refreshMiddle1() {
        if (null != middleTextView1 && null != middleDrawable) {
            middleTextView1.setCompoundDrawables(null, null, null, middleDrawable);
        }
        if (null != middleTextView2) {
            middleTextView2.setCompoundDrawables(null, null, null, null);
        }

    }

    /**
     * Mirror of refreshMiddle1: marks the second tab and clears the first.
     */
    public void refreshMiddle2() {
        if (null != middleTextView2 && null != middleDrawable) {
            middleTextView2.setCompoundDrawables(null, null, null, middleDrawable);
        }
        if (null != middleTextView1) {
            middleTextView1.setCompoundDrawables(null, null, null, null);
        }

    }

    /**
     * Exceptions from the cast or from finish are swallowed, so a non-Activity context makes a
     * left tap do nothing here.
     */
    private void finishActivity() {
        try {
            ((Activity) this.getContext()).finish();
        } catch (Exception e) {
        }
    }

    /**
     * Removing the tab handlers stops both the listener calls and the marker moves, since both
     * happen only in onClick; left and right taps are unaffected.
     */
    public void setAllowChange(boolean allow) {
        if (allow) {
            middleLayout1.setOnClickListener(this);
            middleLayout2.setOnClickListener(this);
        } else {
            middleLayout1.setOnClickListener(null);
            middleLayout2.setOnClickListener(null);
        }
    }
}
