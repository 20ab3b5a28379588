package com.zenvonix.msm.ui.common.widget.SwipeView;

/**
 * Fills the swipe menu of a row.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
