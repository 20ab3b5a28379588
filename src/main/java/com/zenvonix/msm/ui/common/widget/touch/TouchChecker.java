/*
 * Contract for deciding whether a touch point lands inside an area.
 */
package com.zenvonix.msm.ui.common.widget.touch;

public interface TouchChecker {

    boolean isInTouchArea(int x, int y, int offsetX, int offsetY);
}
