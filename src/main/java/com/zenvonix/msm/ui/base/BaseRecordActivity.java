/*
 * A base screen that browses stored test records. It loads a score chart and, for a chosen day,
 * the individual records, through a RecordPresenter that answers via the RecordListener callbacks.
 * getData asks for up to 30 scores; finishScore turns them into chart points in reverse order and
 * rebuilds the chart. Tapping a point builds a date and requests that day's records, and
 * finishRecord stores them and shows one. Previous and next buttons in the list header step
 * currentIndex through the records, bounded by totalCount. Subclasses supply the adapter, the
 * device type and the section refresh through overridable hooks.
 */
package com.zenvonix.msm.ui.base;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonix.cblib.common.bussiness.analysis.SkinScoreCalculator;
import com.zenvonix.cblib.common.cache.bean.ScoreRecord;
import com.zenvonix.cblib.common.cache.bean.TestRecord;
import com.zenvonix.cblib.common.enums.DataSyncStatus;
import com.zenvonix.cblib.common.enums.MirrorVersionType;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.common.model.ChartPoint;
import com.zenvonix.cblib.common.model.DataSectionMode;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.EmptyUtils;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.R;
import com.zenvonix.msm.record.presenter.RecordPresenter;
import com.zenvonix.msm.record.view.RecordListener;
import com.zenvonix.msm.ui.common.App;
import com.zenvonix.msm.ui.common.widget.ItemTitlebar;
import com.zenvonix.msm.ui.common.widget.TabView.ScrollTabView;
import com.zenvonix.msm.ui.common.widget.TabView.TabItem;
import com.zenvonix.msm.ui.common.widget.normal.ListEmptyView;
import com.zenvonix.msm.ui.devices.mirror.view.RecordSplineChartView;
import com.zenvonix.msm.ui.devices.result.BaseResultAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BaseRecordActivity extends BaseActivity implements RecordListener {

    private static final String TAG = BaseRecordActivity.class.getSimpleName();

    protected RecordPresenter recordManager;
    /**
     * The starting value is replaced in onCreate by the dimension last saved in preferences.
     */
    protected GroupDataDimension dataDimension = GroupDataDimension.GroupDimensionAll;
    protected List<TestRecord> records = new ArrayList<>();
    protected List<ChartPoint> chartPoints = new ArrayList<>();
    protected TextView tvCurrentCount;
    protected TextView tvCurrentScore;

    protected ImageButton btnPreTime;
    protected ImageButton btnNextTime;
    protected BaseResultAdapter resultAdapter;
    protected List<DataSectionMode> sectionModes;

    protected TestDeviceType deviceType;
    protected ListView listView;
    protected View headerView;
    protected View footerView;
    protected ScrollTabView tabView;
    protected ViewGroup chartContainer;
    protected RecordSplineChartView chartView;

    protected ListEmptyView emptyView;
    protected ItemTitlebar titleBar;

    protected List<TabItem> tabs;
    protected boolean isLoggedIn;
    protected SkinScoreCalculator scoreCalculator = new SkinScoreCalculator();
    /**
     * The zero-based position of the record shown; both buttons keep it within 0 to totalCount -
     * 1.
     */
    protected int currentIndex = 0;
    /**
     * Updated only by showRecordAt from the size of a non-null list, so it drives the button
     * bounds and the counter text.
     */
    protected int totalCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int lastDim = PreferenceUtils.getLastDimension(this);
        dataDimension = GroupDataDimension.fromValue(lastDim);
        currentIndex = 0;
        // The presenter is created before the views exist; its callbacks touch views, so no load
        // may be started before onCreate finishes.
        recordManager = new RecordPresenter(this, this);
        setContentView(R.layout.activity_mirror_analysis_result);

        ensureSectionList();
        listView = (ListView) findViewById(R.id.list);
        emptyView = (ListEmptyView) findViewById(R.id.record_empty_view);
        // The empty-view message depends on the stored photograph flag rather than on any session.
        isLoggedIn = PreferenceUtils.isPhotoGraphFlag(App.getInstance());
        if (isLoggedIn) {
            emptyView.setText(R.string.record_empty_1);
        } else {
            emptyView.setText(R.string.record_empty_2);
        }

        headerView = getLayoutInflater().inflate(R.layout.listview_header_record, null);
        // The header is added before setAdapter; older ListView versions reject header views added
        // after an adapter is set.
        listView.addHeaderView(headerView);

        tvCurrentCount = (TextView) headerView.findViewById(R.id.tv_current_count);
        tvCurrentScore = (TextView) headerView.findViewById(R.id.tv_current_score);
        btnPreTime = (ImageButton) headerView.findViewById(R.id.btn_pre_time);
        btnNextTime = (ImageButton) headerView.findViewById(R.id.btn_next_time);
        btnPreTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At index 0 the tap does nothing. Otherwise the counter and the displayed record
                // both move back one.
                if (currentIndex > 0) {
                    currentIndex--;
                    updateCountText(currentIndex);
                    showRecordAt(records, currentIndex);
                }
            }
        });

        btnNextTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the last record. With totalCount 3, the button moves the index from 0
                // to 1 to 2 and then ignores further taps.
                if (currentIndex < totalCount - 1) {
                    currentIndex++;
                    updateCountText(currentIndex);
                    showRecordAt(records, currentIndex);
                }
            }
        });

        footerView = findViewById(R.id.record_footer_view);
        chartContainer = (ViewGroup) footerView.findViewById(R.id.root_view);
        List<ChartPoint> outerPointList = new ArrayList<>();
        // Starts with an empty point list, so the footer first shows the no-result text until
        // finishScore supplies points.
        chartContainer.addView(buildChartView(outerPointList));

        tabView = (ScrollTabView) findViewById(R.id.tabs);
        // The base hook returns null, so the list has no adapter unless a subclass overrides it.
        ListAdapter adapter = buildDummyData();
        listView.setAdapter(adapter);

        titleBar = (ItemTitlebar) findViewById(R.id.title_bar);
        titleBar.setRightTextVisible(false);
        titleBar.setMiddleText(getString(R.string.record_date_text));

        updateCountText(currentIndex);
    }

    /**
     * Always creates a new chart view and stores it in chartView with the click listener set, but
     * places it only when points exist. Otherwise a centred no-result text takes its place. Both
     * get 4 dp side margins.
     */
    private FrameLayout buildChartView(List<ChartPoint> outerPointList) {
        int chartNormalColor = ContextCompat.getColor(activity, R.color.mirror_btn_normal);
        int chartPressedColor = ContextCompat.getColor(activity, R.color.mirror_btn_pressed);
        chartView = new RecordSplineChartView(this, chartNormalColor, chartPressedColor);
        chartView.setOnClickListener(chartClickListener);

        chartView.setChartPoint(outerPointList);
        FrameLayout rootView = new FrameLayout(this);
        FrameLayout.LayoutParams rootViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(rootViewParams);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout container = new RelativeLayout(this);
        int marginLeft = AppUtils2.dpToPx(4.0F);
        int marginTop = 0;
        int marginRight = marginLeft;
        int marginBottom = 0;
        layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        if (outerPointList == null || outerPointList.size() == 0) {
            TextView emptyView = new TextView(this);
            emptyView.setGravity(Gravity.CENTER);
            emptyView.setText(R.string.record_test_no_result);
            emptyView.setTextColor(ContextCompat.getColor(activity, R.color.mirror_text_color));
            emptyView.setTypeface(AppUtil.getDefaultTypeface());
            container.addView(emptyView, layoutParams);
        } else {
            container.addView(chartView, layoutParams);
        }
        rootView.addView(container);
        return rootView;
    }

    /**
     * Each refresh throws away the old chart and builds a new one, so chartView always refers to
     * the latest chart.
     */
    private void refreshChart(List<ChartPoint> outerPointList) {
        chartContainer.removeAllViews();
        chartContainer.addView(buildChartView(outerPointList));
    }

    RecordSplineChartView.PointClickListener chartClickListener = new RecordSplineChartView.PointClickListener() {
        @Override
        public void onPointSelected(int index) {
            onChartPointSelected(index);
        }
    };

    /**
     * Ignores an index outside the chart's current points. Spaces are removed from the label
     * first, so "12 / 25" becomes "12/25".
     */
    private void onChartPointSelected(int index) {
        List<ChartPoint> outerPoints = chartView.getListChartPoint();
        if (outerPoints == null || outerPoints.size() <= index || index < 0) {
            return;
        }
        String dateStr = outerPoints.get(index).getX().replaceAll(" ", "");
        titleBar.setMiddleText(getDateString(dateStr));

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        String[] dateParts = dateStr.split("/");
        // The first part of the label is read as the month number. It is compared with the
        // one-based current month from Calendar.MONTH + 1. For example, "12/25" read in month 3
        // uses the previous year, while "02/10" keeps the current year.
        if (dateParts.length > 1 && Integer.parseInt(dateParts[0]) > calendar.get(Calendar.MONTH) + 1) {
            year--;
        }
        // The year comes from the current calendar, one less when the point's month is later than
        // the current month. A label of form MM/dd becomes year-MM-dd.
        String selectedDate = (year + "/" + dateStr).replaceAll("/", "-");

        MirrorVersionType mirrorVersionType = MirrorVersionType.MirrorVersionTypeSecond;
        TestPartType partType = TestPartType.TestPartTypeUnknown;
        // Requests records of every sync status for that day across all parts. The presenter
        // answers through finishRecord.
        recordManager.loadRecordsByPart(DataSyncStatus.SyncStatusAll.getValue(), mirrorVersionType, dataDimension, deviceType, selectedDate, partType);

    }

    public ListAdapter buildDummyData() {
        return null;
    }

    /**
     * Requests up to 30 scores starting from offset 0 for the current dimension and device type.
     * The result comes back through finishScore.
     */
    public void getData() {
        MirrorVersionType mirrorVersionType = MirrorVersionType.MirrorVersionTypeSecond;
        recordManager.loadScores(0L, mirrorVersionType, dataDimension, deviceType, 30);
    }

    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");

    protected void updateCountText(int index) {
        // Shows a one-based position. With 5 records and index 2, the text shows 3 of 5. An empty
        // list or an out-of-range index shows 0.
        if (index >= 0 && index < totalCount && totalCount > 0) {
            String countStr = getTimeString("" + (index + 1), "" + totalCount);
            tvCurrentCount.setText(countStr);
        } else {
            String countStr = getTimeString("0", "" + totalCount);
            tvCurrentCount.setText(countStr);
        }
    }

    public String getTimeString(String timeStr, String totalStr) {
        String strFormat = getString(R.string.record_time_text);
        // Every "C" in the resource string becomes the position and then "T#" becomes the total,
        // so the format text must not use those characters elsewhere.
        return strFormat.replace("C", timeStr).replace("T#", totalStr);
    }

    public String getDateString(String dateStr) {
        String resultStr;
        // The Chinese edition shows only the fixed label; other editions put the date in front of
        // it.
        if (AppUtil.isChineseEdition()) {
            resultStr = getString(R.string.record_date_text);
        } else {
            resultStr = dateStr + " " + getString(R.string.record_date_text);
        }
        return resultStr;
    }

    /**
     * A null list shows the empty view and leaves totalCount unchanged. A non-null list resets
     * totalCount to its size. The record at currentIndex supplies the sections, or none if the
     * index is past the end. Sections reach the adapter only when an adapter exists and at least
     * one section is present.
     */
    protected void showRecordAt(List<TestRecord> recordList, int currentIndex) {
        //列表
        if (recordList != null) {
            totalCount = recordList.size();
            List<DataSectionMode> modes;
            if (recordList.size() > 0 && currentIndex < recordList.size()) {
                modes = recordList.get(currentIndex).getSections();
            } else {
                modes = new ArrayList<>();
            }
            if (resultAdapter != null && modes != null && modes.size() > 0) {
                hideEmptyView();
                List<DataSectionMode> sections = modes;
                childUpdate(sections);
                resultAdapter.setSections(sections);
            } else {
                showEmptyView();
            }
            List<Integer> scoreList = new ArrayList<>();
            List<DataSectionMode> sections = modes != null ? modes : new ArrayList<DataSectionMode>();
            // Only sections with a positive score and at least one row count toward the average.
            // For example, scores 80, 0 and 90, each with rows, average over 80 and 90.
            for (DataSectionMode dsm : sections) {
                if (dsm.getScore() > 0 && dsm.getRowModes().size() > 0) {
                    scoreList.add(dsm.getScore());
                }
            }
            String scoreStr = " " + scoreCalculator.averageScore(scoreList) + getString(R.string.common_unit);
            if (!EmptyUtils.isEmptyString(scoreStr)) {
                tvCurrentScore.setText(scoreStr);
                tvCurrentScore.setVisibility(View.VISIBLE);
            } else {
                tvCurrentScore.setVisibility(View.GONE);
            }
        } else {
            //暂无数据
            showEmptyView();
        }
    }

    /**
     * Hook that receives the sections just before they are handed to the adapter.
     */
    public void childUpdate(List<DataSectionMode> modeList) {
    }

    protected void ensureSectionList() {
        if (sectionModes == null) {
            sectionModes = new ArrayList<DataSectionMode>();
        }
    }

    public void showEmptyView() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    public void hideEmptyView() {
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (resultAdapter != null) {
            // Lets the adapter release whatever it cached for the shown sections.
            resultAdapter.clearCaches();
        }
    }

    @Override
    public void finishRecord(List<TestRecord> mirrorRecords) {
        // A null result keeps the previous records, but the display still goes empty. A shorter
        // list resets the position to the first record, so the index never points past the end.
        if (mirrorRecords != null) {
            records = mirrorRecords;
            if (currentIndex >= mirrorRecords.size()) {
                currentIndex = 0;
            }
        }
        showRecordAt(mirrorRecords, currentIndex);
        updateCountText(currentIndex);
    }

    @Override
    public void finishPartList(SparseArray<List<TestPartType>> parts) {

    }

    @Override
    public void finishScore(List<ScoreRecord> scoreList) {
        // toChartPoints never returns null, so chartPoints is always replaced, possibly by an
        // empty list.
        List<ChartPoint> outerPointList = toChartPoints(scoreList);
        if (outerPointList != null) {
            chartPoints = outerPointList;
        }
        refreshChart(outerPointList);
        // With no score points, the record area is also cleared to the empty view.
        if (outerPointList == null || outerPointList.size() == 0) {
            //chart为空的时候，显示空数据记录
            showRecordAt(null, currentIndex);
        }
        if (outerPointList != null && outerPointList.size() > 0) {
            // The title shows the last chart point's date, which is the first entry of the score
            // list because the conversion reverses the order.
            String dateStr = outerPointList.get(outerPointList.size() - 1).getX().trim();
            titleBar.setMiddleText(getDateString(dateStr));
        }
    }

    /**
     * Walks the scores from last to first. Scores [A, B, C] become points C, B, A, each labelled
     * with its formatted date. Null or empty input yields an empty list.
     */
    List<ChartPoint> toChartPoints(List<ScoreRecord> scoreList) {
        List<ChartPoint> outerPointList;
        if (scoreList == null || scoreList.size() == 0) {
            outerPointList = new ArrayList<>();
        } else {
            outerPointList = new ArrayList<>();
            // 倒序转换为图表数据点
            for (int i = scoreList.size() - 1; i >= 0; i--) {
                ScoreRecord sr = scoreList.get(i);
                ChartPoint point = new ChartPoint(sr.getFormatDate(), sr.getScore());
                outerPointList.add(point);
            }
        }
        return outerPointList;
    }

    @Override
    public void finishDeleteRecord(byte status, long recordId) {

    }
}
