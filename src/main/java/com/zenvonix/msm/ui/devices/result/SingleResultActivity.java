/*
 * Shows the result for one analysed skin section. initViews takes the section from the
 * "sectionMode" intent extra and wraps it in a one-element list, and onCreate builds the list
 * adapter and a footer with up to five advice blocks. bindAnalysisData fills that footer from the
 * section's analysis map, then works out the skin plan and forecast buttons through
 * SkinPlanPresenter, SkinPlanJsonLoader and SkinAnalysisProvider. It reads sectionModes.get(0), so
 * initViews must have filled sectionModes before onCreate reaches initViews2. The presenter
 * reports plan changes back through handle, which updates joined, planId and the button label;
 * onScoreChanged reruns the whole binding.
 */
package com.zenvonix.msm.ui.devices.result;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zenvonix.cblib.common.bussiness.analysis.SkinAnalysisProvider;
import com.zenvonix.cblib.common.constant.DateFormats;
import com.zenvonix.cblib.common.enums.AnalysisResultLevel;
import com.zenvonix.cblib.common.enums.SkinPlanStatus;
import com.zenvonix.cblib.common.enums.SkinPlanType;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.model.DataRowMode;
import com.zenvonix.cblib.common.model.DataSectionMode;
import com.zenvonix.cblib.common.model.SkinPlanBean;
import com.zenvonix.cblib.common.model.SkinPlanJsonMode;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.EmptyUtils;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.widget.TitleText;
import com.zenvonix.msm.R;
import com.zenvonix.msm.skinplan.view.SkinPlanView;
import com.zenvonix.msm.ui.common.widget.dialog.AppDialog;
import com.zenvonix.msm.ui.settings.SkinPlanJsonLoader;
import com.zenvonix.msm.ui.skinplan.SkinPlanPresenter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SingleResultActivity extends MirrorAnalysisResultActivity implements SkinPlanView {

    private String logTag = SingleResultActivity.class.getSimpleName();

    private View footerView;

    private HashMap<String, String> analysisMap;

    private TitleText analysisTitleText;
    private View analysis1Layout;
    private View analysis2Layout;
    private View analysis3Layout;
    private View analysis4Layout;
    private View analysis5Layout;
    private TextView analysis1Text;
    private TextView analysis2Text;
    private TextView analysis3Text;
    private TextView analysis4Text;
    private TextView analysis5Text;

    private String analysisText;
    private String measuresText;
    private String nursingAdviceText;
    private String lifeAdviceText;
    private String productsChoiceText;
    private String preventiveText;
    private Button forecastButton;
    private Button skinPlanButton;
    private SkinPlanPresenter skinPlanManager;
    /**
     * Set to true when the scan in bindAnalysisData finds a running, unfinished plan of the chosen
     * type, or when handle reports a join. It decides which dialog the plan button opens and which
     * label it shows.
     */
    private boolean joined;
    /**
     * Stays -1 until a matching plan or handle supplies an id. It is the id passed to deletePlan.
     */
    private int planId = -1;
    /**
     * Record text of the joined plan that the cancel dialog shows. It is set to empty when no plan
     * matches, and cleared after a confirmed delete.
     */
    private String checkRecord;
    private String planTypeName;
    private String planDateRange;
    private SkinPlanType planType = SkinPlanType.SkinPlanTypeUnknown;

    /**
     * The single section taken from the intent. bindAnalysisData calls getDimensionType on it
     * without a null check, so it must be set before that method runs.
     */
    protected DataSectionMode sectionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        skinPlanManager = new SkinPlanPresenter(this);
        // Mizi devices get their own footer layout, and the last-result view is hidden for them.
        if (deviceType == TestDeviceType.TestDeviceTypeMizi){
            footerView = getLayoutInflater().inflate(R.layout.listview_footer_analysis_mizi, null);
            lastResultView.setVisibility(View.GONE);
        } else {
            footerView = getLayoutInflater().inflate(R.layout.listview_footer_analysis, null);
        }
        // The footer is added before setAdapter below; older ListView versions reject footers
        // added after an adapter is set.
        listView.addFooterView(footerView);
        // The "type" extra defaults to 1. A value of 2 gives an empty list in mode 1 and removes
        // the header. A value of 5, or any Mizi device, gives an empty list in mode 4. Anything
        // else shows the real section list in mode 1. For example, 3 on a mirror device shows
        // sectionModes in mode 1, and 2 on a Mizi device still takes the first branch.
        int from = getIntent().getIntExtra("type", 1);
        if (from == 2) {
            adapter = new AnalysisChildListAdapter(this, new ArrayList<DataSectionMode>(), 1);
            listView.removeHeaderView(headerView);
        } else if (from != 5 && deviceType != TestDeviceType.TestDeviceTypeMizi){
            adapter = new AnalysisChildListAdapter(this, sectionModes, 1);
        } else {
            adapter = new AnalysisChildListAdapter(this, new ArrayList<DataSectionMode>(), 4);
        }
        listView.setAdapter(adapter);
        initViews2();
    }

    /**
     * The ids are looked up inside footerView, not the activity, so this must run after the footer
     * is inflated in onCreate.
     */
    protected void initViews2() {
        analysis1Layout = footerView.findViewById(R.id.analysis_1_layout);
        analysis2Layout = footerView.findViewById(R.id.analysis_2_layout);
        analysis3Layout = footerView.findViewById(R.id.analysis_3_layout);
        analysis4Layout = footerView.findViewById(R.id.analysis_4_layout);
        analysis5Layout = footerView.findViewById(R.id.analysis_5_layout);
        // This title belongs to the second block. It is replaced by the prevention title when
        // preventive text is present.
        analysisTitleText = (TitleText) footerView.findViewById(R.id.analysis_2_title_text);
        analysis1Text = (TextView) footerView.findViewById(R.id.analysis_1_text);
        analysis2Text = (TextView) footerView.findViewById(R.id.analysis_2_text);
        analysis3Text = (TextView) footerView.findViewById(R.id.analysis_3_text);
        analysis4Text = (TextView) footerView.findViewById(R.id.analysis_4_text);
        analysis5Text = (TextView) footerView.findViewById(R.id.analysis_5_text);
        forecastButton = (Button) footerView.findViewById(R.id.forecast_btn);
        skinPlanButton = (Button) footerView.findViewById(R.id.skin_plan_btn);
        bindAnalysisData();
    }

    private void bindAnalysisData() {
        // Each key of the map fills one footer block, and a block with empty text is hidden.
        analysisMap = sectionModes.get(0).getHashMapAnalysis();
        analysisText = analysisMap.get("Analysis");
        if (EmptyUtils.isEmptyString(analysisText)) {
            analysis1Layout.setVisibility(View.GONE);
        } else {
            analysis1Layout.setVisibility(View.VISIBLE);
            analysis1Text.setText(analysisText);
        }
        measuresText = analysisMap.get("Measures");
        preventiveText = analysisMap.get("Preventive");
        // Preventive text takes precedence over Measures in block two. When both are present, only
        // the preventive text is shown, under the prevention title.
        if(!EmptyUtils.isEmptyString(preventiveText)){
            analysisTitleText.setText(R.string.analysis_title_prevention_measures);
            analysis2Layout.setVisibility(View.VISIBLE);
            analysis2Text.setText(preventiveText);
        } else {
            if (EmptyUtils.isEmptyString(measuresText)) {
                analysis2Layout.setVisibility(View.GONE);
            } else {
                analysis2Layout.setVisibility(View.VISIBLE);
                analysis2Text.setText(measuresText);
            }
        }
        nursingAdviceText = analysisMap.get("NursingAdvice");
        if (EmptyUtils.isEmptyString(nursingAdviceText)) {
            analysis3Layout.setVisibility(View.GONE);
        } else {
            analysis3Layout.setVisibility(View.VISIBLE);
            analysis3Text.setText(nursingAdviceText);
        }
        lifeAdviceText = analysisMap.get("LifeAdvice");
        if (EmptyUtils.isEmptyString(lifeAdviceText)) {
            analysis4Layout.setVisibility(View.GONE);
        } else {
            analysis4Layout.setVisibility(View.VISIBLE);
            analysis4Text.setText(lifeAdviceText);
        }
        productsChoiceText = analysisMap.get("ProductsChoice");
        if (EmptyUtils.isEmptyString(productsChoiceText)) {
            analysis5Layout.setVisibility(View.GONE);
        } else {
            analysis5Layout.setVisibility(View.VISIBLE);
            analysis5Text.setText(productsChoiceText);
        }

        // This button is looked up on the activity rather than inside footerView.
        findViewById(R.id.recommend_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils2.startActivity(activity, MirrorRecommendActivity.class);
            }
        });
        // The plan JSON is loaded again on every bind, including reruns from onScoreChanged.
        SkinPlanJsonLoader jsonLoader = new SkinPlanJsonLoader();
        SkinPlanJsonMode jsonMode = jsonLoader.loadSkinPlan();
        SkinPlanType type = SkinPlanType.SkinPlanTypeUnknown;
        // Only the MirrorAnalysisSingleResultActivity subclass passes Unknown as the second
        // argument; the other callers pass Moist. An Unknown result hides the plan button below.
        if (this instanceof MirrorAnalysisSingleResultActivity){
            type = skinPlanManager.mapSectionToPlanType(sectionMode, SkinPlanType.SkinPlanTypeUnknown);
        } else {
            type = skinPlanManager.mapSectionToPlanType(sectionMode, SkinPlanType.SkinPlanTypeMoist);
        }
        final SkinPlanJsonMode.PlanUnit planUnit = skinPlanManager.findPlanUnit(jsonMode, type);
        // The plan button is hidden for an Unknown type, for Mizi devices, and when findPlanUnit
        // finds no unit.
        if ((type == SkinPlanType.SkinPlanTypeUnknown)
                || deviceType == TestDeviceType.TestDeviceTypeMizi) {
            skinPlanButton.setVisibility(View.GONE);
        } else {
            if (planUnit != null) {
                skinPlanButton.setVisibility(View.VISIBLE);
                String joinedRecord = "";
                List<SkinPlanBean> planBeanList = skinPlanManager.loadPlansByType(type);
                // A plan counts as joined when its type value matches, it is running, and its
                // request status is not finished. If several plans match, the last one supplies
                // the record, id and date range.
                for (SkinPlanBean bean : planBeanList) {
                    if ((type.getValue() == bean.getSkinPlanType().getValue()) &&
                        (bean.getSkinPlanStatus() == SkinPlanStatus.SkinPlanStatusRunning) &&
                        bean.getReqStatus() != SkinPlanBean.SkinPlanReqStatus.SkinPlanReqStatusFinish) {
                        joined = true;
                        joinedRecord = bean.getCheckRecord();
                        planId = bean.getPlanId();
                        // Formatted as begin~end with the short date format.
                        planDateRange = DateFormats.shortDateFormat.format(bean.getBeginDate()) + "~"
                                + DateFormats.shortDateFormat.format(bean.getEndDate());
                    }
                }
                checkRecord = joinedRecord;
                planTypeName = planUnit.typeName;
                // Kept in fields because the click listeners and handle read them later.
                planType = type;
                setSkinPlanButtonText(planTypeName);
                skinPlanButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (planUnit != null) {
                            final AppDialog dialog = new AppDialog(SingleResultActivity.this);
                            // When a plan is joined, the dialog offers cancellation. Result code 0
                            // asks the presenter to delete planId and clears the record. joined
                            // and the label change only when the presenter calls handle.
                            if (joined) {
                                dialog.showSkinPlan(planTypeName+"("+getResources().getString(R.string.skincare_isJoin)+")",
                                    checkRecord, planUnit,
                                    R.string.skincare_plan_cancel, R.string.skincare_close,
                                    new AppDialog.ResultCallback() {
                                        @Override
                                        public void onResult(int code) {
                                            if (code == 0) {
                                                skinPlanManager.deletePlan(SingleResultActivity.this, planId, planType, true);
                                                checkRecord = "";
                                            }
                                        }
                                    });
                                dialog.show();
                            } else {
                                // When no plan is joined, the dialog offers to join. Result code 0
                                // asks the presenter to join with this plan unit.
                                dialog.showJoinPlan(planTypeName, planDateRange, planUnit,
                                    R.string.skincare_plan_join, R.string.skincare_close,
                                    new AppDialog.ResultCallback() {
                                        @Override
                                        public void onResult(int code) {
                                            if (code == 0) {
                                                skinPlanManager.joinPlanOrLocal(SingleResultActivity.this, planUnit, true);
                                            }
                                        }
                                    });
                                dialog.show();
                            }
                        }
                    }
                });
            } else {
                skinPlanButton.setVisibility(View.GONE);
            }
        }
        // Slot 0 gets the first row's level and slot 1 the second's. One row fills only slot 0,
        // and a null row leaves its slot null. Any other row count leaves both slots null; for
        // example, three rows produce {null, null}.
        AnalysisResultLevel[] levels = new AnalysisResultLevel[2];
        if (sectionMode != null && sectionMode.getRowModes() != null) {
            SparseArray<DataRowMode> list = sectionMode.getRowModes();
            if (list.size() == 1){
                levels[0] = list.valueAt(0).getLevel();
            } else if (list.size() == 2){
                DataRowMode rowMode = list.valueAt(0);
                if (rowMode != null) {
                    levels[0] = rowMode.getLevel();
                }
                rowMode = list.valueAt(1);
                if (rowMode != null) {
                    levels[1] = rowMode.getLevel();
                }
            }
        }

        // Looks up the forecast text for the section's dimension at these levels.
        HashMap<String, String> localText = SkinAnalysisProvider.getInstance().getLevelTextMap(sectionMode.getDimensionType(), levels);
        // The forecast is offered only on mirror devices and only when the level map is non-empty.
        if (localText != null && localText.size() != 0
                && deviceType == TestDeviceType.TestDeviceTypeMirror) {
            // Both keys must be present: get returns null for a missing key, and calling toString
            // on it would throw.
            final String forecastText = localText.get("text").toString();
            final String forecastPath = localText.get("path").toString();
            forecastButton.setVisibility(View.VISIBLE);
            forecastButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AppDialog dialog = new AppDialog(SingleResultActivity.this);
                    // The dialog title is the section name followed by the forecast label. Either
                    // result code simply dismisses the dialog.
                    dialog.showForecast(sectionMode.getName() + " " + getString(R.string.forecast_text), forecastPath, forecastText,
                            R.string.common_confirm, R.string.common_cancel
                            , new AppDialog.ResultCallback() {
                                @Override
                                public void onResult(int code) {
                                    dialog.dismiss();
                                }

                            });
                    dialog.show();
                }
            });
        } else {
            forecastButton.setVisibility(View.GONE);
        }
        // The same unavailable-forecast condition also hides the plan button.
        if ((localText == null) || (localText.size() == 0)
                || deviceType != TestDeviceType.TestDeviceTypeMirror) {
            forecastButton.setVisibility(View.GONE);
            skinPlanButton.setVisibility(View.GONE);
        }
        // The skin plan button is always hidden in the end
        skinPlanButton.setVisibility(View.GONE);

        // The forecast button is always hidden in the end
        forecastButton.setVisibility(View.GONE);
    }

    /**
     * planName replaces "XX" literally, so a '$' or '\' in it is shown as typed.
     */
    private void setSkinPlanButtonText(String planName) {
        // Joined plans get the "see" string and others get the plan string. Each is expected to
        // contain the XX placeholder.
        if (joined) {
            String tmp = getString(R.string.skin_care_see);
            String text = tmp.replace("XX", planName);
            skinPlanButton.setText(text);
        } else {
            String tmp = getString(R.string.skin_care_plan);
            String text = tmp.replace("XX", planName);
            skinPlanButton.setText(text);
        }
    }

    @Override
    protected void onScoreChanged() {
        // Rebinding re-reads the analysis map, reloads the plan JSON, rescans plans and replaces
        // the click listeners. joined is only ever set to true during the scan, so an earlier true
        // value is kept.
        bindAnalysisData();
    }

    @Override
    public void hideLoading() {
        dismissWaiting();
    }

    @Override
    public void finishPager() {

    }

    @Override
    public void handle(int what, int arg1) {
        // What 4097 sets joined to false. What 4096 sets it to true and stores arg1 as planId.
        // Both refresh the button label, and any other value is ignored.
        switch (what) {
            case 4097:
                joined = false;
                setSkinPlanButtonText(planTypeName);
                break;
            case 4096:
                joined = true;
                planId = arg1;
                setSkinPlanButtonText(planTypeName);
                break;
        }
    }

    @Override
    public void showToast(String toast) {
        AppUtils2.showToast(toast);
    }

    @Override
    public void setSkinPlanList(List<SkinPlanBean> planList) {

    }

    @Override
    public void setSkinPlan(SkinPlanBean planBean) {

    }

    public void onFailure() {
    }

    @Override
    public ListAdapter buildDummyData() {
        // Replaces the adapter with an empty list in mode 1 and returns it.
        adapter = new AnalysisChildListAdapter(this, new ArrayList<DataSectionMode>(), 1);
        return adapter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.info(logTag, "onDestroy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initViews() {
        // A missing extra gives a null section, which still becomes the one entry of sectionModes.
        sectionMode = getIntent().getParcelableExtra("sectionMode");
        LogUtils.info(logTag, "sectionDataMode = " + sectionMode);
        sectionModes = new ArrayList<DataSectionMode>();
        sectionModes.add(sectionMode);
    }
}
