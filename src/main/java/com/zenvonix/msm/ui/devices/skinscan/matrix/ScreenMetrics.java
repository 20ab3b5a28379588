package com.zenvonix.msm.ui.devices.skinscan.matrix;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Screen size figures used to fit the camera preview.
 */
public class ScreenMetrics {

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Long side over short side, e.g. 1.78 for a 1920x1080 screen, to compare with camera sizes.
     */
    public static float screenRatio(Context context) {
        Point size = getScreenSize(context);
        int longSide = Math.max(size.x, size.y);
        int shortSide = Math.min(size.x, size.y);
        return shortSide == 0 ? 0f : (float) longSide / shortSide;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
