/*
 * Shows a list of analysis result sections passed in through the launching Intent, under a
 * centered header naming the tested part, while the title bar names the data dimension. onCreate
 * reads the "test_part", "dimensions" and "sectionMode" extras, builds an AnalysisResultAdapter
 * over the section list and attaches it to the list view.
 */
package com.zenvonix.msm.ui.devices.result;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.common.model.DataSectionMode;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.zenvonix.msm.ui.common.widget.ItemTitlebar;
import com.zenvonix.msm.ui.devices.mirror.analysis.AnalysisTitles;

import java.util.List;

public class MirrorRecordResultActivity extends BaseActivity {
	protected List<DataSectionMode> sectionModes;
	private ListView listView;
	private AnalysisResultAdapter adapter;
	private ItemTitlebar titleBar;
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_result);
		
		listView = (ListView) findViewById(R.id.list);
		titleBar = (ItemTitlebar ) findViewById(R.id.title_bar);
		final int margin= AppUtils2.dpToPx(10);

        // list header showing the tested part
        final TextView titleView = new TextView(this);

        titleView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        titleView.setTextSize(14);
        titleView.setTextColor(getResources().getColor(R.color.text_color));
        titleView.setPadding(margin, margin, margin, margin);
        titleView.setGravity(Gravity.CENTER);
        // When the "test_part" extra is absent the part value defaults to 2.
        titleView.setText(AnalysisTitles.partTitle(TestPartType.fromValue(getIntent().getIntExtra("test_part", 2))));
        // A missing "dimensions" extra falls back to -1 before conversion.
        titleBar.setMiddleText(AnalysisTitles.dimensionTitle(GroupDataDimension.fromValue(getIntent().getIntExtra("dimensions", -1))));
        // Stays null if the Intent carries no "sectionMode" list; the value goes to the adapter as
        // is.
        sectionModes = getIntent().getParcelableArrayListExtra("sectionMode");
		listView.setAdapter(buildDummyData());
		listView.addHeaderView(titleView);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	/**
	 * Must run after sectionModes is read, because the adapter receives the list when it is
	 * constructed; the adapter is also kept in a field.
	 */
	public ListAdapter buildDummyData() {
		adapter = new AnalysisResultAdapter(this, sectionModes, 4);
		return adapter;
	}
	
	
}
