/*
 * Axis on which an infinite indicator scrolls: horizontal or vertical.
 */
package com.zenvonix.msm.ui.common.widget.Banner.indicator;

public enum InfiniteIndicatorDirection {
    /**
     * 水平滚动
     */
    HORIZONTAL,
    /**
     * 竖直滚动
     */
    VERTICAL
}
