/*
 * Runs the full-analysis mirror test over every dimension. onCreate logs an analytics event,
 * selects the all-dimension group and sets a timeout longer than the timeouts of the
 * single-dimension tests here. isFullAnalysis reports true.
 */
package com.zenvonix.msm.ui.devices.mirror;

import android.os.Bundle;

import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.umeng.analytics.MobclickAgent;

public class OverAllTestActivity extends BaseMirrorTestActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.onEvent(this, "SmartSkin_Analyzer_comprehensive");
        dataDimension = GroupDataDimension.GroupDimensionAll;
        // Set after super.onCreate, so this value replaces whatever the base class set there.
        algorithmTimeout = 10821;
    }

    @Override
    protected boolean isFullAnalysis() {
        return true;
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
