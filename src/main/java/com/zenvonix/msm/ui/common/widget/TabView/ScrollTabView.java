/*
 * A horizontally scrolling strip of text tabs, one per TabItem, laid out in a single horizontal
 * LinearLayout. setTabItems rebuilds the strip and highlights the tab whose dimension matches
 * groupDimension, so setGroupDimension must come first for the highlight to apply. onMeasure sizes
 * each tab to the view's width divided by 3.5. A click restyles the tabs, scrolls to centre the
 * chosen one and reports its dimension to the listener.
 */
package com.zenvonix.msm.ui.common.widget.TabView;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.R;

import java.util.ArrayList;
import java.util.List;

public class ScrollTabView extends HorizontalScrollView implements View.OnClickListener {

    private LinearLayout tabContainer;
    private List<TabItem> tabItems;

    /**
     * Decides only which tab populateTabs highlights; changing it later does not restyle tabs that
     * already exist.
     */
    private GroupDataDimension groupDimension = GroupDataDimension.GroupDimensionAll;

    private TabClickListener tabClickListener;

    /**
     * The previously selected index, compared in scrollToTab to tell which way the selection
     * moved.
     */
    private int selectedIndex;

    public ScrollTabView(Context context) {
        super(context);
        initViews();
    }

    public ScrollTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ScrollTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setGroupDimension(GroupDataDimension dimension) {
        this.groupDimension = dimension;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float width = getMeasuredWidth();
        if(width > 0) {
            for(int i = 0; i < tabContainer.getChildCount(); i++) {
                View tabItem = tabContainer.getChildAt(i);
                // For example, 700 px gives 200 px per tab, about three and a half tabs on screen.
                // The widths are set after super has measured the children, so they are picked up
                // by the next measure pass.
                tabItem.getLayoutParams().width = (int)(width / 3.5);
            }
        }

        LogUtils.info("ScrollTabView = " + getMeasuredWidth() + "," + getWidth());
    }

    private void initViews() {
        tabContainer = new LinearLayout(getContext());
        tabContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(tabContainer);
    }

    public void setTabItems(List<TabItem> tabItems) {
        this.tabItems = tabItems;
        tabContainer.removeAllViews();
        // Null or empty items leave the strip with no tabs.
        if(this.tabItems != null && this.tabItems.size() > 0) {
            populateTabs();
        }
    }

    private void populateTabs() {
        if(tabItems == null || tabItems.size() <= 0) { return; }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        String text;
        List<View> views = new ArrayList<>();
        for(int i = 0; i < tabItems.size(); i++) {
            text = tabItems.get(i).label;
            View widget = inflater.inflate(R.layout.scroll_tab_items, null);
            TextView tabTitle = (TextView)widget.findViewById(R.id.content);
            tabTitle.setText(text);
            views.add(widget);

            TabTextView tab = new TabTextView(getContext());
            LinearLayout.LayoutParams params;
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            tab.setLayoutParams(params);

            tab.setText(text);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(this);
            tab.setTextColor(ContextCompat.getColor(getContext(), R.color.base_color_selector));
            // When no item matches groupDimension the index is -1, and no tab starts highlighted.
            if(i == indexOfDimension(groupDimension)) {
                tab.setBackgroundResource(R.drawable.disconvery_tab_sel);
                tab.setTextColor(ContextCompat.getColor(getContext(), R.color.base_color));
            } else {
                tab.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color));
                tab.setBackground(null);
            }
            // Children are added in tabItems order; onClick relies on child index i matching
            // tabItems.get(i).
            tabContainer.addView(tab);
        }
    }

    private int indexOfDimension(GroupDataDimension dimension) {
        int i;
        int index = -1;
        // Returns the first item whose dimension matches, or -1 when none does.
        for(i = 0; i < tabItems.size(); i++) {
            if(tabItems.get(i).dimension == dimension) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void selectTab(int index) {
        int totalWidth = 0;
        int sWidth = 0;
        // The container's width is pinned to its measured width so the scroll view can scroll
        // across the whole strip.
        tabContainer.measure(tabContainer.getMeasuredWidth(), LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(tabContainer.getMeasuredWidth(), LayoutParams.MATCH_PARENT);
        mParams.gravity = Gravity.CENTER_VERTICAL;
        tabContainer.setLayoutParams(mParams);
        for(int i = 0; i < tabContainer.getChildCount(); i++) {
            TabTextView item = (TabTextView)tabContainer.getChildAt(i);
            int w = item.getMeasuredWidth();
            // sWidth sums the widths of the tabs before the selected one, and totalWidth sums all
            // tabs. For example, with five 200 px tabs and index 3, sWidth is 600 and totalWidth
            // is 1000.
            if(i < index) {
                sWidth += w;
            }
            totalWidth += w;
            if(index != i) {
                item.setBackground(null);
                item.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color));
            } else {
                item.setBackgroundResource(R.drawable.disconvery_tab_sel);
                item.setTextColor(ContextCompat.getColor(getContext(), R.color.base_color));
            }
            if(i == tabContainer.getChildCount() - 1) {
                break;
            }
        }
        scrollToTab(sWidth, totalWidth, index, true);
        // Updated only after scrolling, because scrollToTab compares the new index with the old
        // one.
        selectedIndex = index;
    }

    private void scrollToTab(int spaceWidth, int totalWidth, int index, boolean anim) {
        if(anim) {
            int sWidth = tabContainer.getChildAt(index).getMeasuredWidth();
            int width = 0;
            if((index > 0) && (index != tabContainer.getChildCount() - 1)) {
                width = tabContainer.getChildAt(index - 1).getMeasuredWidth();
            }
            int screenWidth = AppUtils2.getScreenWidth();
            // The scroll offset that centres the selected tab on screen. For example, with 600 px
            // of tabs before it, a 200 px tab and a 1080 px screen: 600 - (1080 - 200) / 2 = 160.
            int st = spaceWidth - (screenWidth - sWidth) / 2;
            // Moving right, it scrolls only once the tabs up to and including this one (plus the
            // previous tab, unless this is the first or last) reach half the screen. Moving left
            // or staying, it scrolls only if the strip from this tab to the end reaches half the
            // screen. The container's parent is this view.
            if(selectedIndex < index) {
                if((spaceWidth + sWidth + width) >= screenWidth / 2) {
                    ((HorizontalScrollView) tabContainer.getParent()).setScrollX(st);
                }
            } else {
                if((totalWidth - spaceWidth) >= screenWidth / 2) {
                    ((HorizontalScrollView) tabContainer.getParent()).setScrollX(st);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        for(int i = 0; i < tabContainer.getChildCount(); i++) {
            TabItem tabItem = tabItems.get(i);
            TabTextView tab = (TabTextView)tabContainer.getChildAt(i);
            // Nothing happens, not even re-highlighting, until a listener is set.
            if(tab == v && tabClickListener != null) {
                selectTab(i);
                tabClickListener.onTabClicked(v, tabItem.dimension);
                break;
            }
        }
    }

    public void setTabClickListener(TabClickListener listener) {
        this.tabClickListener = listener;
    }

    public interface TabClickListener {
        void onTabClicked(View view, GroupDataDimension dimension);
    }
}
