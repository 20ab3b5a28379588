/*
 * Runs a full-face mirror skin test screen. It supplies label and icon arrays for two item layouts
 * and maps the current data dimension to a detection type. When analysis finishes, it builds
 * result sections on a worker thread and posts them back through handler2. showAnalysisResult then
 * opens either a full-face result screen for several sections or a single-section screen for one.
 * Analysis time is measured from onAnalysisStart to onAnalysisFinish and stored in preferences.
 * onPause always clears analysisDone and previewEnabled, and when the activity is finishing it
 * also purges handler2 and calls onReset.
 */
package com.zenvonix.msm.ui.devices.mirror;

import android.content.Intent;

import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.common.model.DataSectionMode;
import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.cblib.mirror.common.detection.DetectionImageMapper;
import com.zenvonix.cblib.mirror.common.enums.CBImageType;
import com.zenvonix.cblib.mirror.common.model.AnalysisResult;
import com.zenvonix.cblib.mirror.v21.enums.CBDetectionType;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.devices.mirror.analysis.SectionBuilder;
import com.zenvonix.msm.ui.devices.mirror.base.BaseMirrorTestV3Activity;
import com.zenvonix.msm.ui.devices.result.MirrorAnalysisFullFaceResultActivity;
import com.zenvonix.msm.ui.devices.result.MirrorAnalysisSingleResultActivity;
import com.zenvonix.msm.ui.devices.result.MirrorAnalysisSingleResultActivityZH;

import java.util.ArrayList;
import java.util.List;

public class BaseAiDirectTestActivity extends BaseMirrorTestV3Activity {
    /**
     * Uses the runtime class name, so a subclass such as CompactnessTestActivity logs under its
     * own name.
     */
    private final String logTag = getClass().getSimpleName();


    @Override
    public int[] getTestItemsV1() {
        // The three V1 arrays each hold five entries, and the three V2 arrays each hold five,
        // listed in matching topic order.
        return new int[] { R.string.mirror_test_clean1, R.string.mirror_test_moisturizing1, R.string.mirror_test_pigment1, R.string.common_group_sensitive, R.string.mirror_test_heitu };
    }

    @Override
    public int[] getTestItemsV2() {
        return new int[] {
                R.string.test_silky_item3, R.string.common_group_sensitive, R.string.test_compactness_item3, R.string.mirror_test_pigment2, R.string.mirror_test_moisturizing1
        };
    }

    public int[] getResourceItemsV1() {
        return new int[]{R.drawable.mirror_clean, R.drawable.mirror_moist, R.drawable.mirror_pigment, R.drawable.mirror_sensitive, R.drawable.mirror_blackhead};
    }

    @Override
    public int[] getResourceItemsV2() {
        return new int[] {
                R.drawable.test_silky, R.drawable.test_sensitive, R.drawable.test_compactness, R.drawable.test_pigment, R.drawable.test_moist
        };
    }

    public int[] getCheckedResourceItemsV1() {
        return new int[]{R.drawable.mirror_clean_ck, R.drawable.mirror_moist_ck, R.drawable.mirror_pigment_ck, R.drawable.mirror_sensitive_ck, R.drawable.mirror_blackhead_ck};
    }

