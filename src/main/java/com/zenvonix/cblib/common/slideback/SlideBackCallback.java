package com.zenvonix.cblib.common.slideback;

import android.view.View;

/**
 * Callbacks for the slide-back gesture stages: threshold reached, scroll progress, panel open or
 * close, and edge touch.
 */
public interface SlideBackCallback {
    /**
     * 当一个视图被拖动到指定的阈值。
     */
    void onScrollOverThreshold();

    /**
     * 当滚动时，视图的状态变化。
     * @param percent 滚动百分比
     */
    void onScroll(float percent);

    /**
     * 当面板打开
     * @param panel 视图
     */
    void onPanelOpened(View panel);

    /**
     * 当面板关闭
     */
    void onPanelClosed();

    /**
     * 当边缘碰触
     */
    void onEdgeTouch();
}
