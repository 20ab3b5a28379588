package com.zenvonix.msm.ui.common.widget.carousel;

// Class that contains all the static constants of the carousel.
class CarouselConstants {
    /**
     * Not final, so changing it affects every carousel in the package.
     */
    static float OFFSET_FACTOR = -0.4f;
}
