package com.zenvonix.msm.ui.record;

import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

import com.zenvonix.cblib.common.enums.MirrorVersionType;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseRecordActivity;
import com.zenvonix.msm.ui.devices.result.AnalysisChildListAdapter;

/**
 * Record screen of the moisture testers (the Bluetooth one and the mizi one). The device comes
 * from the "device_type" extra, the moisture tester when absent. Both store their results under
 * the moisture dimension, without a mirror version, so there are no dimension tabs.
 */
public class MoistRecordActivity extends BaseRecordActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceType = TestDeviceType.fromValue(getIntent().getIntExtra("device_type",
                TestDeviceType.TestDeviceTypeMoist.getValue()));
        dataDimension = GroupDataDimension.GroupDimensionMoist;
        tabView.setVisibility(View.GONE);
        findViewById(R.id.moist_tab_title).setVisibility(View.VISIBLE);
        getData();
    }

    @Override
    public ListAdapter buildDummyData() {
        resultAdapter = new AnalysisChildListAdapter(this, sectionModes, 1);
        return resultAdapter;
    }

    @Override
    public void getData() {
        recordManager.loadScores(0L, MirrorVersionType.MirrorVersionTypeUnknown, dataDimension, deviceType, 30);
    }
}
