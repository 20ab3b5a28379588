/*
 * Runs the sensitivity test as one polarized capture through the single-mode flow. onCreate logs
 * an analytics event, selects the sensitive dimension and sets the algorithm timeout. A long press
 * on the prompt text sets longPressed. V1 offers one label and V2 two, with surface and dermis
 * icons in each.
 */
package com.zenvonix.msm.ui.devices.mirror;

import android.os.Bundle;
import android.view.View;

import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.mirror.common.enums.CBImageType;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.R;
import com.umeng.analytics.MobclickAgent;

public class SensitiveTestActivity extends MirrorSingleModeTestActivity {
    /**
     * Set by a long press on the prompt; nothing in this class clears it.
     */
    private boolean longPressed = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.onEvent(this, "SmartSkin_Analyzer_sensitiveness");
        dataDimension = GroupDataDimension.GroupDimensionSensitive;
        algorithmTimeout = 2452;
        // promptText belongs to the base class, so this line relies on super.onCreate having run
        // first.
        promptText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longPressed = true;
                // Returning false leaves the long press unconsumed, so the view's normal click
                // still fires when it is released.
                return false;
            }
        });
    }

    @Override
    public int[] getTestItemsV1() {
        return new int[]{ R.string.common_group_sensitive };
    }

    @Override
    public int[] getTestItemsV2() {
        return new int[]{ R.string.mirror_test_sensitive3, R.string.mirror_test_sensitive4 };
    }

    public int[] getResourceItemsV1() {
        return new int[] { R.drawable.mirror_suface, R.drawable.mirror_dermis };
    }

    @Override
    public int[] getResourceItemsV2() {
        return new int[] { R.drawable.mirror_suface, R.drawable.mirror_dermis };
    }

    public int[] getCheckedResourceItemsV1() {
        return new int[]{ R.drawable.mirror_suface_ck, R.drawable.mirror_dermis_ck };
    }

    @Override
    public int[] getCheckedResourceItemsV2() {
        return new int[]{ R.drawable.mirror_suface_ck, R.drawable.mirror_dermis_ck };
    }

    @Override
    public CBImageType getDefaultLightColor() {
        return CBImageType.CBImageTypeOfPolarized;
    }

    @Override
    public CBImageType getLightColor() {
        // The capture light and the default light are both polarized, so changes in lightType do
        // not alter the light.
        return CBImageType.CBImageTypeOfPolarized;
    }

    @Override 
    protected String getTitleText(){
        return getString(R.string.mirror_test_sensitive);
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
