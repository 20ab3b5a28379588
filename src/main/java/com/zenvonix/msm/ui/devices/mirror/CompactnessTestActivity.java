/*
 * Sets up a firmness test on top of the AI-direct full-face flow, using white light both by
 * default and for every capture. onCreate sets the compactness dimension, which the parent maps to
 * a detection type, and a 2452 ms timeout. Only the V2 arrays are overridden, with two items each,
 * so the V1 arrays remain the parent's five-item full-face set. Page resume and pause are also
 * reported to the Umeng analytics agent.
 */
package com.zenvonix.msm.ui.devices.mirror;

import android.os.Bundle;

import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.mirror.common.enums.CBImageType;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.R;
import com.umeng.analytics.MobclickAgent;

public class CompactnessTestActivity extends BaseAiDirectTestActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.onEvent(this, "SmartSkin_Analyzer_firmness");
        dataDimension = GroupDataDimension.GroupDimensionCompactness;
        algorithmTimeout = 2452;
    }

    @Override
    public int[] getTestItemsV2() {
        return new int[] {
                R.string.test_compactness_item1, R.string.test_compactness_item2
        };
    }

    @Override
    public int[] getResourceItemsV2() {
        return new int[] {
                R.drawable.test_compactness2, R.drawable.test_compactness1
        };
    }

    @Override
    public int[] getCheckedResourceItemsV2() {
        return new int[] {
                R.drawable.test_compactness2_ck, R.drawable.test_compactness1_ck
        };
    }

    @Override
    public CBImageType getDefaultLightColor() {
        return CBImageType.CBImageTypeOfWhite;
    }

    @Override
    public CBImageType getLightColor() {
        // Returns white whatever lightType is, since this test uses a single light.
        return CBImageType.CBImageTypeOfWhite;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.test_compactness);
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

}
