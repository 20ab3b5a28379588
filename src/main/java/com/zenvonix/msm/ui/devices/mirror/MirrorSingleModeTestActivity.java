/*
 * Runs a mirror test from a single capture and opens the result screen for it. Each completed
 * capture advances lightType and goes straight to onCapturesComplete. The image list holds only
 * the current light colour. Subclasses that need two captures override onCaptureCompleted and
 * getImageTypes.
 */
package com.zenvonix.msm.ui.devices.mirror;

import android.content.Intent;

import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.common.model.DataSectionMode;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.cblib.mirror.common.enums.CBImageType;
import com.zenvonix.msm.ui.devices.result.MirrorAnalysisSingleResultActivity;
import com.zenvonix.msm.ui.devices.result.MirrorAnalysisSingleResultActivityZH;

import java.util.List;

public class MirrorSingleModeTestActivity extends BaseMirrorTestActivity {
    private static final String TAG = MirrorSingleModeTestActivity.class.getSimpleName();

    @Override
    public void onCaptureCompleted() {
        LogUtils.debug(TAG, "onCaptureCompleted captureTimes:" + lightType);
        // lightType is counted before finishing; subclasses' getLightColor reads it, so the count
        // changes which light they return.
        lightType++;
        onCapturesComplete();
    }

    @Override
    protected List<CBImageType> getImageTypes() {
        imageTypes.clear();
        imageTypes.add(getLightColor());
        return imageTypes;
    }

    @Override
    public void showAnalysisResult(List<DataSectionMode> dataSectionModes) {
        TestPartType testPartType = TestPartType.fromValue(testPart);
        // Only the first section is used and tagged with the part; an empty list throws here.
        dataSectionModes.get(0).setPart(testPartType);
        // Stores the dimension under saveLastTestDimension, the same value passed to the result
        // screen.
        PreferenceUtils.putInt("saveLastTestDimension", dataDimension.getValue());
        // The Chinese-language result screen is chosen when AppUtil reports Chinese, and the
        // standard one otherwise.
        Intent intent = new Intent(activity, AppUtil.isChinese() ? MirrorAnalysisSingleResultActivityZH.class : MirrorAnalysisSingleResultActivity.class);
        intent.putExtra("dimensions", dataDimension.getValue());
        intent.putExtra("test_part", testPart);
        intent.putExtra("sectionMode", dataSectionModes.get(0));
        intent.putExtra("uploadData", true);
        activity.startActivity(intent);
        // Capture state is reset one second after the result screen is started.
        handler2.sendEmptyMessageDelayed(msgCaptureReset, 1000);
    }
}
