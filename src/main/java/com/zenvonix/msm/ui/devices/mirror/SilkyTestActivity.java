/*
 * Runs the texture (silky) test through the direct AI test base. onCreate logs an analytics event,
 * selects the silky dimension and sets the algorithm timeout. The default light and the capture
 * light are both white. The two labels, two unchecked icons and two checked icons line up by
 * index.
 */
package com.zenvonix.msm.ui.devices.mirror;

import android.os.Bundle;

import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.mirror.common.enums.CBImageType;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.R;
import com.umeng.analytics.MobclickAgent;

public class SilkyTestActivity extends BaseAiDirectTestActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.onEvent(this, "SmartSkin_Analyzer_texture");
        dataDimension = GroupDataDimension.GroupDimensionSilky;
        // Set after super.onCreate, so it replaces any timeout the base assigned.
        algorithmTimeout = 2452;
    }
    
    @Override
    public int[] getTestItemsV2(){
        return new int[]{ R.string.test_silky_item1, R.string.test_silky_item2 };
    }
    
    @Override
    public int[] getResourceItemsV2(){
        return new int[]{ R.drawable.test_silky1, R.drawable.test_silky };
    }
    
    @Override
    public int[] getCheckedResourceItemsV2(){
        return new int[]{ R.drawable.test_silky1_ck, R.drawable.test_silky_ck };
    }

    @Override
    public CBImageType getDefaultLightColor() {
        return CBImageType.CBImageTypeOfWhite;
    }
    
    /**
     * The light is always white, so however many captures the base takes, they all use it.
     */
    @Override
    public CBImageType getLightColor() {
        return CBImageType.CBImageTypeOfWhite;
    }
    
    @Override 
    protected String getTitleText(){
        return getString(R.string.test_silky);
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
