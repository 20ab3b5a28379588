package com.zenvonix.msm.ui.common.widget.touch;

import android.graphics.Bitmap;

import com.zenvonix.cblib.common.utils.LogUtils;

/**
 * Hit test based on the alpha channel of a bitmap.
 */
public class BitmapTouchChecker implements TouchChecker{

    private Bitmap bitmap;

    public BitmapTouchChecker(Bitmap bitmap){
        super();
        this.bitmap = bitmap;
    }

    @Override
    public boolean isInTouchArea(int x, int y, int offsetX, int offsetY) {
        if(null != bitmap){
            // Both lower and upper bounds are checked here, since getPixel throws for coordinates outside the bitmap.
            if(x < 0 || y < 0 || x >= bitmap.getWidth() || y >= bitmap.getHeight()){
                return false;
            }
            // The pixel is ARGB with alpha in the top byte, so 0x80FF0000 yields 128.
            int pixel = bitmap.getPixel(x, y);
            // A non-transparent pixel counts as inside the touch area
            if(((pixel >> 24) & 0xff) > 0){
                LogUtils.info("BitmapTouchChecker", "isInTouchArea return true="+((pixel >> 24) & 0xff));
                return true;
            }
            LogUtils.info("BitmapTouchChecker", ""+((pixel >> 24) & 0xff));
        }
        // A null bitmap always yields false.
        LogUtils.info("BitmapTouchChecker", "isInTouchArea return false");
        return false;
    }
}
