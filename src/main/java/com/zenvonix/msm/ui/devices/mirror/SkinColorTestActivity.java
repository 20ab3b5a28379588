/*
 * Runs the skin-colour test as two captures, white first and then polarized, like the pigment test
 * but with white as the default light. lightType 0 selects white. onCaptureCompleted raises it and
 * captures again at 1, then finishes at 2. getImageTypes lists both types in capture order.
 */
package com.zenvonix.msm.ui.devices.mirror;

import android.os.Bundle;

import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.mirror.common.enums.CBImageType;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SkinColorTestActivity extends MirrorSingleModeTestActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.onEvent(this, "SmartSkin_Analyzer_complexion");
        dataDimension = GroupDataDimension.GroupDimensionSkinColor;
        algorithmTimeout = 2452;
    }
    
    @Override
    public int[] getTestItemsV2(){
        return new int[]{ R.string.test_skincolor_item1, R.string.test_skincolor_item2 };
    }
    
    @Override
    public int[] getResourceItemsV2(){
        return new int[]{ R.drawable.test_skincolor, R.drawable.test_skincolor1 };
    }
    
    @Override
    public int[] getCheckedResourceItemsV2(){
        return new int[]{ R.drawable.test_skincolor_ck, R.drawable.test_skincolor_ck1 };
    }
    
    @Override
    public CBImageType getDefaultLightColor() {
        return CBImageType.CBImageTypeOfWhite;
    }
 
    @Override
    public CBImageType getLightColor() {
        // Any count past 0 selects polarized, e.g. lightType 1 on the second capture.
        return lightType == 0 ? CBImageType.CBImageTypeOfWhite : CBImageType.CBImageTypeOfPolarized;
    }

    @Override 
    protected String getTitleText() {
        return getString(R.string.test_skincolor);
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
        lightType++;
        // The second capture is taken while the count is below 2; the third completion call never
        // happens because the results are handed on at 2.
        if(lightType < 2) {
            doCapture();
        } else {
            onCapturesComplete();
        }
    }

    @Override
    protected List<CBImageType> getImageTypes() {
        // Cleared before filling, so each call returns exactly the two types in capture order.
        imageTypes.clear();
        imageTypes.add(CBImageType.CBImageTypeOfWhite);
        imageTypes.add(CBImageType.CBImageTypeOfPolarized);
        return imageTypes;
    }
}
