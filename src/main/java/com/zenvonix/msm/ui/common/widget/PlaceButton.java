/*
 * An image button that can turn down a press outside a pluggable touch area. When a checker is
 * set, a press is handed to the normal button handling only if the checker accepts its position.
 * Every other touch action is passed through unchanged.
 */
package com.zenvonix.msm.ui.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zenvonix.msm.ui.common.widget.touch.TouchChecker;

public class PlaceButton extends AppCompatImageButton {

    private TouchChecker touchChecker;

    public PlaceButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PlaceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaceButton(Context context) {
        super(context);
    }

    public void setTouchChecker(TouchChecker checker) {
        this.touchChecker = checker;
    }

    public TouchChecker getTouchChecker() {
        return touchChecker;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no checker set, or for any action other than a press, normal handling applies, so
        // moves and releases still reach the base class after an accepted press.
        if(this.touchChecker == null || event.getAction() != MotionEvent.ACTION_DOWN) return super.onTouchEvent(event);

        // Coordinates are cut to whole pixels and checked against the view's current size.
        // Returning false for a rejected press means the view does not claim the gesture.
        if(this.touchChecker.isInTouchArea((int)event.getX(),(int)event.getY(),this.getWidth(),this.getHeight()))
            return super.onTouchEvent(event);
        else return false;
    }
}
