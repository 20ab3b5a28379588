/*
 * Mirror-device version of BaseRecordActivity: it shows records with one scrollable tab per skin
 * dimension and a footer of text analysis. onCreate sets the mirror device type, wires tabView
 * with the tabs that ensureSectionList creates when they are null, and loads data. Clicking a tab
 * sets dataDimension and reloads through getData. childUpdate receives section lists, fills the
 * footer from the first section's analysis map, and attaches the footer only when exactly one
 * section is present. buildDummyData picks the result adapter by edition.
 */
package com.zenvonix.msm.ui.record;

import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.model.DataSectionMode;
import com.zenvonix.cblib.common.utils.EmptyUtils;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.widget.TitleText;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseRecordActivity;
import com.zenvonix.msm.ui.common.widget.TabView.ScrollTabView;
import com.zenvonix.msm.ui.common.widget.TabView.TabItem;
import com.zenvonix.msm.ui.devices.result.AnalysisChildListAdapter;
import com.zenvonix.msm.ui.devices.result.AnalysisResultAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MirrorRecordActivity extends BaseRecordActivity{
    private static final String TAG = MirrorRecordActivity.class.getSimpleName();

    /**
     * Five text and layout pairs match the five footer blocks: analysis, measures or prevention,
     * nursing advice, life advice and recommended products.
     */
    private TextView analysis1Text, analysis2Text, analysis3Text, analysis4Text, analysis5Text;
    private TitleText analysis2Title;
    private View analysis1Layout, analysis2Layout, analysis3Layout, analysis4Layout, analysis5Layout;
    private View footerView2;
    private String analysis, measures, nursingAdvice, lifeAdvice, productsChoice, preventive;
    private HashMap<String, String> analysisMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceType = TestDeviceType.TestDeviceTypeMirror;
        tabView.setVisibility(View.VISIBLE);
        tabView.setGroupDimension(dataDimension);
        tabView.setTabItems(tabs);
        tabView.setTabClickListener(new ScrollTabView.TabClickListener() {
            @Override
            public void onTabClicked(View view, GroupDataDimension aGroupDimension) {

                // The clicked tab's dimension replaces dataDimension before getData, so the reload
                // uses the chosen dimension.
                dataDimension = aGroupDimension;
                getData();
            }
        });

        findViewById(R.id.moist_tab_title).setVisibility(View.GONE);
        getData();

        // The footer is inflated without a parent. Its child views are looked up once in
        // initFooterViews and reused on every childUpdate.
        footerView2 = getLayoutInflater().inflate(R.layout.listview_footer_analysis_mizi, null);
        initFooterViews();
    }

    protected void initFooterViews() {
        analysis1Layout = footerView2.findViewById(R.id.analysis_1_layout);
        analysis2Layout = footerView2.findViewById(R.id.analysis_2_layout);
        analysis3Layout = footerView2.findViewById(R.id.analysis_3_layout);
        analysis4Layout = footerView2.findViewById(R.id.analysis_4_layout);
        analysis5Layout = footerView2.findViewById(R.id.analysis_5_layout);
        analysis2Title = (TitleText)footerView2.findViewById(R.id.analysis_2_title_text);
        analysis1Text = (TextView) footerView2.findViewById(R.id.analysis_1_text);
        analysis2Text = (TextView) footerView2.findViewById(R.id.analysis_2_text);
        analysis3Text = (TextView) footerView2.findViewById(R.id.analysis_3_text);
        analysis4Text = (TextView) footerView2.findViewById(R.id.analysis_4_text);
        analysis5Text = (TextView) footerView2.findViewById(R.id.analysis_5_text);
    }

    /**
     * Reads only the first section's analysis map. Each of the five blocks is hidden when its text
     * is empty and shown with that text otherwise. Needs a non-empty list, which childUpdate
     * checks before calling.
     */
    private void buildChartView(List<DataSectionMode> list){
        analysisMap = list.get(0).getHashMapAnalysis();
        analysis = analysisMap.get("Analysis");
        if(EmptyUtils.isEmptyString(analysis)) {
            analysis1Layout.setVisibility(View.GONE);
        } else {
            analysis1Layout.setVisibility(View.VISIBLE);
            analysis1Text.setText(analysis);
        }
        /**预防措施*/
        measures = analysisMap.get("Measures");
        preventive = analysisMap.get("Preventive");
        // Preventive text takes priority over Measures in block 2 and switches its title to
        // prevention measures. When only Measures is present, the title is left unchanged. For
        // example, an empty Preventive and a Measures of "x" show "x".
        if(!EmptyUtils.isEmptyString(preventive)) {
            analysis2Title.setText(R.string.analysis_title_prevention_measures);
            analysis2Layout.setVisibility(View.VISIBLE);
            analysis2Text.setText(preventive);
        } else {
            if (EmptyUtils.isEmptyString(measures)) {
                analysis2Layout.setVisibility(View.GONE);
            } else {
                analysis2Layout.setVisibility(View.VISIBLE);
                analysis2Text.setText(measures);
            }
        }
        /**护理建议*/
        nursingAdvice = analysisMap.get("NursingAdvice");
        if(EmptyUtils.isEmptyString(nursingAdvice)) {
            analysis3Layout.setVisibility(View.GONE);
        } else {
            analysis3Layout.setVisibility(View.VISIBLE);
            analysis3Text.setText(nursingAdvice);
        }
        /**护肤建议*/
        lifeAdvice = analysisMap.get("LifeAdvice");
        if(EmptyUtils.isEmptyString(lifeAdvice)) {
            analysis4Layout.setVisibility(View.GONE);
        } else {
            analysis4Layout.setVisibility(View.VISIBLE);
            analysis4Text.setText(lifeAdvice);
        }
        /**推荐产品*/
        productsChoice = analysisMap.get("ProductsChoice");
        if(EmptyUtils.isEmptyString(productsChoice)) {
            analysis5Layout.setVisibility(View.GONE);
        } else {
            analysis5Layout.setVisibility(View.VISIBLE);
            analysis5Text.setText(productsChoice);
        }

        // The recommend button is looked up in the activity layout, not the footer, and is hidden
        // only if it exists.
        View btn = findViewById(R.id.recommend_btn);
        if(btn != null){
            btn.setVisibility(View.GONE);
        }
    }

    @Override
    public void childUpdate(List<DataSectionMode> list) {
        // The footer is attached only for exactly one section and removed for zero or several. The
        // footer count checks stop it from being added twice. These checks count any footer, not
        // footerView2 alone.
        if(list != null && !list.isEmpty()) {
            buildChartView(list);
        }
        if(list != null && list.size() == 1){
            if(listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView2);
            }
        }
        else{
            if(listView.getFooterViewsCount() > 0) {
                listView.removeFooterView(footerView2);
            }
        }
    }

    @Override
    public ListAdapter buildDummyData() {
        // The Chinese edition uses AnalysisResultAdapter with mode 3 for one section or 4
        // otherwise. Other editions use AnalysisChildListAdapter with mode 1 or 2. sectionModes
        // must not be null here, and ensureSectionList provides that.
        if(AppUtil.isChineseEdition()){
            resultAdapter = new AnalysisResultAdapter(this, sectionModes, sectionModes.size() == 1 ? 3 : 4);
        }
        else {
            resultAdapter = new AnalysisChildListAdapter(this, sectionModes, sectionModes.size() == 1 ? 1 : 2);
        }

        return resultAdapter;
    }

    @Override
    protected void ensureSectionList() {
        super.ensureSectionList();

        // Tabs are built only when none exist: seven dimensions in the order All, Moist,
        // BlackHead, Sensitive, SkinColor, Compactness and Silky.
        if(tabs==null) {
            tabs = new ArrayList<>();
            tabs.add(new TabItem(getString(R.string.mirror_test_overall), GroupDataDimension.GroupDimensionAll));
            tabs.add(new TabItem(getString(R.string.mirror_test_moisturizing), GroupDataDimension.GroupDimensionMoist));
            tabs.add(new TabItem(getString(R.string.mirror_test_blackhead), GroupDataDimension.GroupDimensionBlackHead));
            tabs.add(new TabItem(getString(R.string.mirror_test_sensitive), GroupDataDimension.GroupDimensionSensitive));
            tabs.add(new TabItem(getString(R.string.test_skincolor), GroupDataDimension.GroupDimensionSkinColor));
            tabs.add(new TabItem(getString(R.string.test_compactness), GroupDataDimension.GroupDimensionCompactness));
            tabs.add(new TabItem(getString(R.string.test_silky), GroupDataDimension.GroupDimensionSilky));
        }

        // Leaves sectionModes non-null, so buildDummyData's size() calls always have a list to
        // read.
        if (sectionModes == null){
            sectionModes = new ArrayList<DataSectionMode>();
        }

    }

}
