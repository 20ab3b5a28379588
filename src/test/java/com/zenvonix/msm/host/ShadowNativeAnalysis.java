/*
 * Routes each static native call of NativeAnalysis, when tests run on Robolectric, to the
 * ImageAnalysisLibrary method of the same name. The arguments go through in the same order, and
 * the String result comes back unchanged. Nothing is kept between calls, so they may come in any
 * order.
 */
package com.zenvonix.msm.host;

import com.zenvonix.cblib.mirror.common.alg.NativeAnalysis;

import jni.imageanalysis.ImageAnalysisLibrary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: a JVM can't load the native library "image_analysis", so the native methods
 * the app calls are bound to its stand-in (stubs/java/jni/imageanalysis).
 */
@Implements(NativeAnalysis.class)
public class ShadowNativeAnalysis {

    /**
     * All seven parameters are Strings, so the compiler would not catch two of them swapped; they
     * are passed on in the declared order.
     */
    @Implementation
    protected static String analyzeTakingPhoto(String takePhotoPath, String keyPointUri, String keyPointTypeUri,
                                               String keyPointNumUri, String conflictDetectionUri,
                                               String makeUpDetectionUri, String keyPointHairUri) {
        return ImageAnalysisLibrary.analyzeTakingPhoto(takePhotoPath, keyPointUri, keyPointTypeUri, keyPointNumUri,
                conflictDetectionUri, makeUpDetectionUri, keyPointHairUri);
    }

    /**
     * The two doubles go through as given; no range is checked here.
     */
    @Implementation
    protected static String detectionCleaning(String imgWlPath, double outsideSensitiveValue, double outsideMoistureValue) {
        return ImageAnalysisLibrary.detectionCleaning(imgWlPath, outsideSensitiveValue, outsideMoistureValue);
    }

    @Implementation
    protected static String pigmentation(String imgWlPath, String imgPlPath) {
        return ImageAnalysisLibrary.pigmentation(imgWlPath, imgPlPath);
    }

    @Implementation
    protected static String sensitivity(String imgPlPath) {
        return ImageAnalysisLibrary.sensitivity(imgPlPath);
    }

    @Implementation
    protected static String blackhead(String imgUvPath) {
        return ImageAnalysisLibrary.blackhead(imgUvPath);
    }

    /**
     * Combines the arguments of the single-image methods: the three paths, then the two values
     * detectionCleaning also takes.
     */
    @Implementation
    protected static String overall(String imgWlPath, String imgPlPath, String imgUvPath,
                                    double outsideSensitiveValue, double outsideMoistureValue) {
        return ImageAnalysisLibrary.overall(imgWlPath, imgPlPath, imgUvPath, outsideSensitiveValue, outsideMoistureValue);
    }
}
