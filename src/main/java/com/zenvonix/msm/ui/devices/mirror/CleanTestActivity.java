/*
 * Sets up a cleansing-residue test. It runs two captures, white light first and then UV, with a
 * 5593 ms algorithm timeout and the clean dimension set in onCreate. Unlike the blackhead test, it
 * assigns no test part here. Its V1 and V2 label lists differ only in the first entry, while both
 * icon sets are the same. Page resume and pause are also reported to the Umeng analytics agent.
 */
package com.zenvonix.msm.ui.devices.mirror;

import android.os.Bundle;

import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.mirror.common.enums.CBImageType;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CleanTestActivity extends MirrorSingleModeTestActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.onEvent(this, "SmartSkin_Analyzer_residue");
        // These values are assigned after super.onCreate returns, so the parent's onCreate still
        // sees the earlier values.
        dataDimension = GroupDataDimension.GroupDimensionClean;
        algorithmTimeout = 5593;
    }

    @Override
    public int[] getTestItemsV1() {
        return new int[] { R.string.mirror_test_moist_oil, R.string.mirror_test_makeup_remain4 };
    }

    @Override
    public int[] getTestItemsV2() {
        return new int[] {
                R.string.mirror_test_makeup_remain5, R.string.mirror_test_makeup_remain4
        };
    }

    public int[] getResourceItemsV1() {
        return new int[]{ R.drawable.mirror_clean_oil,R.drawable.mirror_residue };
    }

    @Override
    public int[] getResourceItemsV2() {
        return new int[] {
                R.drawable.mirror_clean_oil, R.drawable.mirror_residue
        };
    }

    public int[] getCheckedResourceItemsV1() {
        return new int[]{ R.drawable.mirror_clean_oil_ck,R.drawable.mirror_residue_ck };
    }

    @Override
    public int[] getCheckedResourceItemsV2() {
        return new int[] {
                R.drawable.mirror_clean_oil_ck, R.drawable.mirror_residue_ck
        };
    }

    @Override
    public CBImageType getDefaultLightColor() {
        return CBImageType.CBImageTypeOfUV;
    }

    @Override
    public CBImageType getLightColor() {
        // A lightType of 0 selects white and any other value selects UV, the same order as
        // getImageTypes.
        return lightType == 0 ? CBImageType.CBImageTypeOfWhite : CBImageType.CBImageTypeOfUV;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.mirror_test_clean);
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
        LogUtils.debug("CleanTestActivity", "onCaptureCompleted captureTimes:" + lightType);
        lightType++;
        // Stops after two captures: lightType 0→1 triggers one more capture, and 1→2 calls
        // onCapturesComplete.
        if (lightType < 2) {
            doCapture();
        } else {
            onCapturesComplete();
        }
    }

    @Override
    protected List<CBImageType> getImageTypes() {
        // The field is cleared before filling, so each call returns exactly white then UV, and the
        // caller shares the list with this object.
        imageTypes.clear();
        imageTypes.add(CBImageType.CBImageTypeOfWhite);
        imageTypes.add(CBImageType.CBImageTypeOfUV);
        return imageTypes;
    }

}
