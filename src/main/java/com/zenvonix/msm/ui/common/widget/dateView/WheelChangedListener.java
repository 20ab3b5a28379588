/*
 * Callback receiving a WheelView together with an old and a new value.
 */
package com.zenvonix.msm.ui.common.widget.dateView;

public interface WheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
