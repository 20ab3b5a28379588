/*
 * Runs skin-image analyses in the native image_analysis library on new background threads. Each
 * run method picks image file paths out of a SparseArray keyed by CBImageType values and stores
 * them in shared instance fields. It then copies them into final locals and starts a thread that
 * calls one static native method and hands its string result to the listener on that thread.
 * Because the path fields persist, a call whose map lacks the expected images reuses the paths of
 * an earlier call on the same instance.
 */
package com.zenvonix.cblib.mirror.common.alg;

import android.util.SparseArray;

import com.zenvonix.cblib.mirror.common.enums.CBImageType;
import com.zenvonix.cblib.mirror.common.utils.FileUtils;
import com.zenvonix.cblib.mirror.common.utils.LogUtils;
import com.zenvonix.cblib.mirror.v21.download.DownloadFileInfo;

/**
 * 照片分析处理（C++）
 *
 */
public class NativeAnalysis {

    private static String TAG = NativeAnalysis.class.getSimpleName();

    // 图像分析的结果回调接口：
   public interface ResultListener<ResultType> {
        void onResult(ResultType result);
   }
    private ResultListener resultListener = null;

    private int threadCount = 1;
    /**
     * The path fields start empty and keep the last path any run method stored, so several methods
     * share them.
     */
    private String imagePath = "";
    private String whitePath = "";
    private String polarizedPath = "";
    private String uvPath = "";

    static {
        // Runs once when the class is initialized; if the library can't be loaded, an
        // UnsatisfiedLinkError surfaces at the first use of the class.
        System.loadLibrary("image_analysis");
    }

