/*
 * Checks that the touch checker reports a hit only on a non-transparent pixel inside the bitmap's
 * bounds, and never when it has no bitmap.
 */
package com.zenvonix.msm.ui.common.widget.touch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapTouchCheckerTest {

    @Test
    public void insideOnlyOnNonTransparentPixelWithinBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // An alpha of 1 with zero colour is the faintest non-transparent ARGB value, so it is the
        // edge case for a hit; the other three pixels stay fully transparent.
        bitmap.setPixel(1, 0, 0x01000000);
        BitmapTouchChecker checker = new BitmapTouchChecker(bitmap);
        assertTrue(checker.isInTouchArea(1, 0, 0, 0));
        assertFalse(checker.isInTouchArea(0, 0, 0, 0));
        assertFalse(checker.isInTouchArea(2, 0, 0, 0));
        assertFalse(checker.isInTouchArea(1, 2, 0, 0));
        assertFalse(new BitmapTouchChecker(null).isInTouchArea(0, 0, 0, 0));
    }
}
