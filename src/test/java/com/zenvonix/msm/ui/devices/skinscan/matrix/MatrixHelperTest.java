/*
 * Checks that MatrixHelper.configure maps face coordinates onto a 1080x1920 view.
 */
package com.zenvonix.msm.ui.devices.skinscan.matrix;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Matrix;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatrixHelperTest {

    private static float[] map(boolean front, int orientation, float x, float y) {
        Matrix m = new Matrix();
        MatrixHelper.configure(m, front, orientation, 1080, 1920);
        float[] p = {x, y};
        m.mapPoints(p);
        return p;
    }

    @Test
    public void mapsFaceSpaceToViewMirroringAndRotating() {
        // The origin lands on the view centre. (1000,-1000) reaches the top-right corner for the
        // back camera and the top-left for the front camera. At 90 degrees, (1000,0) lands at the
        // bottom centre.
        assertArrayEquals(new float[]{540, 960}, map(false, 0, 0, 0), 0.01f);
        assertArrayEquals(new float[]{1080, 0}, map(false, 0, 1000, -1000), 0.01f);
        assertArrayEquals(new float[]{0, 0}, map(true, 0, 1000, -1000), 0.01f);
        assertArrayEquals(new float[]{540, 1920}, map(false, 90, 1000, 0), 0.01f);
    }
}
