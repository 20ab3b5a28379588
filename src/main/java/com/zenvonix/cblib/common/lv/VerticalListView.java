/*
 * Stops the list from intercepting a touch gesture once it has drifted far sideways, so child
 * views can keep handling it. It records the X position on ACTION_DOWN and checks it on each later
 * ACTION_MOVE.
 */
package com.zenvonix.cblib.common.lv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 水平滑动距离较大时不拦截触摸事件，交给子视图处理
 */
public class VerticalListView extends ListView {

    private int touchSlop;
    private float touchDownX;

    public VerticalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // The limit is the system touch slop plus 100 pixels. With a slop of 16 the list
                // gives up only past 116 pixels of horizontal travel; until then vertical
                // scrolling is decided by the parent ListView as usual.
                if (Math.abs(ev.getX() - touchDownX) > touchSlop + 100) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
