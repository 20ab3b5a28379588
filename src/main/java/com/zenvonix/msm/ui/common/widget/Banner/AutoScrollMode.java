/*
 * Patterns AutoScroller uses to pick each automatic step: wrap forward, wrap backward, or bounce.
 */
package com.zenvonix.msm.ui.common.widget.Banner;

public enum AutoScrollMode {
    /**
     * 向下一页轮询，到最后一页后回到第一页
     */
    LEFT_TO_RIGHT,
    /**
     * 向上一页轮询，到第一页后跳到末尾
     */
    RIGHT_TO_LEFT,

    /**
     * 来回反复循环
     */
    BACK_AND_FORTH
}
