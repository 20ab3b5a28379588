package com.zenvonix.msm.ui.common.widget.Banner.callback;

/**
 * Page operations AutoScroller calls. getCount is read once per start.
 */
public interface AutoScrollController {
    /**
     * 获取viewPager的条目长度
     * @return
     */
    int getCount();

    /**
     * 直接设置要滚动到的位置
     * @param position
     */
    void setCurrentItem(int position);

    /**
     * 获取当前滑动的条目
     * @return
     */
    int getCurrentItem();

    /**
     * 到下一个位置
     */
    void next();

    /**
     * 到上一个位置
     */
    void previous();

}