    public void runTakingPhotoAnalysis(final String takePhotoPath, final String[] params, final ResultListener<String> listener) {
        LogUtils.debug(TAG, "analysis: TakePhotoPath:" + takePhotoPath);
        // Exactly six parameters are needed; otherwise the photo is deleted and the listener gets
        // null at once, with no thread started.
        if (params == null || params.length != 6) {
            FileUtils.deleteFile(takePhotoPath);
            if (listener != null) {
                listener.onResult(null);
            }
            return;
        }
        // Each call starts a fresh thread, so concurrent calls run in parallel.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug(TAG, "AnalysisTakePhotoThread start....");
                // params[0] to params[5] fill keyPointUri through keyPointHairUri in declaration
                // order.
                String result = analyzeTakingPhoto(takePhotoPath, params[0], params[1], params[2],
                        params[3], params[4], params[5]);
                LogUtils.debug(TAG, result);
                if (listener != null) {
                    listener.onResult(result);
                }
                // The photo is deleted only after the listener returns, so the listener can still
                // read the file.
                FileUtils.deleteFile(takePhotoPath);
            }
        });
        thread.start();
    }

    public void runDetectionCleaning(final SparseArray<DownloadFileInfo> imageValue, final int outsideSensitiveValue, final int outsideMoistureValue, final ResultListener<String> listener) {
        // There is no size check here: a map without a UV entry makes get return null, and
        // getWriter then throws on the caller's thread.
        imagePath = imageValue.get(CBImageType.CBImageTypeOfUV.getValue()).getWriter().getPath();
        LogUtils.debug(TAG, "imagePath:" + imagePath);
        // A final copy pins this call's path, so a later call that rewrites imagePath doesn't
        // change what this thread analyzes.
        final String cleaningPath = imagePath;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The two ints are widened to double for the native call.
                String result = detectionCleaning(cleaningPath, outsideSensitiveValue, outsideMoistureValue);
                LogUtils.debug(TAG, result);
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
        thread.start();
    }


    /**
     * 评分的分析
     * @param imageValue    检测照片
     * @param outsideSensitiveValue 敏感
     * @param outsideMoistureValue  水分
     */
    public void runScoreAnalysis(final SparseArray<DownloadFileInfo> imageValue, final int outsideSensitiveValue, final int outsideMoistureValue, final ResultListener<String> listener) {
        // The stored UV path isn't used by the score below, which comes from the two ints alone.
        if (imageValue.size() > 0) {
            DownloadFileInfo info = imageValue.get(CBImageType.CBImageTypeOfUV.getValue());
            if (info != null) {
                imagePath = info.getWriter().getPath();
            }
        }
        Thread evaThread = new Thread() {
            @Override
            public void run() {
                // Weighted 40/60, then divided by 100. Sensitive 3 and moisture 5 give (120 +
                // 300) / 100 = 4. Sensitive 50 and moisture 50 give 5000 / 100 = 50. Negative
                // inputs can give a negative total.
                int totalScore = (40 * outsideSensitiveValue + 60 * outsideMoistureValue) / 100;
                // The result JSON holds a score array of total, sensitive and moisture, for
                // example {"score":[4,3,5]}.
                String m_result = "{\"score\":[" + totalScore + "," + outsideSensitiveValue + "," + outsideMoistureValue + "]}";
                LogUtils.debug(TAG, m_result);
                if (listener != null) {
                    listener.onResult(m_result);
                }
            }
        };
        evaThread.start();

    }


    /**
     * 色素的分析
     */
    public void runPigmentationAnalysis(final SparseArray<DownloadFileInfo> imageValue, final ResultListener<String> listener) {
        // Only a map of exactly two entries replaces the white and polarized paths, and any other
        // size keeps the earlier ones. With two entries, a missing white or polarized key makes
        // getWriter throw.
        if (imageValue.size() == 2) {
            whitePath = imageValue.get(CBImageType.CBImageTypeOfWhite.getValue()).getWriter().getPath();
            polarizedPath = imageValue.get(CBImageType.CBImageTypeOfPolarized.getValue()).getWriter().getPath();
        }
        LogUtils.debug(TAG, "imgWlPath:" + whitePath + ",imgPlPath:" + polarizedPath);
        // The copies are made before the thread starts, for the same reason as in
        // runDetectionCleaning.
        final String pigmentWhitePath = whitePath;
        final String pigmentPolarizedPath = polarizedPath;
        Thread thread = new Thread() {
            @Override
            public void run() {
                LogUtils.debug(TAG, "analysis start....");
                String result = pigmentation(pigmentWhitePath, pigmentPolarizedPath);
                LogUtils.debug(TAG, result);
                LogUtils.debug(TAG, "analysis finish....");
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        };
        thread.start();
    }

    /**
     * 黑头的分析
     */
    public void runBlackheadAnalysis(final SparseArray<DownloadFileInfo> imageValue, final ResultListener<String> listener) {
        // Any non-empty map must hold a UV entry, or getWriter throws; an empty map keeps the
        // previous imagePath.
        if (imageValue.size() > 0) {
            imagePath = imageValue.get(CBImageType.CBImageTypeOfUV.getValue()).getWriter().getPath();
        }
        LogUtils.debug(TAG, "blackheadAnalysis imgPath:" + imagePath);
        final String blackheadPath = imagePath;
        Thread thread = new Thread() {
            @Override
            public void run() {
                LogUtils.debug(TAG, "analysis start....");
                String result = blackhead(blackheadPath);
                LogUtils.debug(TAG, result);
                LogUtils.debug(TAG, "analysis finish....");
                if (listener != null) {
                    listener.onResult(result);
                }

            }
        };
        thread.start();
    }

    /**
     * 敏感的分析
     */
    public void runSensitivityAnalysis(SparseArray<DownloadFileInfo> imageValue, final ResultListener<String> listener) {
        if (imageValue.size() > 0) {
            // Same rule as in runBlackheadAnalysis, but with the polarized image.
            imagePath = imageValue.get(CBImageType.CBImageTypeOfPolarized.getValue()).getWriter().getPath();
        }
        LogUtils.debug(TAG, "sensitivityAnalysis imagepath:" + imagePath);
        final String sensitivityPath = imagePath;
        Thread thread = new Thread() {
            @Override
            public void run() {
                LogUtils.debug(TAG, "analysis start....");
                String result = sensitivity(sensitivityPath);
                LogUtils.debug(TAG, result);
                LogUtils.debug(TAG, "analysis finish....");
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        };
        thread.start();
    }

    /**
     * 全局的分析
     */
    public void runOverallAnalysis(final SparseArray<DownloadFileInfo> imageValue, final int outsideSensitiveValue, final int outsideMoistureValue, final ResultListener<String> listener) {
        // Needs a non-null map of exactly three entries (white, polarized and UV); otherwise all
        // three earlier paths are reused.
        if (imageValue != null && imageValue.size() == 3) {
            whitePath = imageValue.get(CBImageType.CBImageTypeOfWhite.getValue()).getWriter().getPath();
            polarizedPath = imageValue.get(CBImageType.CBImageTypeOfPolarized.getValue()).getWriter().getPath();
            uvPath = imageValue.get(CBImageType.CBImageTypeOfUV.getValue()).getWriter().getPath();
        }
        LogUtils.debug(TAG, "overallAnalysis imgWlPath:" + whitePath + ",imgPlPath:" + polarizedPath + ",imgUvPath:" + uvPath);
        final String overallWhitePath = whitePath;
        final String overallPolarizedPath = polarizedPath;
        final String overallUvPath = uvPath;
        Thread thread = new Thread() {
            @Override
            public void run() {
                LogUtils.debug(TAG, "analysis start....");
                // The white, polarized and UV paths and both ints, widened to double, go to the
                // native call in that order.
                String m_result = overall(overallWhitePath, overallPolarizedPath, overallUvPath, outsideSensitiveValue, outsideMoistureValue);
                LogUtils.debug(TAG, m_result);
                if (listener != null) {
                    listener.onResult(m_result);
                }
            }
        };
        thread.start();
    }

    /**
     * 分析的函数调用
     */
    public static native String analyzeTakingPhoto(
            String takePhotoPath,
            String keyPointUri,
            String keyPointTypeUri,
            String keyPointNumUri,
            String conflictDetectionUri,
            String makeUpDetectionUri,
            String keyPointHairUri);


    /**
     * Called by runDetectionCleaning with the UV image path as its first argument.
     */
    public static native String detectionCleaning(String imgWlPath, double outsideSensitiveValue, double outsideMoistureValue);

    public static native String moisture(double outsideSensitiveValue, double outsideMoistureValue);

    public static native String pigmentation(String imgWlPath, String imgPlPath);

    public static native String sensitivity(String imgPlPath);

    public static native String blackhead(String imgUvPath);

    public static native String overall(String imgWlPath, String imgPlPath, String imgUvPath, double outsideSensitiveValue, double outsideMoistureValue);

    public static native String definitionEva(String blurImagePath);

    public static native String uniformityEva(String unifImagePath);

}
