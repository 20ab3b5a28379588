/*
 * Sets up a nose blackhead test. onCreate sets the blackhead dimension, the nose test part and a
 * 3750 ms algorithm timeout. A two-shot sequence is defined, polarized light first and then UV,
 * and getLightColor and getImageTypes both follow that order. The V1 and V2 label and icon arrays
 * are identical two-item sets. Page resume and pause are also reported to the Umeng analytics
 * agent.
 */
package com.zenvonix.msm.ui.devices.mirror;

import android.os.Bundle;

import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.mirror.common.enums.CBImageType;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BlackheadActivity extends MirrorSingleModeTestActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.onEvent(this,"SmartSkin_Analyzer_blackheads");
        // These fields are assigned after super.onCreate returns, so the parent's onCreate does
        // not see the blackhead values.
        dataDimension = GroupDataDimension.GroupDimensionBlackHead;
        testPart = TestPartType.TestPartTypeNose.getValue();
        algorithmTimeout = 3750;
    }

    @Override
    public int[] getTestItemsV1() {
        return new int[] { R.string.mirror_test_heitu_level, R.string.mirror_test_heitu_size };
    }

    @Override
    public int[] getTestItemsV2() {
        return new int[] {
                R.string.mirror_test_heitu_level, R.string.mirror_test_heitu_size
        };
    }

    public int[] getResourceItemsV1() {
        return new int[]{R.drawable.mirror_blackhead_block,R.drawable.mirror_blackhead_size};
    }

    @Override
    public int[] getResourceItemsV2() {
        return new int[] {
                R.drawable.mirror_blackhead_block, R.drawable.mirror_blackhead_size
        };
    }

    public int[] getCheckedResourceItemsV1() {
        return new int[]{R.drawable.mirror_blackhead_block_ck,R.drawable.mirror_blackhead_size_ck};
    }

    @Override
    public int[] getCheckedResourceItemsV2() {
        return new int[] {
                R.drawable.mirror_blackhead_block_ck, R.drawable.mirror_blackhead_size_ck
        };
    }

    @Override
    public CBImageType getDefaultLightColor() {
        // Default light is UV, the light of the second capture.
        return CBImageType.CBImageTypeOfUV;
    }

    @Override
    public CBImageType getLightColor() {
        // A lightType of 0 selects polarized and any other value selects UV, matching the
        // two-entry order in getImageTypes.
        return lightType == 0 ? CBImageType.CBImageTypeOfPolarized : CBImageType.CBImageTypeOfUV;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.mirror_test_blackhead);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onCaptureCompleted() {
        LogUtils.debug("BlackheadActivity", "onCaptureCompleted captureTimes:" + lightType);
        lightType++;
        // Limits the sequence to two captures: the first completion takes lightType from 0 to 1
        // and captures again, and the second takes it to 2 and finishes.
        if (lightType < 2) {
            doCapture();
        } else {
            onCapturesComplete();
        }
    }

    @Override
    protected List<CBImageType> getImageTypes() {
        // The shared imageTypes field is cleared first, so repeated calls do not append
        // duplicates; the caller receives the field itself, not a copy.
        imageTypes.clear();
        imageTypes.add(CBImageType.CBImageTypeOfPolarized);
        imageTypes.add(CBImageType.CBImageTypeOfUV);
        return imageTypes;
    }

}
