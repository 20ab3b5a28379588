/*
 * Shows the "sectionMode" list passed in the intent in a ListView, through an
 * AnalysisResultAdapter created with mode 2.
 */
package com.zenvonix.msm.ui.record;

import android.os.Bundle;
import android.widget.ListView;

import com.zenvonix.cblib.common.model.DataSectionMode;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.zenvonix.msm.ui.devices.result.AnalysisResultAdapter;
import com.zenvonix.msm.ui.devices.result.BaseResultAdapter;

import java.util.List;

/**
 * The image records activity
 */
public class ImageRecordActivity extends BaseActivity{

    protected ListView listView;
    private BaseResultAdapter adapter;
    private List<DataSectionMode> sectionModes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_record);
        // The sections come only from the intent extra. If the extra is missing, null is handed to
        // the adapter.
        sectionModes = getIntent().getParcelableArrayListExtra("sectionMode");
        listView = (ListView) findViewById(R.id.list);
        adapter = new AnalysisResultAdapter(this,sectionModes,2);
        listView.setAdapter(adapter);
    }
}
