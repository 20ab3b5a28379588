/*
 * Current travel direction AutoScroller keeps while bouncing in BACK_AND_FORTH mode.
 */
package com.zenvonix.msm.ui.common.widget.Banner;

public enum AutoScrollDirection {
    /**
     * 自动轮播滚动到下一页
     */
    DIRECTION_LEFT_TO_RIGHT,
    /**
     * 自动轮播滚动到上一页
     */
    DIRECTION_RIGHT_TO_LEFT
}