    @Override
    public int[] getCheckedResourceItemsV2() {
        return new int[] {
                R.drawable.test_silky_ck, R.drawable.test_sensitive_ck, R.drawable.test_compactness_ck, R.drawable.test_pigment_ck, R.drawable.test_moist_ck
        };
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.mirror_test_overall);
    }

    @Override
    protected void onLightTypeChanged(CBImageType lightType) {
        setImageType(lightType);
        // The light view takes the enum's int value rather than the enum itself.
        lightView.setLight(lightType.getValue(), false);
    }

    @Override
    protected CBDetectionType getDetectionType() {
        // Depends on dataDimension, which subclasses assign in onCreate; CompactnessTestActivity,
        // for example, sets GroupDimensionCompactness.
        return DetectionImageMapper.toDetectionType(dataDimension);
    }

    @Override
    protected void showAnalysisResult(List<DataSectionMode> sectionModes) {
        // A null list does nothing: no result screen and no capture reset. An empty list takes the
        // else branch, so callers must supply at least one section for get(0).
        if (null != sectionModes) {
            // The section count picks the screen: a list of three sections goes to the full-face
            // screen, and a list of exactly one goes to the single-result branch.
            if (sectionModes.size() > 1) {
                for (DataSectionMode item : sectionModes) {
                    item.setPart(TestPartType.fromValue(testPart));
                }
                AnalyticsUtils.onEvent(activity, "SmartSkin_Analyzer_result");
                // Both branches record the last tested dimension, but only this branch also logs
                // the analytics event.
                PreferenceUtils.putInt("saveLastTestDimension", dataDimension.getValue());
                Intent intent = new Intent(activity, MirrorAnalysisFullFaceResultActivity.class);
                intent.putExtra("uploadData", true);
                intent.putExtra("dimensions", dataDimension.getValue());
                intent.putExtra("test_part", testPart);
                // The cast needs the list to be an ArrayList at runtime; any other List
                // implementation throws ClassCastException here.
                intent.putParcelableArrayListExtra("sectionMode", (ArrayList<DataSectionMode>) sectionModes);
                activity.startActivity(intent);
                // Both branches reset the capture button one second after launching the result screen.
                handler2.sendEmptyMessageDelayed(msgCaptureReset, 1000L);
            } else {
                // Only the first section is tagged and sent; the single-result screen receives it
                // as one extra, not as a list.
                sectionModes.get(0).setPart(TestPartType.fromValue(testPart));
                PreferenceUtils.putInt("saveLastTestDimension", dataDimension.getValue());
                Intent intent;
                // The edition check only swaps the target activity; the extras passed are the same
                // either way.
                if (AppUtil.isChineseEdition()) {
                    intent = new Intent(activity, MirrorAnalysisSingleResultActivityZH.class);
                } else {
                    intent = new Intent(activity, MirrorAnalysisSingleResultActivity.class);
                }
                intent.putExtra("dimensions", dataDimension.getValue());
                intent.putExtra("test_part", testPart);
                intent.putExtra("sectionMode", sectionModes.get(0));
                intent.putExtra("uploadData", true);
                activity.startActivity(intent);
                handler2.sendEmptyMessageDelayed(msgCaptureReset, 1000L);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // These flags are cleared on every pause, not only when finishing, so a resumed screen
        // starts without a finished analysis.
        analysisDone = false;
        previewEnabled = false;
        // t times only the cleanup below, and the elapsed milliseconds are logged at the end.
        long t = System.currentTimeMillis();
        // Cleanup runs only when finishing. removeCallbacksAndMessages(null) already drops
        // everything, a pending capture reset included. Because it runs before onReset, anything onReset
        // posts to handler2 is kept.
        if (isFinishing()) {
            handler2.removeMessages(msgCaptureReset);
            handler2.removeCallbacksAndMessages(null);
            onReset();
        }
        LogUtils.info(logTag, "time use :" + (System.currentTimeMillis() - t));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug(logTag, "onDestroy: ");
    }

    @Override
    public void onAnalysisStart() {
        super.onAnalysisStart();
        captureButton.setText(R.string.mirror_test_analysis_being);
        // Start timestamp that onAnalysisFinish subtracts to get the analysis duration.
        lastUpdateTime = System.currentTimeMillis();
    }

    @Override
    public void onAnalysisFinish(final AnalysisResult result) {
        super.onAnalysisFinish(result);
        LogUtils.debug(logTag, "onAnalysisFinish");
        // Stores the elapsed milliseconds: a start at 10,000 ms and a finish at 12,452 ms stores
        // 2452 under getAlgorithmTimeoutKey().
        PreferenceUtils.putLong(getAlgorithmTimeoutKey(), System.currentTimeMillis() - lastUpdateTime);
        // Set before the worker thread starts, so analysisDone is already true while sections are
        // still being built.
        analysisDone = true;

        // Sections are built off the calling thread and handed back to handler2 as message msgShowResult,
        // with the list as obj.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new builder is made for each result using the dataDimension current at that
                // moment.
                SectionBuilder v3SectionBuilder = new SectionBuilder(dataDimension);
                List<DataSectionMode> sectionModes = v3SectionBuilder.buildSections(result);
                handler2.obtainMessage(msgShowResult, sectionModes).sendToTarget();
            }
        }).start();
    }

}
