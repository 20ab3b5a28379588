/*
 * Shows a history screen for skin tests: a score trend chart, a row of skin dimension buttons,
 * five face part buttons and a list of test records for one day. onCreate reads the intent extras
 * and asks RecordPresenter for the parts each dimension has; finishPartList enables the matching
 * part buttons. Picking a part loads scores into the chart through finishScore, and scrolling the
 * chart loads that day's records into the list through finishRecord. The current dimension, part,
 * scoreList and recordList are shared by these callbacks and the click handlers. Deletions made on
 * the all-records screen come back through onActivityResult and trigger a reload.
 */
package com.zenvonix.msm.ui.record;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zenvonix.cblib.common.cache.bean.ScoreRecord;
import com.zenvonix.cblib.common.cache.bean.TestRecord;
import com.zenvonix.cblib.common.constant.DateFormats;
import com.zenvonix.cblib.common.enums.DataSyncStatus;
import com.zenvonix.cblib.common.enums.MirrorVersionType;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.common.model.DataSectionMode;
import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.R;
import com.zenvonix.msm.record.presenter.RecordPresenter;
import com.zenvonix.msm.record.view.RecordListener;
import com.zenvonix.msm.ui.common.widget.Chart.LineChartView2;
import com.zenvonix.msm.ui.common.widget.ItemTitlebar;
import com.zenvonix.msm.ui.common.widget.ScrollListView;
import com.zenvonix.msm.ui.devices.result.MirrorRecordResultActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements RecordListener, so the presenter built with this activity reports results through the
 * finish callbacks below; dateDay and context are inherited fields used here for the day sent to
 * AllRecordActivity and for starting activities.
 */
public class NewRecordActivity extends NewBaseRecordActivity implements RecordListener {
    private static final String TAG = NewRecordActivity.class.getSimpleName();
    /**
     * True whenever from_type is anything but 1, including the -1 default when the extra is
     * absent. In that mode the dimension row is hidden and the title shows the trend-follow text;
     * otherwise the dimension buttons get click handlers.
     */
    private boolean isTrendFollow;
    private int fromType;
    private TextView overallButton;
    private TextView sensitiveButton;
    private TextView moistButton;
    private TextView pigmentButton;
    private TextView cleanButton;
    private TextView blackheadButton;
    private TextView skinColorButton;
    private TextView silkyButton;
    private TextView compactnessButton;
    private TextView cheekButton;
    private TextView chinButton;
    private TextView foreheadButton;
    private TextView eyeButton;
    private TextView noseButton;
    private LineChartView2 chartView;
    private ItemTitlebar titleBar;
    protected TextView dateHeaderView;
    protected TextView partTitleView;
    protected ScrollListView listView;
    protected RecordAdapter adapter;
    private RecordPresenter presenter;
    /**
     * Raw device_type extra kept next to the parsed deviceType; only the parsed value is passed to
     * the presenter.
     */
    private int deviceTypeValue;
    private MirrorVersionType mirrorVersion;
    private GroupDataDimension dimension;
    private TestDeviceType deviceType;
    /**
     * Starts as Unknown and is changed only by selectPart, so it stays Unknown until a part is
     * chosen or given by the test_part extra.
     */
    private TestPartType part = TestPartType.TestPartTypeUnknown;
    /**
     * Used only for the header text set in initDateHeader; after a chart scroll the header shows
     * the scrolled score's date instead.
     */
    private Date currentDate = new Date();
    /**
     * Part buttons keyed by TestPartType value, filled in initViews, so updatePartButtons can
     * disable and deselect all five without naming each one.
     */
    private SparseArray<TextView> partViews = new SparseArray<>();
    /**
     * Replaced as a whole by finishScore with the same list handed to the chart, so chart point i
     * and scoreList.get(i) refer to the same score; the scroll listener relies on that to index
     * into it.
     */
    protected List<ScoreRecord> scoreList = new ArrayList<>();
    protected List<TestRecord> recordList = new ArrayList<>();
    /**
     * Keyed by GroupDataDimension value and empty until finishPartList runs; get returns null for
     * a dimension with no entry, which updatePartButtons treats as no parts.
     */
    private SparseArray<List<TestPartType>> partListsByDimension = new SparseArray<>();

