/*
 * Applies the app's default typeface to the text of each tab as it is added through addTab(Tab).
 * The typeface is fetched once, when the view is constructed.
 */
package com.zenvonix.msm.ui.common.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvonix.cblib.common.utils.AppUtil;

/**
 * App通用的设置字体的TabLayout
 */
public class AppTabLayout extends TabLayout {

    private Typeface typeface;

    public AppTabLayout(Context context) {
        super(context);
        initTypeface();
    }

    public AppTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface();

    }

    public AppTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeface();

    }

    private void initTypeface() {
        typeface = AppUtil.getDefaultTypeface();
    }

    @Override
    public void addTab(Tab tab)
    {
        super.addTab(tab);
        // super.addTab must run first so that the tab view exists. This code assumes the first
        // child is the strip holding one view per tab, indexed by tab position, and that each tab
        // view's second child is its TextView; if not, the casts fail.
        final ViewGroup mTabStrip = (ViewGroup) getChildAt(0);//这里拿到tabStrip
        ViewGroup tabView = (ViewGroup) mTabStrip.getChildAt(tab.getPosition());
        TextView tabTextView = (TextView) tabView.getChildAt(1);//tab内的textview
        tabTextView.setTypeface(typeface, Typeface.NORMAL);
    }
}
