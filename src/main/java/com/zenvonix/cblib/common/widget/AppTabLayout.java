/*
 * TabLayout that applies the app's default typeface, fetched once at construction, to each tab's
 * text as the tab is added.
 */
package com.zenvonix.cblib.common.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvonix.cblib.common.utils.AppUtil;

public class AppTabLayout extends android.support.design.widget.TabLayout {
    private Typeface typeface;


    public AppTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface();
    }

    public AppTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeface();
    }

    private void initTypeface(){
        typeface= AppUtil.getDefaultTypeface();
    }

    @Override
    public void addTab(TabLayout.Tab tab) {
        super.addTab(tab);
        ViewGroup vg,vgChild;
        // Walks TabLayout's internal views: child 0 holds the tab views, the view at the tab's
        // position holds its text at index 1, and style 0 is Typeface.NORMAL.
        vg=(ViewGroup)this.getChildAt(0);
        vgChild=(ViewGroup)vg.getChildAt(tab.getPosition());
        TextView tv=(TextView)vgChild.getChildAt(1);
        tv.setTypeface(typeface,0);
    }

}
