/*
 * Runs the sunscreen test with UV light through the direct AI test base, so the single image type
 * is UV. onCreate logs an analytics event, selects the sunscreen dimension and sets the algorithm
 * timeout. isFullAnalysis reports false. A bitmap listener field, when it receives a bitmap,
 * clears the real-time listener, and onDestroy drops the field.
 */
package com.zenvonix.msm.ui.devices.mirror;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.mirror.common.callback.Callback2;
import com.zenvonix.cblib.mirror.common.enums.CBImageType;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SunscreenTestActivity extends BaseAiDirectTestActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.onEvent(this, "SmartSkin_Analyzer_sunscreen");
        dataDimension = GroupDataDimension.GroupDimensionSunscreens;
        algorithmTimeout = 2452;
    }
    
    @Override
    protected List<CBImageType> getImageTypes() {
        // Cleared and refilled on each call, so the list holds only the current light type, which
        // here is always UV.
        imageTypes.clear();
        imageTypes.add(getLightColor());
        return imageTypes;
    }
    
    @Override
    public int[] getTestItemsV2(){
        return new int[]{ R.string.test_sunscreens_item1, R.string.test_sunscreens_item2 };
    }
    
    @Override
    public int[] getResourceItemsV2(){
        return new int[]{ R.drawable.test_fangshai, R.drawable.test_junyun };
    }
    
    @Override
    public int[] getCheckedResourceItemsV2(){
        return new int[]{ R.drawable.test_fangshai_ck, R.drawable.test_junyun_ck };
    }
    
    @Override
    public CBImageType getDefaultLightColor() {
        return CBImageType.CBImageTypeOfUV;
    }
    
    @Override
    public CBImageType getLightColor() {
        return CBImageType.CBImageTypeOfUV;
    }
    
    @Override 
    protected String getTitleText(){
        return getString(R.string.test_sunscreens);
    }
    
    @Override
    protected boolean isFullAnalysis() {
        return false;
    }

    /**
     * On a bitmap it clears the real-time analysis listener, so later frames reach no listener;
     * the bitmap itself is not read.
     */
    Callback2.BitmapCallback realTimeAnalysisListener = new Callback2.BitmapCallback(){

        @Override
        public void onBitmap(Bitmap bitmap) {
            setRealTimeAnalysisListener(null);
        }
        
    };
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
    protected void onDestroy() { 
        super.onDestroy(); 
        // Cleared after super.onDestroy, so the base's teardown still sees the listener.
        realTimeAnalysisListener = null;
    }
}
