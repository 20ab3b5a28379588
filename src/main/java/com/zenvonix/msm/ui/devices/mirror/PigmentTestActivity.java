/*
 * Runs the pigment test as two captures, white light first and then polarized. lightType starts at
 * 0 for the white capture. onCaptureCompleted raises it to 1 and captures again with polarized
 * light; at 2 it finishes. getImageTypes lists the two light types in the same order.
 */
package com.zenvonix.msm.ui.devices.mirror;

import android.os.Bundle;

import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.mirror.common.enums.CBImageType;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PigmentTestActivity extends MirrorSingleModeTestActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.onEvent(this, "SmartSkin_Analyzer_pigmentation");
        dataDimension = GroupDataDimension.GroupDimensionPigment;
        algorithmTimeout = 6553;
    }

    @Override
    public int[] getTestItemsV1() {
        return new int[]{ R.string.mirror_test_tips_pigment2, R.string.mirror_test_tips_pigment1 };
    }

    @Override
    public int[] getTestItemsV2() {
        return new int[]{ R.string.mirror_test_tips_pigment2, R.string.mirror_test_tips_pigment1 };
    }

    /**
     * The unchecked and checked icon arrays follow the same order as the label arrays.
     */
    public int[] getResourceItemsV1() {
        return new int[]{ R.drawable.mirror_pigment_suface, R.drawable.mirror_pigment_dermis };
    }

    @Override
    public int[] getResourceItemsV2() {
        return new int[]{ R.drawable.mirror_pigment_suface, R.drawable.mirror_pigment_dermis };
    }

    public int[] getCheckedResourceItemsV1() {
        return new int[]{ R.drawable.mirror_pigment_suface_ck, R.drawable.mirror_pigment_dermis_ck };
    }

    @Override
    public int[] getCheckedResourceItemsV2() {
        return new int[]{ R.drawable.mirror_pigment_suface_ck, R.drawable.mirror_pigment_dermis_ck };
    }

    @Override
    public CBImageType getDefaultLightColor() {
        return CBImageType.CBImageTypeOfPolarized;
    }

    @Override
    public CBImageType getLightColor() {
        // 0 gives white and any later count gives polarized, so the second capture uses polarized
        // light.
        return lightType == 0 ? CBImageType.CBImageTypeOfWhite : CBImageType.CBImageTypeOfPolarized;
    }

    @Override
    public void onCaptureCompleted() {
        lightType++;
        // With lightType at 1 a second capture is taken; at 2 the results are handed on. Without
        // this check the single-mode parent would finish after one capture.
        if(lightType < 2) {
            doCapture();
        } else {
            onCapturesComplete();
        }
    }

    @Override 
    protected String getTitleText(){
        return getString(R.string.mirror_test_pigment);
    }

    @Override
    public List<CBImageType> getImageTypes() {
        // The list is cleared first, so repeated calls do not pile up entries.
        imageTypes.clear();
        imageTypes.add(CBImageType.CBImageTypeOfWhite);
        imageTypes.add(CBImageType.CBImageTypeOfPolarized);
        return imageTypes;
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
