/*
 * A vertical ScrollView that stops intercepting touches once a gesture moves far enough sideways,
 * which leaves horizontal swipes to its children.
 */
package com.zenvonix.cblib.common.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class ScrollViewH extends ScrollView {
    private float downX;
    private int touchSlop;

    public ScrollViewH(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                // With a touch slop of 24, a sideways move of 130 px exceeds 124 and returns
                // false; a move of 100 px is left to the ScrollView's own check.
                float diff = Math.abs(ev.getX() - downX);
                if (diff > touchSlop + 100) {//最小滑动距离，一般滑动距离是不相等的，难免会有些抖动，要做到能够精确的识别出水平滑动，必须要添加100个像素偏差
                    return false;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
