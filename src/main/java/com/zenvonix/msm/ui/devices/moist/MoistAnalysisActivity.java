package com.zenvonix.msm.ui.devices.moist;

import android.os.Bundle;

import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.ui.devices.result.SingleResultActivity;

/**
 * Result of a moisture tester test. It is started with the test's "sectionMode" only; the device
 * and the dimension are the moisture tester's.
 */
public class MoistAnalysisActivity extends SingleResultActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("test_type", TestDeviceType.TestDeviceTypeMoist.getValue());
        getIntent().putExtra("dimensions", GroupDataDimension.GroupDimensionMoist.getValue());
        super.onCreate(savedInstanceState);
    }
}
