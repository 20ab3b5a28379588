/*
 * Holds the step that CarouselView multiplies into its vertical depth factor.
 */
package com.zenvonix.cblib.common.widget.carousel;

class CarouselConstants {

    static float SCALE_STEP = -0.4f;

}
