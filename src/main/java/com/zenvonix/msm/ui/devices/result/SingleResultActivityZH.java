/*
 * Shows one skin section's result with AnalysisResultAdapter, taking the section from the
 * "sectionMode" intent extra in initViews. onDataChanged resolves path data for that section.
 * onCreate adds a footer whose recommend button opens RecommendResultActivity with the section's
 * type and score.
 */
package com.zenvonix.msm.ui.devices.result;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvonix.cblib.common.bussiness.analysis.SkinAnalysisProvider;
import com.zenvonix.cblib.common.model.DataSectionMode;
import com.zenvonix.cblib.common.model.PathMode;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.R;

import java.util.ArrayList;

public class SingleResultActivityZH extends MirrorAnalysisResultActivity {

    private String logTag = SingleResultActivityZH.class.getSimpleName();

    protected View footerView;

    protected DataSectionMode sectionMode;
    protected PathMode pathMode;

    @Override
    protected void onDataChanged() {
        // The section's own PathMode is used when present; otherwise the analysis provider
        // supplies one.
        pathMode = sectionMode.getPathMode();
        if (pathMode == null) {
            pathMode = SkinAnalysisProvider.getInstance().getPathForSection(sectionMode);
        }
        LogUtils.info(logTag, "sectionDataMode = " + sectionMode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate because it reads sectionMode, which initViews sets.
        onDataChanged();
        footerView = getLayoutInflater().inflate(R.layout.listview_footer_analysis, null);
        // When fromType is 1, the footer is not added and its button gets no listener.
        if (fromType != 1) {
            listView.addFooterView(footerView);
            setupViews();
        }
        int from = getIntent().getIntExtra("type", 1);
        // A value of 2 gives an empty list and drops the header, and 5 gives an empty list in mode
        // 4. Any other value, including the default 1, shows the real section in mode 1.
        if (from == 2) {
            adapter = new AnalysisResultAdapter(this, new ArrayList<DataSectionMode>(), 1);
            listView.removeHeaderView(headerView);
        } else if (from == 5) {
            adapter = new AnalysisResultAdapter(this, new ArrayList<DataSectionMode>(), 4);
        } else {
            adapter = new AnalysisResultAdapter(this, sectionModes, 1);
        }
        listView.setAdapter(adapter);
    }

    protected void setupViews() {
        setupExtraViews();
    }

    private void setupExtraViews() {
        // The Chinese edition recommends the backend's products for the tested dimension and score.
        findViewById(R.id.recommend_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SingleResultActivityZH.this, RecommendResultActivity.class);
                intent.putExtra("mirror2discovery", true);
                // Both the section type value and the score are sent as strings.
                intent.putExtra("dimensions", String.valueOf(sectionMode.getSectionType().getValue()));
                intent.putExtra("testresults", String.valueOf(sectionMode.getScore()));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initViews() {
        sectionMode = getIntent().getParcelableExtra("sectionMode");
        sectionModes = new ArrayList<DataSectionMode>();
        sectionModes.add(sectionMode);
    }
}
