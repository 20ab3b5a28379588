/*
 * SwipeRefreshLayout that stops intercepting a gesture once the finger has moved sideways far
 * enough, leaving horizontal drags to its children.
 */
package com.zenvonix.cblib.common.widget.refreshView;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 解决滑动冲突
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
  private float lastTouchX; //最后滑动X
  private int touchSlop;    //判定为滑动的阈值,单位是像素

  public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        lastTouchX = ev.getX();
        break;
      case MotionEvent.ACTION_MOVE:
        float dx = Math.abs(ev.getX() - lastTouchX);
        // dx is measured from the DOWN position, which is not updated during moves; example: a
        // slop of 24 lets children take the gesture after more than 124px sideways.
        if (dx > touchSlop+100) { //当X轴移动的距离大于阈值时，不拦截事件，交给子View处理
          return false;
        }
    }
    return super.onInterceptTouchEvent(ev);
  }
}
