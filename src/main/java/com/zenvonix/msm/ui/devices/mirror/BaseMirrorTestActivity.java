/*
 * Base for mirror tests that take a sequence of captures. When the wifi receiver is registered and
 * the device is ready and playing, it restarts lightType at 0 and captures. Each completed capture
 * increments lightType and starts another until three are done, then calls the onCapturesComplete
 * hook. On analysis finish, a worker thread builds sections with AnalysisResultV1Parser or
 * SectionBuilder and posts them to handler2. showAnalysisResult always opens the full-face result
 * screen. A "usage guided" flag is kept in preferences under this class's name.
 */
package com.zenvonix.msm.ui.devices.mirror;

import android.content.Intent;
import android.text.TextUtils;

import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.common.model.DataSectionMode;
import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.cblib.mirror.common.enums.AiDirectSeriesVersion;
import com.zenvonix.cblib.mirror.common.enums.CBImageType;
import com.zenvonix.cblib.mirror.common.model.AnalysisResult;
import com.zenvonix.cblib.mirror.v21.enums.CBMirrorStatus;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.devices.mirror.analysis.AnalysisResultV1Parser;
import com.zenvonix.msm.ui.devices.mirror.analysis.SectionBuilder;
import com.zenvonix.msm.ui.devices.mirror.base.BaseMirrorTestV3Activity;
import com.zenvonix.msm.ui.devices.result.MirrorAnalysisFullFaceResultActivity;

import java.util.ArrayList;
import java.util.List;

public class BaseMirrorTestActivity extends BaseMirrorTestV3Activity {
    private final String logTag = getClass().getSimpleName();

    @Override
    public void onPause() {
        super.onPause();
        analysisDone = false;
        previewEnabled = false;
        long t = System.currentTimeMillis();
        // Unlike the AI-direct screen, onReset runs before handler2 is purged here, so any message
        // onReset posts to handler2 is removed as well.
        if (isFinishing()) {
            LogUtils.debug(logTag, "onPause isFinishing true");
            onReset();
            handler2.removeMessages(msgCaptureReset);
            handler2.removeCallbacksAndMessages(null);
        } else {
            LogUtils.debug(logTag, "onPause isFinishing false");
        }
        LogUtils.info(logTag, "time use :" + (System.currentTimeMillis() - t));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the test countdown, which onAnalysisStart started only when testFragment was
        // present.
        if (null != testFragment)
            testFragment.resetSelectedItems();
        // The button animation is stopped only if it exists and is still running.
        if (null != buttonAnimation && buttonAnimation.isRunning())
            buttonAnimation.stop();
    }

    public boolean isMirrorUsageGuided() {
        // The key is this base class's name, not getClass(), so every subclass reads and writes
        // one shared flag, which defaults to false until setGuided is called.
        return PreferenceUtils.getAppConfig().getBoolean(BaseMirrorTestActivity.class.getName(), false);
    }

    public void setGuided() {
        PreferenceUtils.putBoolean(BaseMirrorTestActivity.class.getName(), true);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.mirror_test_overall);
    }

    @Override
    protected void onLightTypeChanged(CBImageType lightType) {
        setImageType(lightType);
        lightView.setLight(lightType.getValue(), false);
    }

    public void sendEmptyMsg(int what) {
        // Posts a bare message with only its what code to handler2, with no delay.
        handler2.obtainMessage(what).sendToTarget();
    }

    @Override
    protected void registerWifiReceiver() {
        super.registerWifiReceiver();
        // If the device is not ready, only a toast is shown; if it is ready but not Playing,
        // nothing happens.
        if (isDeviceReady()) {
            if (getCurrentStatus() == CBMirrorStatus.Playing) {
                titleBar.getTvNavigation().setEnabled(false);
                // Navigation is disabled for the whole sequence, and lightType is reset so the
                // first capture uses the first light.
                lightType = 0;
                doCapture();
                AnalyticsUtils.onEvent(this, "SmartSkin_Analyzer_camera");
            }
        } else {
            AppUtils2.showToast(R.string.mirror_test_please_connect_device);
        }
    }

    public void doCapture() {
        // The light comes from getLightColor(), which subclasses derive from the current
        // lightType.
        setImageType(getLightColor());
        captureAndAnalyze();
        analysisDone = false;
    }

    protected void onCaptureCompleted() {
        LogUtils.debug(logTag, "onCaptureCompleted captureTimes:" + lightType);
        // lightType counts finished captures: completions take it 0→1 and 1→2, each starting
        // another capture, and the third, 2→3, calls onCapturesComplete instead.
        lightType++;
        if (lightType < 3) {
            doCapture();
        } else {
            onCapturesComplete();
        }
    }

    /**
     * Does nothing here.
     */
    protected void onCapturesComplete() {

    }

    @Override
    public void onAnalysisStart() {
        super.onAnalysisStart();
        captureButton.setText(R.string.mirror_test_analysis_being);
        lastUpdateTime = System.currentTimeMillis();
        if (null != testFragment) {
            LogUtils.debug(logTag, "onAnalysisStart timeout:" + algorithmTimeout);
            // The countdown length is algorithmTimeout. Because testFragment is checked for null,
            // the countdown starts only when the fragment exists.
            testFragment.startCountdownAnim(algorithmTimeout);
        }
    }

    @Override
    public void onAnalysisFinish(final AnalysisResult result) {
        super.onAnalysisFinish(result);
        LogUtils.debug(logTag, "onAnalysisFinish");
        PreferenceUtils.putLong(getAlgorithmTimeoutKey(), System.currentTimeMillis() - lastUpdateTime);
        analysisDone = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<DataSectionMode> sectionModes;
                // Both conditions are needed for the V1 parser. A first-version device with a null
                // or empty pigment JSON still goes through SectionBuilder.
                if (getAiDirectSeriesVersion() == AiDirectSeriesVersion.AiDirectVersionOfFirst && !TextUtils.isEmpty(result.getPigmentJson())) {
                    AnalysisResultV1Parser analysisResultV1Parser = new AnalysisResultV1Parser();
                    sectionModes = analysisResultV1Parser.parseDimensions(dataDimension, result);
                } else {
                    SectionBuilder v3SectionBuilder = new SectionBuilder(dataDimension);
                    sectionModes = v3SectionBuilder.buildSections(result);
                }
                handler2.obtainMessage(msgShowResult, sectionModes).sendToTarget();
            }
        }).start();
    }

    @Override
    protected void showAnalysisResult(List<DataSectionMode> sectionModes) {
        // Any non-null list, including an empty or single-section one, opens the full-face screen;
        // unlike the AI-direct variant, no dimensions extra is sent and no last dimension is
        // saved.
        if (null != sectionModes) {
            for (DataSectionMode item : sectionModes) {
                item.setPart(TestPartType.fromValue(testPart));
            }
            AnalyticsUtils.onEvent(activity, "SmartSkin_Analyzer_result");
            Intent intent = new Intent(activity, MirrorAnalysisFullFaceResultActivity.class);
            intent.putExtra("uploadData", true);
            intent.putExtra("test_part", testPart);
            intent.putParcelableArrayListExtra("sectionMode", (ArrayList<DataSectionMode>) sectionModes);
            activity.startActivity(intent);
            handler2.sendEmptyMessageDelayed(msgCaptureReset, 1000L);
        }
    }

}
