/*
 * Keeps one lazily created instance. Its apply methods write fixed values into the
 * Camera.Parameters object the caller passes in, and its size methods pick from supported lists.
 * All four size methods delegate to chooseSize, so picture and preview sizes follow one rule. The
 * apply methods only change the object; the settings take effect once it is handed to
 * Camera.setParameters.
 */
package com.zenvonix.msm.ui.devices.skinscan.matrix;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Camera parameter choices shared by the skin scan screens: picture and preview sizes of the
 * screen's aspect ratio, and the fixed settings applied before each preview.
 */
@SuppressWarnings("deprecation")
public class CameraParamsHelper {

    /**
     * Largest gap between a size's width/height and the target ratio that still counts as a match.
     * For example, 1920x1080 gives 1.778, which is within 0.05 of 1.78.
     */
    private static final float RATIO_TOLERANCE = 0.05f;
    private static CameraParamsHelper instance;

    public static CameraParamsHelper getInstance() {
        if (instance == null) {
            instance = new CameraParamsHelper();
        }
        return instance;
    }

    /**
     * JPEG pictures at full quality.
     */
    public void applyBaseSettings(Camera.Parameters parameters) {
        parameters.setJpegQuality(100);
    }

    public void applyAntiBanding(Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedAntibanding();
        if (modes != null && modes.contains(Camera.Parameters.ANTIBANDING_AUTO)) {
            parameters.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);
        }
    }

    /**
     * Neutral exposure: no compensation.
     */
    public void applyExposure(Camera.Parameters parameters) {
        // Compensation is only touched when the camera reports a nonzero range; a 0..0 range means
        // compensation is not supported.
        if (parameters.getMinExposureCompensation() != 0 || parameters.getMaxExposureCompensation() != 0) {
            parameters.setExposureCompensation(0);
        }
    }

    /**
     * No zoom.
     */
    public void applyZoom(Camera.Parameters parameters) {
        if (parameters.isZoomSupported()) {
            parameters.setZoom(0);
        }
    }

    public Camera.Size getOptimalPictureSize(List<Camera.Size> sizes, float ratio, int minWidth) {
        return chooseSize(sizes, ratio, minWidth);
    }

    public Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, float ratio, int minWidth) {
        return chooseSize(sizes, ratio, minWidth);
    }

    public Camera.Size chooseBestPictureSize(List<Camera.Size> sizes, float ratio, int minWidth) {
        return chooseSize(sizes, ratio, minWidth);
    }

    public Camera.Size chooseBestPreviewSize(List<Camera.Size> sizes, float ratio, int minWidth) {
        return chooseSize(sizes, ratio, minWidth);
    }

    /**
     * The smallest size at least minWidth wide whose width/height matches the ratio; failing
     * that, the size whose ratio comes nearest.
     */
    private Camera.Size chooseSize(List<Camera.Size> sizes, float ratio, int minWidth) {
        // Sorting a copy leaves the caller's list unchanged and makes the first match the
        // narrowest one.
        List<Camera.Size> sorted = new ArrayList<>(sizes);
        Collections.sort(sorted, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                return a.width - b.width;
            }
        });
        Camera.Size nearest = null;
        float nearestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sorted) {
            float diff = Math.abs((float) size.width / size.height - ratio);
            // Example with ratio 1.78 and minWidth 1280, given 640x480, 1280x720 and 1920x1080:
            // 640x480 fails both tests. 1280x720 (1.778) matches first and is returned, even
            // though 1920x1080 also fits.
            if (size.width >= minWidth && diff <= RATIO_TOLERANCE) {
                return size;
            }
            if (diff < nearestDiff) {
                nearestDiff = diff;
                nearest = size;
            }
        }
        // Reached when no size is both wide enough and close enough. It returns the size with the
        // smallest ratio gap regardless of width, the narrowest one on ties, and null for an empty
        // list.
        return nearest;
    }
}
