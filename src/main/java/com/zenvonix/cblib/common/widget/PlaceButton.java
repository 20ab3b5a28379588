/*
 * Image button whose touches can be gated by an OnRegionListener. On ACTION_DOWN with a checker
 * set, onRegionEvent receives the view-local touch point, truncated to int, and the current width
 * and height. A true result lets the button handle the touch normally. False returns without
 * consuming the touch, so the view gets no later events of that gesture and no click fires.
 * Without a checker, and for every other action, handling is unchanged.
 */
package com.zenvonix.cblib.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zenvonix.cblib.common.widget.listener.OnRegionListener;

/**
 * A button that the touched location is in a specific region of the overall space then the click event is responded.
 *
 */

public class PlaceButton extends AppCompatImageButton {

    private OnRegionListener touchChecker;

    public PlaceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlaceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchChecker(OnRegionListener checker){
        this.touchChecker=checker;
    }

    public OnRegionListener getTouchChecker(){
        return this.touchChecker;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if(touchChecker!=null&&event.getAction()== MotionEvent.ACTION_DOWN) {
            if(touchChecker.onRegionEvent((int)event.getX(),(int)event.getY(), this.getWidth(), this.getHeight())){
                return super.onTouchEvent(event);
            }else{
                return false;
            }
        }else{
            return super.onTouchEvent(event);
        }
    }

}