    /**
     * Maps each of the five part button ids to its TestPartType, selects it (which loads its
     * scores) and logs an analytics event; any other id is ignored.
     */
    private View.OnClickListener partClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 处理finger点击事件
            switch (view.getId()) {
                case R.id.record_face_btn:
                    selectPart(TestPartType.TestPartTypeCheek);
                    AnalyticsUtils.onEvent(NewRecordActivity.this, "SmartSkin_history_part_cheek");
                    break;
                case R.id.record_nose_btn:
                    selectPart(TestPartType.TestPartTypeNose);
                    AnalyticsUtils.onEvent(NewRecordActivity.this, "SmartSkin_history_part_nose");
                    break;
                case R.id.record_eyes_btn:
                    selectPart(TestPartType.TestPartTypeEye);
                    AnalyticsUtils.onEvent(NewRecordActivity.this, "SmartSkin_history_part_aroundEye");
                    break;
                case R.id.record_chin_btn:
                    selectPart(TestPartType.TestPartTypeChin);
                    AnalyticsUtils.onEvent(NewRecordActivity.this, "SmartSkin_history_part_mandible");
                    break;
                case R.id.record_forehead_btn:
                    selectPart(TestPartType.TestPartTypeForeHead);
                    AnalyticsUtils.onEvent(NewRecordActivity.this, "SmartSkin_history_part_forehead");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Attached to the dimension buttons only when isTrendFollow is false. Each case stores the new
     * dimension, resets the buttons, then enables the parts cached for that dimension; no scores
     * load until a part is clicked, and the part field keeps its old value.
     */
    private View.OnClickListener dimensionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 处理finger点击事件
            switch (view.getId()) {
                case R.id.record_overall_btn:
                    // The field must be set before selectDimension, because updatePartButtons
                    // reads the field, not the argument, to choose the chart's empty type.
                    dimension = GroupDataDimension.GroupDimensionAll;
                    selectDimension(dimension);
                    // Second pass with the cached part list: if the dimension has parts they are
                    // enabled and the empty type becomes 2, otherwise it becomes 3; either way the
                    // record list is hidden.
                    updatePartButtons(false, partListsByDimension.get(dimension.getValue()));
                    AnalyticsUtils.onEvent(NewRecordActivity.this, "SmartSkin_history_comprehensive");
                    break;
                case R.id.record_sensitive_btn:
                    dimension = GroupDataDimension.GroupDimensionSensitive;
                    selectDimension(dimension);
                    updatePartButtons(false, partListsByDimension.get(dimension.getValue()));
                    AnalyticsUtils.onEvent(NewRecordActivity.this, "SmartSkin_history_sensitiveness");
                    break;
                case R.id.record_moist_btn:
                    dimension = GroupDataDimension.GroupDimensionMoist;
                    selectDimension(dimension);
                    updatePartButtons(false, partListsByDimension.get(dimension.getValue()));
                    AnalyticsUtils.onEvent(NewRecordActivity.this, "SmartSkin_history_moisture");
                    break;
                case R.id.record_pigment_btn:
                    dimension = GroupDataDimension.GroupDimensionPigment;
                    selectDimension(dimension);
                    updatePartButtons(false, partListsByDimension.get(dimension.getValue()));
                    AnalyticsUtils.onEvent(NewRecordActivity.this, "SmartSkin_history_pigmentation");
                    break;
                case R.id.record_clean_btn:
                    dimension = GroupDataDimension.GroupDimensionClean;
                    selectDimension(dimension);
                    updatePartButtons(false, partListsByDimension.get(dimension.getValue()));
                    AnalyticsUtils.onEvent(NewRecordActivity.this, "SmartSkin_history_residue");
                    break;
                case R.id.record_blackhead_btn:
                    dimension = GroupDataDimension.GroupDimensionBlackHead;
                    selectDimension(dimension);
                    updatePartButtons(false, partListsByDimension.get(dimension.getValue()));
                    AnalyticsUtils.onEvent(NewRecordActivity.this, "SmartSkin_history_blackheads");
                    break;
                case R.id.record_silky_btn:
                    dimension = GroupDataDimension.GroupDimensionSilky;
                    selectDimension(dimension);
                    updatePartButtons(false, partListsByDimension.get(dimension.getValue()));
                    AnalyticsUtils.onEvent(NewRecordActivity.this, "SmartSkin_history_texture");
                    break;
                case R.id.record_compactness_btn:
                    dimension = GroupDataDimension.GroupDimensionCompactness;
                    selectDimension(dimension);
                    updatePartButtons(false, partListsByDimension.get(dimension.getValue()));
                    AnalyticsUtils.onEvent(NewRecordActivity.this, "SmartSkin_history_firmness");
                    break;
                case R.id.record_skin_color_btn:
                    dimension = GroupDataDimension.GroupDimensionSkinColor;
                    selectDimension(dimension);
                    updatePartButtons(false, partListsByDimension.get(dimension.getValue()));
                    AnalyticsUtils.onEvent(NewRecordActivity.this, "SmartSkin_history_complexion");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_new_record);
        // A missing test_type extra gives fromValue(-1).
        dimension = GroupDataDimension.fromValue(getIntent().getIntExtra("test_type", -1));
        fromType = getIntent().getIntExtra("from_type", -1);
        isTrendFollow = fromType != 1;
        // The second mirror version is the one that shows the silky, compactness and skin color
        // buttons in initViews.
        mirrorVersion = PreferenceUtils.isAiDirectVersionSecond() ? MirrorVersionType.MirrorVersionTypeSecond : MirrorVersionType.MirrorVersionTypeFirst;
        // Default day is today; finishScore overwrites it with the date of the last score in each
        // non-empty result.
        dateDay = DateFormats.dateFormat.format(new Date());
        // Created before initViews because the listeners set up there call into the presenter.
        presenter = new RecordPresenter(this, this);
        deviceTypeValue = getIntent().getIntExtra("device_type", 0);
        deviceType = TestDeviceType.fromValue(deviceTypeValue);
        part = TestPartType.fromValue(getIntent().getIntExtra("test_part", -1));
        // Views must exist before selectPart below, which sets the selected state of the part
        // buttons, and before any presenter callback touches the chart or list.
        initViews();
        // Mirrors deleteRefresh: from_type 1 asks for part lists with the Unknown dimension, every
        // other value asks for the dimension from the intent.
        presenter.loadPartList(mirrorVersion, fromType == 1 ? GroupDataDimension.GroupDimensionUnknown : dimension);
        // When the intent names a part its scores load at once, without waiting for
        // finishPartList.
        if (part != TestPartType.TestPartTypeUnknown) {
            selectPart(part);
        }
    }

