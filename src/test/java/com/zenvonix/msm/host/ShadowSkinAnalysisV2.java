package com.zenvonix.msm.host;

import com.zenvonix.cblib.mirror.common.alg.SkinAnalysisV2;

import jni.imageanalysis.ImageAnalysisLibrary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: a JVM can't load the native library "image_analysis", so the native analysis
 * the app calls is bound to its stand-in (stubs/java/jni/imageanalysis).
 */
@Implements(SkinAnalysisV2.class)
public class ShadowSkinAnalysisV2 {

    @Implementation
    protected static String skinAnalysis(String outputPath, String imgWlPath, String imgPlPath, String imgUvPath,
                                         double waterPara, double seborrhea, int cmd, double[] sdkParameter) {
        return ImageAnalysisLibrary.skinAnalysis(outputPath, imgWlPath, imgPlPath, imgUvPath, waterPara, seborrhea,
                cmd, sdkParameter);
    }
}
