/*
 * Runs the full skin analysis on a background thread. It turns one float measurement into water
 * and seborrhea scores with CurveMapper, loads SDK parameters and calls the native skinAnalysis
 * with the three image paths. It then parses the returned JSON into an AnalysisResult, fills in
 * the photo paths and scores, and reports through the callback. The same image_analysis library as
 * NativeAnalysis is loaded when the class initializes.
 */
package com.zenvonix.cblib.mirror.common.alg;

import android.content.Context;
import android.graphics.Bitmap;

import com.zenvonix.cblib.mirror.common.callback.Callback2;
import com.zenvonix.cblib.mirror.common.model.AnalysisResult;
import com.zenvonix.cblib.mirror.common.utils.AppUtil;
import com.zenvonix.cblib.mirror.common.utils.FileUtils;
import com.zenvonix.cblib.mirror.common.utils.LogUtils;
import com.zenvonix.cblib.mirror.common.utils.ResultDataFormatter;
import com.zenvonix.cblib.mirror.v21.enums.CBDetectionType;

/**
 * 皮肤照检测和评分（C++）
 *
 */
public class SkinAnalysisV2 {

    /**
     * One formatter per instance, shared by the threads of every analyze call on that instance.
     */
    private ResultDataFormatter resultParser = new ResultDataFormatter();

    static {
        System.loadLibrary("image_analysis");
    }

    public void analyze(final Context context, final String whitePath, final String polarizedPath, final String uvPath,
                        final float value, final CBDetectionType detectionType, final Callback2.ResultCallback<AnalysisResult> callback) {

        LogUtils.debug("SkinAnalysisV2", "overallAnalysis imgWlPath:" + whitePath + ",imgPlPath:" + polarizedPath + ",imgUvPath:" + uvPath);
        Thread thread = new Thread() {
            @Override
            public void run() {
                LogUtils.debug("SkinAnalysisV2", "analysis start....");
                // Both scores come from the same value; value 0 gives a water score of 10, and
                // value 1.9 a seborrhea score of 9.
                int waterPara = CurveMapper.getInstance().mapLogCurve(value);
                int seborrhea = CurveMapper.getInstance().mapExpCurve(value);
                double[] sdkParameter = AppUtil.loadParameters(context);
                // Without parameters the thread reports onError and stops before any native call;
                // with a null callback it ends silently.
                if (sdkParameter == null) {
                    if (callback != null) {
                        callback.onError(new Throwable("sdkParameter null exception !"));
                    }
                    return;
                }
                // Null paths become empty strings only for the native call. detectionType must be
                // non-null, or getValue throws on the worker thread.
                String m_result = skinAnalysis(FileUtils.getDownloadDir(), whitePath == null ? "" : whitePath,
                        polarizedPath == null ? "" : polarizedPath, uvPath == null ? "" : uvPath, waterPara, seborrhea, detectionType.getValue(), sdkParameter);
                LogUtils.debug("SkinAnalysisV2", "jsonResult:" + m_result);
                LogUtils.debug("SkinAnalysisV2", "analysis finish....");
                // Parsing happens only when a callback is set, since nothing else uses its result.
                if (callback != null) {
                    AnalysisResult result = resultParser.parse(m_result);
                    if (result != null) {
                        AnalysisResult.Photo photo = result.getPhoto();
                        if (photo != null) {
                            // The photo receives the paths as passed in, including nulls, not the
                            // empty-string replacements.
                            photo.setWhitePath(whitePath);
                            photo.setPolarizedPath(polarizedPath);
                            photo.setUvPath(uvPath);
                            photo.setImages(photo.getImages());
                        }

                        // 清洗检测时不写入肤质值
                        AnalysisResult.Score score = result.getScore();
                        if (detectionType != CBDetectionType.DetectionTypeClean) {
                            if (score != null) {
                                score.setWaterPara(waterPara);
                                score.setSeborrhea(seborrhea);
                            }
                        }
                    }
                    // Also reached when parsing returned null, so onSuccess can receive null.
                    callback.onSuccess(result);
                }
            }
        };
        thread.start();
    }

    public static native String skinAnalysis(String outputPath,
                                             String imgWlPath,
                                             String imgPlPath,
                                             String imgUvPath,
                                             double waterPara,
                                             double seborrhea,
                                             int cmd,
                                             double[] sdkParameter);

    public static native boolean IsDefinition(Bitmap white, int cmd, double[] sdkParameter);

    public static native int CalculateDefinition(Bitmap white, double[] sdkParameter);

    public static native double IsSunscreen(Bitmap red, double[] sdkParameter);

}