    protected void initViews() {
        partTitleView = (TextView) findViewById(R.id.record_test_part_title);
        titleBar = (ItemTitlebar) findViewById(R.id.title_bar);
        // Position 0 closes the screen; position 5 opens the full record list, but only once the
        // adapter exists.
        titleBar.setIndexClickListener(new ItemTitlebar.IndexClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    finish();
                } else if (position == 5 && adapter != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("dateDay", dateDay);
                    // In dimension-button mode (from_type 1) -1 is sent instead of a dimension
                    // value.
                    bundle.putInt("test_type", fromType == 1 ? -1 : dimension.getValue());
                    // The adapter's data is passed as a parcelable list; request code 100 is the
                    // one onActivityResult checks when the deletions come back.
                    bundle.putParcelableArrayList("data", (ArrayList) adapter.getData());
                    AppUtils2.startActivityForResult(context, AllRecordActivity.class, 100, bundle);
                }
            }
        });
        chartView = (LineChartView2) findViewById(R.id.chart_view);
        // The position must be a valid index into scoreList, which holds the list last given to
        // the chart by finishScore.
        chartView.setOnScrollPositionListener(new LineChartView2.OnScrollPositionListener() {
            @Override
            public void onScrollPosition(int position) {
                LogUtils.debug(TAG, "pos = " + position + "," + scoreList.get(position).getDate());
                dateHeaderView.setText(scoreList.get(position).getChineseDate() + getString(R.string.record_date_text));
                // Loads records of every sync status for the scrolled score's date with the
                // current dimension and device type; the selected part is not passed here.
                presenter.loadRecords(DataSyncStatus.SyncStatusAll.getValue(), mirrorVersion,
                        dimension, deviceType, scoreList.get(position).getDate());
                AnalyticsUtils.onEvent(NewRecordActivity.this, "SmartSkin_history_scroll");
            }
        });

        overallButton = (TextView) findViewById(R.id.record_overall_btn);
        sensitiveButton = (TextView) findViewById(R.id.record_sensitive_btn);
        moistButton = (TextView) findViewById(R.id.record_moist_btn);
        pigmentButton = (TextView) findViewById(R.id.record_pigment_btn);
        cleanButton = (TextView) findViewById(R.id.record_clean_btn);
        blackheadButton = (TextView) findViewById(R.id.record_blackhead_btn);
        silkyButton = (TextView) findViewById(R.id.record_silky_btn);
        compactnessButton = (TextView) findViewById(R.id.record_compactness_btn);
        skinColorButton = (TextView) findViewById(R.id.record_skin_color_btn);

        // Only dimension-button mode wires the dimension buttons; trend-follow mode hides their
        // whole row and renames the title instead.
        if (!isTrendFollow) {
            overallButton.setOnClickListener(dimensionClickListener);
            sensitiveButton.setOnClickListener(dimensionClickListener);
            moistButton.setOnClickListener(dimensionClickListener);
            pigmentButton.setOnClickListener(dimensionClickListener);
            cleanButton.setOnClickListener(dimensionClickListener);
            blackheadButton.setOnClickListener(dimensionClickListener);
            silkyButton.setOnClickListener(dimensionClickListener);
            compactnessButton.setOnClickListener(dimensionClickListener);
            skinColorButton.setOnClickListener(dimensionClickListener);
        } else {
            titleBar.setMiddleText(getString(R.string.trend_follow));
            findViewById(R.id.record_dimen_layout).setVisibility(View.GONE);
        }
        // These dimensions only exist on the second mirror version
        if (!PreferenceUtils.isAiDirectVersionSecond()) {
            silkyButton.setVisibility(View.GONE);
            compactnessButton.setVisibility(View.GONE);
            skinColorButton.setVisibility(View.GONE);
        }

        // Each part button is tagged with its TestPartType value and registered in partViews under
        // the same key.
        cheekButton = (TextView) findViewById(R.id.record_face_btn);
        cheekButton.setTag(Integer.valueOf(TestPartType.TestPartTypeCheek.getValue()));
        partViews.put(TestPartType.TestPartTypeCheek.getValue(), cheekButton);
        chinButton = (TextView) findViewById(R.id.record_chin_btn);
        chinButton.setTag(Integer.valueOf(TestPartType.TestPartTypeChin.getValue()));
        partViews.put(TestPartType.TestPartTypeChin.getValue(), chinButton);
        foreheadButton = (TextView) findViewById(R.id.record_forehead_btn);
        foreheadButton.setTag(Integer.valueOf(TestPartType.TestPartTypeForeHead.getValue()));
        partViews.put(TestPartType.TestPartTypeForeHead.getValue(), foreheadButton);
        eyeButton = (TextView) findViewById(R.id.record_eyes_btn);
        eyeButton.setTag(Integer.valueOf(TestPartType.TestPartTypeEye.getValue()));
        partViews.put(TestPartType.TestPartTypeEye.getValue(), eyeButton);
        noseButton = (TextView) findViewById(R.id.record_nose_btn);
        noseButton.setTag(Integer.valueOf(TestPartType.TestPartTypeNose.getValue()));
        partViews.put(TestPartType.TestPartTypeNose.getValue(), noseButton);

        cheekButton.setOnClickListener(partClickListener);
        chinButton.setOnClickListener(partClickListener);
        foreheadButton.setOnClickListener(partClickListener);
        eyeButton.setOnClickListener(partClickListener);
        noseButton.setOnClickListener(partClickListener);

        // initDateHeader must run before addHeaderView, since it creates dateHeaderView when it is
        // still null.
        listView = (ScrollListView) findViewById(R.id.listview);
        initDateHeader();
        listView.addHeaderView(dateHeaderView);
        // The adapter starts on the empty recordList; later results arrive through adapter.setData
        // in showRecords. Only item clicks do anything; select and delete callbacks are empty.
        adapter = new RecordAdapter(this, recordList, new RecordItemListener() {
            @Override
            public void onItemSelect(View view, int position) {}

            @Override
            public void onItemClick(View view, int position) {
                TestRecord record = adapter.getData().get(position);
                List<DataSectionMode> list = record.getSections();
                // Both branches open MirrorRecordResultActivity with from_type 1 and the record's
                // section type, part and sections. A record with one section or none also sends
                // uploadData false and logs the all-data event.
                if (list.size() > 1) {
                    Intent intent = new Intent(context, MirrorRecordResultActivity.class);
                    intent.putExtra("from_type", 1);
                    intent.putExtra("dimensions", record.getSectionType().getValue());
                    intent.putExtra("test_part", record.getPart().getValue());
                    intent.putParcelableArrayListExtra("sectionMode", (ArrayList) list);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, MirrorRecordResultActivity.class);
                    intent.putExtra("from_type", 1);
                    intent.putExtra("dimensions", record.getSectionType().getValue());
                    intent.putExtra("test_part", record.getPart().getValue());
                    intent.putParcelableArrayListExtra("sectionMode", (ArrayList) list);
                    intent.putExtra("uploadData", false);
                    context.startActivity(intent);
                    AnalyticsUtils.onEvent(context, "SmartSkin_history_allData");
                }
            }

            @Override
            public void onItemDelete(View view, int position) {}
        }, false);
        listView.setAdapter(adapter);
    }

    /**
     * Creates the header view only once and styles it; its first text is currentDate in short
     * format plus the date suffix string.
     */
    private void initDateHeader() {
        if (dateHeaderView == null) {
            dateHeaderView = new TextView(this);
        }
        dateHeaderView.setTextColor(getResources().getColor(R.color.text_color));
        dateHeaderView.setTextSize(17.0F);
        // Ten density-independent pixels converted to pixels, used on all four sides.
        int padding = AppUtils2.dpToPx(10.0F);
        dateHeaderView.setPadding(padding, padding, padding, padding);
        dateHeaderView.setGravity(Gravity.CENTER_HORIZONTAL);
        dateHeaderView.setText(DateFormats.shortDateFormat.format(currentDate) + getString(R.string.record_date_text));
    }

    /**
     * Marks exactly one part button selected, stores the part and loads its scores. Unknown or any
     * other value changes nothing and loads nothing.
     */
    private void selectPart(TestPartType type) {
        switch (type) {
            case TestPartTypeCheek:
                cheekButton.setSelected(true);
                chinButton.setSelected(false);
                foreheadButton.setSelected(false);
                eyeButton.setSelected(false);
                noseButton.setSelected(false);
                part = TestPartType.TestPartTypeCheek;
                // Must follow the assignment above, because getData reads the part field.
                getData();
                break;
            case TestPartTypeChin:
                cheekButton.setSelected(false);
                chinButton.setSelected(true);
                foreheadButton.setSelected(false);
                eyeButton.setSelected(false);
                noseButton.setSelected(false);
                part = TestPartType.TestPartTypeChin;
                getData();
                break;
            case TestPartTypeForeHead:
                cheekButton.setSelected(false);
                chinButton.setSelected(false);
                foreheadButton.setSelected(true);
                eyeButton.setSelected(false);
                noseButton.setSelected(false);
                part = TestPartType.TestPartTypeForeHead;
                getData();
                break;
            case TestPartTypeEye:
                cheekButton.setSelected(false);
                chinButton.setSelected(false);
                foreheadButton.setSelected(false);
                eyeButton.setSelected(true);
                noseButton.setSelected(false);
                part = TestPartType.TestPartTypeEye;
                getData();
                break;
            case TestPartTypeNose:
                cheekButton.setSelected(false);
                chinButton.setSelected(false);
                foreheadButton.setSelected(false);
                eyeButton.setSelected(false);
                noseButton.setSelected(true);
                part = TestPartType.TestPartTypeNose;
                getData();
                break;
            default:
                break;
        }
    }

    /**
     * Loads scores for the current dimension, device type and part with the reload flag true; the
     * 0L and 30 arguments are passed unchanged in both overloads.
     */
    public void getData() {
        presenter.loadScoresByPart(0L, mirrorVersion, dimension, deviceType, part, 30, true);
    }

    /**
     * Same request with the reload flag chosen by the caller; deleteRefresh passes false.
     */
    public void getData(boolean reload) {
        presenter.loadScoresByPart(0L, mirrorVersion, dimension, deviceType, part, 30, reload);
    }

    /**
     * Builds the chart's x labels in list order, so label i belongs to record i; for example three
     * scores give a three-element array matching indexes 0 to 2 of getScores.
     */
    String[] getDates(List<ScoreRecord> list) {
        String[] dates = new String[list.size()];
        for (int i = 0; i < dates.length; i++) {
            dates[i] = list.get(i).getFormatDate();
        }
        return dates;
    }

    /**
     * Builds the chart's y values in the same order as getDates, so both arrays have the list's
     * length.
     */
    float[] getScores(List<ScoreRecord> list) {
        float[] scores = new float[list.size()];
        for (int i = 0; i < scores.length; i++) {
            scores[i] = list.get(i).getScore();
        }
        return scores;
    }

    /**
     * A null or empty result only hides the date header: scoreList, dateDay and the chart keep
     * their previous data.
     */
    @Override
    public void finishScore(List<ScoreRecord> scores) {
        if (scores != null && scores.size() != 0) {
            dateHeaderView.setVisibility(View.VISIBLE);
            this.scoreList = scores;
            // The last element's date becomes dateDay, which is what AllRecordActivity receives
            // from the title bar.
            dateDay = scores.get(scores.size() - 1).getDate();
            chartView.setData(getDates(scores), getScores(scores));
        } else {
            dateHeaderView.setVisibility(View.GONE);
        }
    }

    /**
     * Null and empty results both hide the list and leave recordList unchanged; only a non-empty
     * result replaces it and shows it.
     */
    @Override
    public void finishRecord(List<TestRecord> records) {
        if (records == null) {
            if (listView.getVisibility() == View.VISIBLE) {
                listView.setVisibility(View.GONE);
            }
        } else if (records.size() == 0) {
            if (listView.getVisibility() == View.VISIBLE) {
                listView.setVisibility(View.GONE);
            }
        } else {
            this.recordList = records;
            showRecords(this.recordList);
        }
    }

    /**
     * With the Unknown dimension all part buttons are disabled and the list hidden. With a known
     * dimension that has an entry, its parts are enabled and, if a part was already chosen, it is
     * re-selected. A known dimension with no entry leaves the buttons as they were.
     */
    @Override
    public void finishPartList(SparseArray<List<TestPartType>> array) {
        // A null result is stored as an empty map, because the dimension click handler reads it later.
        partListsByDimension = array != null ? array : new SparseArray<List<TestPartType>>();
        if (dimension == GroupDataDimension.GroupDimensionUnknown) {
            updatePartButtons(false, null);
        } else if (array != null && array.size() > 0 && array.get(dimension.getValue()) != null) {
            // autoSelect is true only when part is not Unknown, for example when the intent
            // supplied test_part.
            updatePartButtons(part != TestPartType.TestPartTypeUnknown, partListsByDimension.get(dimension.getValue()));
        }
    }

    @Override
    public void finishDeleteRecord(byte status, long id) {}

    /**
     * Always starts by disabling and deselecting every part button, then enables only the parts in
     * dataSet. Chart empty type: 2 when parts exist and autoSelect is false, 1 when there are none
     * and the dimension is Unknown, 3 when there are none otherwise; with autoSelect and parts it
     * is left unchanged.
     */
    private void updatePartButtons(boolean autoSelect, List<TestPartType> dataSet) {
        for (int i = 0; i < partViews.size(); i++) {
            TextView view = partViews.valueAt(i);
            view.setEnabled(false);
            view.setSelected(false);
        }
        if (dataSet != null && dataSet.size() > 0) {
            // Each listed part is enabled through enablePart, which also re-selects the current
            // part when autoSelect is set.
            for (TestPartType type : dataSet) {
                enablePart(autoSelect, type);
            }
            if (!autoSelect) {
                chartView.setEmptyType((byte) 2);
            }
        } else if (dimension == GroupDataDimension.GroupDimensionUnknown) {
            chartView.setEmptyType((byte) 1);
        } else {
            chartView.setEmptyType((byte) 3);
        }
        // Without autoSelect the list is hidden, because the shown records no longer match the
        // reset part selection.
        if (!autoSelect) {
            showRecords(null);
        }
    }

    /**
     * Enables the button for one part; parts outside the five buttons are ignored.
     */
    private void enablePart(boolean autoSelect, TestPartType type) {
        switch (type) {
            case TestPartTypeCheek:
                cheekButton.setEnabled(true);
                break;
            case TestPartTypeChin:
                chinButton.setEnabled(true);
                break;
            case TestPartTypeForeHead:
                foreheadButton.setEnabled(true);
                break;
            case TestPartTypeEye:
                eyeButton.setEnabled(true);
                break;
            case TestPartTypeNose:
                noseButton.setEnabled(true);
                break;
            default:
                break;
        }
        // Runs once per entry of the caller's list, so a dimension with three parts calls
        // selectPart(part), and with it getData, three times for the same part.
        if (autoSelect) {
            selectPart(part);
        }
    }

    /**
     * A non-empty list makes the list view visible and hands the list to the adapter; null or
     * empty hides it without clearing the adapter.
     */
    private void showRecords(List<TestRecord> list) {
        if (list != null && list.size() > 0) {
            if (listView.getVisibility() == View.GONE) {
                listView.setVisibility(View.VISIBLE);
            }
            if (adapter != null) {
                adapter.setData(list);
            }
        } else if (listView.getVisibility() == View.VISIBLE) {
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the part buttons first, then marks exactly one of the nine dimension buttons
     * selected.
     */
    private void selectDimension(GroupDataDimension dimension) {
        // This reads the dimension field, so it sets empty type 1 for Unknown and 3 for any other
        // dimension, and hides the record list.
        updatePartButtons(false, null);
        switch (dimension) {
            case GroupDimensionAll:
                overallButton.setSelected(true);
                sensitiveButton.setSelected(false);
                moistButton.setSelected(false);
                pigmentButton.setSelected(false);
                cleanButton.setSelected(false);
                blackheadButton.setSelected(false);
                silkyButton.setSelected(false);
                compactnessButton.setSelected(false);
                skinColorButton.setSelected(false);
                break;
            case GroupDimensionSensitive:
                overallButton.setSelected(false);
                sensitiveButton.setSelected(true);
                moistButton.setSelected(false);
                pigmentButton.setSelected(false);
                cleanButton.setSelected(false);
                blackheadButton.setSelected(false);
                silkyButton.setSelected(false);
                compactnessButton.setSelected(false);
                skinColorButton.setSelected(false);
                break;
            case GroupDimensionMoist:
                overallButton.setSelected(false);
                sensitiveButton.setSelected(false);
                moistButton.setSelected(true);
                pigmentButton.setSelected(false);
                cleanButton.setSelected(false);
                blackheadButton.setSelected(false);
                silkyButton.setSelected(false);
                compactnessButton.setSelected(false);
                skinColorButton.setSelected(false);
                break;
            case GroupDimensionPigment:
                overallButton.setSelected(false);
                sensitiveButton.setSelected(false);
                moistButton.setSelected(false);
                pigmentButton.setSelected(true);
                cleanButton.setSelected(false);
                blackheadButton.setSelected(false);
                silkyButton.setSelected(false);
                compactnessButton.setSelected(false);
                skinColorButton.setSelected(false);
                break;
            case GroupDimensionClean:
                overallButton.setSelected(false);
                sensitiveButton.setSelected(false);
                moistButton.setSelected(false);
                pigmentButton.setSelected(false);
                cleanButton.setSelected(true);
                blackheadButton.setSelected(false);
                silkyButton.setSelected(false);
                compactnessButton.setSelected(false);
                skinColorButton.setSelected(false);
                break;
            case GroupDimensionBlackHead:
                overallButton.setSelected(false);
                sensitiveButton.setSelected(false);
                moistButton.setSelected(false);
                pigmentButton.setSelected(false);
                cleanButton.setSelected(false);
                blackheadButton.setSelected(true);
                silkyButton.setSelected(false);
                compactnessButton.setSelected(false);
                skinColorButton.setSelected(false);
                break;
            case GroupDimensionSilky:
                overallButton.setSelected(false);
                sensitiveButton.setSelected(false);
                moistButton.setSelected(false);
                pigmentButton.setSelected(false);
                cleanButton.setSelected(false);
                blackheadButton.setSelected(false);
                silkyButton.setSelected(true);
                compactnessButton.setSelected(false);
                skinColorButton.setSelected(false);
                break;
            case GroupDimensionCompactness:
                overallButton.setSelected(false);
                sensitiveButton.setSelected(false);
                moistButton.setSelected(false);
                pigmentButton.setSelected(false);
                cleanButton.setSelected(false);
                blackheadButton.setSelected(false);
                silkyButton.setSelected(false);
                compactnessButton.setSelected(true);
                skinColorButton.setSelected(false);
                break;
            case GroupDimensionSkinColor:
                overallButton.setSelected(false);
                sensitiveButton.setSelected(false);
                moistButton.setSelected(false);
                pigmentButton.setSelected(false);
                cleanButton.setSelected(false);
                blackheadButton.setSelected(false);
                silkyButton.setSelected(false);
                compactnessButton.setSelected(false);
                skinColorButton.setSelected(true);
                break;
            // Any other value sets the chart's empty type to 1 and clears the selection of the
            // first six dimension buttons.
            default:
                chartView.setEmptyType((byte) 1);
                overallButton.setSelected(false);
                sensitiveButton.setSelected(false);
                moistButton.setSelected(false);
                pigmentButton.setSelected(false);
                cleanButton.setSelected(false);
                blackheadButton.setSelected(false);
                break;
        }
    }

    /**
     * Handles deletions reported by AllRecordActivity: request code and result code must both be
     * 100 and the SkinId list must be present; any other result goes to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 100 && resultCode == 100 && intent != null) {
            ArrayList<String> skinIds = intent.getStringArrayListExtra("SkinId");
            if (skinIds != null) {
                deleteRefresh(skinIds);
                // Returning here skips the superclass handler for a handled deletion result.
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Reloads the part lists, removes the deleted records from recordList, reloads scores without
     * the reload flag and shows what remains. An empty or null id list removes nothing but still
     * reloads.
     */
    public void deleteRefresh(List<String> list) {
        // Recreated if missing so the refresh can run even when onCreate's presenter is not set.
        if (presenter == null) {
            presenter = new RecordPresenter(this, this);
        }
        // Uses the same dimension choice as onCreate: trend-follow mode passes the intent's
        // dimension, dimension-button mode passes Unknown.
        presenter.loadPartList(mirrorVersion, isTrendFollow ? dimension : GroupDataDimension.GroupDimensionUnknown);
        LogUtils.debug(TAG, "recordList ==" + recordList);
        if (list != null && list.size() > 0 && recordList.size() > 0) {
            // Walks backwards so removing index i never shifts a record that is still to be
            // visited.
            for (int i = recordList.size() - 1; i >= 0; i--) {
                TestRecord record = recordList.get(i);
                for (String skinId : list) {
                    // Each id must be a decimal long; a non-numeric id makes Long.parseLong throw
                    // NumberFormatException.
                    long id = Long.parseLong(skinId);
                    if (record.getRecordId() == id) {
                        recordList.remove(i);
                    }
                }
            }
        }
        getData(false);
        // If every shown record was deleted, recordList is now empty and showRecords hides the
        // list.
        showRecords(recordList);
        LogUtils.debug(TAG, "recordList ==" + recordList);
    }
}
