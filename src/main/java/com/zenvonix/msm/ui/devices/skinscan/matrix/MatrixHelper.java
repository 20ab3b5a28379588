/*
 * Builds a matrix that maps camera face coordinates, which span -1000 to 1000, onto a view of
 * width by height.
 */
package com.zenvonix.msm.ui.devices.skinscan.matrix;

import android.graphics.Matrix;

public class MatrixHelper {

    public static void configure(Matrix transformationMatrix, boolean usesIsFacing, int cameraOrientation, int width, int height) {
        if (usesIsFacing) {
            transformationMatrix.setScale(-1, 1);
        } else {
            transformationMatrix.setScale(1, 1);
        }
        transformationMatrix.postRotate(cameraOrientation);
        // Example for a 1080x1920 view: point (1000,1000) scales to (540,960), then translates to
        // (1080,1920).
        transformationMatrix.postScale(width / 2000f, height / 2000f);
        transformationMatrix.postTranslate(width / 2f, height / 2f);
    }
}
