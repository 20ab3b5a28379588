/*
 * Shows the result of a skin-mirror analysis. It reads the test setup from intent extras and lets
 * a subclass fill sectionModes and the list through initViews and buildDummyData. It then averages
 * the section scores into a digit-image headline, a percentile line and the last stored score.
 * initUploadData writes the same sections into the local database as one JSON upload row plus up
 * to three image rows. When the app-config test flag is on, a panel of numeric fields in the
 * header lets a tester overwrite row values and scores; the score views, the onScoreChanged and
 * onDataChanged hooks and the adapter are then refreshed in that order.
 */
package com.zenvonix.msm.ui.devices.result;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvonix.cblib.common.bussiness.analysis.SkinAnalysisProvider;
import com.zenvonix.cblib.common.bussiness.analysis.AnalysisLevelMapper;
import com.zenvonix.cblib.common.bussiness.analysis.SkinScoreCalculator;
import com.zenvonix.cblib.common.constant.DateFormats;
import com.zenvonix.cblib.common.db.SqliteDao;
import com.zenvonix.cblib.common.enums.AnalysisResultLevel;
import com.zenvonix.cblib.common.enums.HttpActionType;
import com.zenvonix.cblib.common.enums.MirrorVersionType;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.common.helper.LabelHelper;
import com.zenvonix.cblib.common.instance.ServiceLocator;
import com.zenvonix.cblib.common.model.DataImageMode;
import com.zenvonix.cblib.common.model.DataRowMode;
import com.zenvonix.cblib.common.model.DataSectionMode;
import com.zenvonix.cblib.common.model.UploadImageData;
import com.zenvonix.cblib.common.net.params.ParamBuilder;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.JsonUtils;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.R;
import com.zenvonix.msm.record.presenter.RecordPresenter;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.zenvonix.msm.ui.common.App;
import com.zenvonix.msm.ui.common.widget.ItemTitlebar;
import com.zenvonix.msm.ui.devices.mirror.analysis.AnalysisTitles;
import com.zenvonix.msm.ui.record.NewRecordActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class MirrorAnalysisResultActivity extends BaseActivity {
    public static boolean DEBUG = false;

    /**
     * Static flag, reloaded from app preferences at the end of each onCreate. When it is true, the
     * title bar's right text becomes a confirm action and the test panel is bound.
     */
    public static boolean MIRROR_TEST = false;

    /**
     * Supplies the last stored score for the current dimension, which updateScoreViews shows in
     * the header.
     */
    private RecordPresenter historyStore;

    /**
     * Set from the "uploadData" extra; false when the extra is absent.
     */
    protected boolean shouldUpload;

    protected TestPartType testPart;

    protected GroupDataDimension dimension;

    protected TestDeviceType deviceType;

    /**
     * Sections of the current result. It stays null until a subclass fills it, and every method
     * here treats null or empty as nothing to score, upload or edit.
     */
    protected List<DataSectionMode> sectionModes;

    /**
     * Optional adapter created by subclasses. onDestroy clears its caches and test edits notify
     * it; both steps are skipped when it is null.
     */
    protected BaseResultAdapter adapter;

    protected ItemTitlebar titleBar;

    protected ListView listView;

    protected View headerView;

    protected TextView mainResultView;

    protected TextView lastResultView;

    protected TextView scoreExplainView;

    /**
     * Average of the positive section scores, recomputed on each updateScoreViews call.
     */
    protected int fullScore;

    private String tag = MirrorAnalysisResultActivity.class.getSimpleName();

    protected AnalysisLevelMapper levelAnalyzer = new AnalysisLevelMapper();

    protected SkinScoreCalculator scoreCalculator = new SkinScoreCalculator();

    /**
     * Starts at the middle level and is reclassified only by setImagaScore for two-digit scores,
     * so one- and three-digit scores keep the previous level.
     */
    protected AnalysisResultLevel resultLevel = AnalysisResultLevel.AnalysisResultMiddleLevel;

    /**
     * From the "from_type" extra, 0 when absent. A value of 1 hides both the score header and the
     * trend button.
     */
    protected int fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shouldUpload = getIntent().getBooleanExtra("uploadData", false);
        // Each extra falls back to the default given here when absent, so a bare launch still has
        // values for the fromValue lookups.
        dimension = GroupDataDimension.fromValue(getIntent().getIntExtra("dimensions", 6));
        testPart = TestPartType.fromValue(getIntent().getIntExtra("test_part", -1));
        deviceType = TestDeviceType.fromValue(getIntent().getIntExtra("test_type", 2));
        fromType = getIntent().getIntExtra("from_type", 0);

        historyStore = new RecordPresenter(this, null);

        setContentView(R.layout.activity_mirror_analysis_result);

        // initViews runs before the header is scored and before the adapter is set. A subclass
        // that fills sectionModes here therefore has them used by updateScoreViews and
        // buildDummyData.
        initViews();

        listView = (ListView) findViewById(R.id.list);
        titleBar = (ItemTitlebar) findViewById(R.id.title_bar);

        findViewById(R.id.record_footer_view).setVisibility(View.GONE);
        findViewById(R.id.record_empty_view).setVisibility(View.GONE);

        // Inflated with no parent so it can be handed to addHeaderView. It is inflated even when
        // not added, because the test panel is bound from it later.
        headerView = getLayoutInflater().inflate(R.layout.listview_header_analysis, null);
        mainResultView = (TextView) headerView.findViewById(R.id.main_test_result);
        lastResultView = (TextView) headerView.findViewById(R.id.main_last_test_result);
        scoreExplainView = (TextView) headerView.findViewById(R.id.header_analysis_score_explain);

        // The score header is left out for skin-color results and when fromType is 1.
        // updateScoreViews then does not run here, so fullScore stays 0.
        if (fromType != 1 && dimension != GroupDataDimension.GroupDimensionSkinColor) {
            listView.addHeaderView(headerView);
            updateScoreViews();
        }

        listView.setAdapter(buildDummyData());
        if (AppUtil.isFeatureEnabled()) {
            titleBar.setMiddleText(AnalysisTitles.dimensionTitle(dimension));
        }
        // The trend button is offered only when the feature check passes, the dimension is not
        // sunscreen and fromType is not 1; otherwise the right text is hidden.
        if (AppUtil.isFeatureEnabled() && dimension != GroupDataDimension.GroupDimensionSunscreens && fromType != 1) {
            titleBar.setRightTextVisible(true);
            titleBar.setRightText(getString(R.string.trend_analysis));
            titleBar.setClickListener(new ItemTitlebar.ClickListener() {
                @Override
                public void onItemClick(int viewId) {
                    if (viewId == 5) {
                        Bundle bdl = new Bundle();
                        // The trend screen always gets the mirror device type, whatever deviceType
                        // was read from the intent.
                        bdl.putInt("device_type", TestDeviceType.TestDeviceTypeMirror.getValue());
                        bdl.putInt("test_part", testPart.getValue());
                        if (fromType != 1) {
                            bdl.putInt("test_type", dimension.getValue());
                        }
                        AnalyticsUtils.onEvent(MirrorAnalysisResultActivity.this, "SmartSkin SmartSkin_result_tracking");
                        AppUtils2.startActivityWithExtras(MirrorAnalysisResultActivity.this, NewRecordActivity.class, bdl);
                    }
                }
            });
        } else {
            titleBar.setRightTextVisible(false);
        }

        // Read after the normal title bar setup, so that test mode overrides the right text and
        // its visibility.
        MIRROR_TEST = PreferenceUtils.getAppConfig().getBoolean("key_mirror_open_test", false);
        if (MIRROR_TEST) {
            titleBar.setRightText("确定");
            titleBar.setRightTextVisible(true);
            // headerView is bound even when it was not added to the list (fromType 1 or skin
            // color); in that case the panel's fields exist but are not on screen.
            bindTestViews(headerView);
        }
    }

    /**
     * Hook called after test values have changed the scores; it is empty here so subclasses can
     * override it.
     */
    protected void onScoreChanged() {

    }

    /**
     * Hook called right after onScoreChanged when test values have changed the rows; it is empty
     * here.
     */
    protected void onDataChanged() {

    }

    /**
     * Supplies the list's adapter. It returns null here, so the list shows no rows unless a
     * subclass overrides it.
     */
    public ListAdapter buildDummyData() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.info(tag, "onDestroy");
        if (adapter != null) {
            adapter.clearCaches();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent can time the page; dropping
        // either call breaks its session durations.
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

    protected void initViews() {

    }

    /**
     * Stores the current sections for upload under clientId. The JSON text is added to the app's
     * in-memory upload list and stored as an upload-data row, then the per-type images are stored.
     * Nothing is written when sectionModes is null or empty. The id should be the one returned
     * when the record was inserted, as both single-result screens pass it.
     */
    public void initUploadData(long clientId) {
        if (sectionModes != null && sectionModes.size() > 0) {
            SqliteDao dao = SqliteDao.getInstance();
            // Built once and serialised twice, so the in-memory copy and the database row carry
            // identical text.
            JSONObject jsonParam = JsonUtils.mapToJson(ParamBuilder.getInstance().buildSectionParams(sectionModes, clientId));
            App.getInstance().addUploadData(jsonParam.toString());
            dao.insertUploadData(clientId, jsonParam.toString(), HttpActionType.HttpActionTypeUploadData.getValue());
            List<UploadImageData> imageData = buildUploadImages(sectionModes, clientId);
            dao.insertUploadImages(imageData);
        }
    }

    /**
     * Keeps only the first usable image of each type (WL, UV and PL) across all sections, in that
     * order, so the list holds zero to three entries. All images share one timestamp, formatted
     * once before the loop.
     */
    private List<UploadImageData> buildUploadImages(List<DataSectionMode> sections, long clientId) {
        int userId = AppUtil.getCurrentUserId();
        Calendar cal = Calendar.getInstance();
        String uploadTime = DateFormats.dateTimeFormat.format(cal.getTime());
        UploadImageData wldata = null;
        UploadImageData uvdata = null;
        UploadImageData pldata = null;
        for (DataSectionMode sm : sections) {
            List<DataImageMode> imageModes = sm.getDataImageModeList();
            for (DataImageMode imageMode : imageModes) {
                DataImageMode.ImageType type = imageMode.getImageType();
                // The null check lets a later image of the same type be taken only while no
                // earlier one produced data. For example, a WL image with an empty path gives
                // null, so the next WL image is tried.
                if (type == DataImageMode.ImageType.ImageTypeWL && wldata == null) {
                    wldata = getImageData(imageMode, clientId, userId, 25, "12", uploadTime);
                } else if (type == DataImageMode.ImageType.ImageTypeUV && uvdata == null) {
                    uvdata = getImageData(imageMode, clientId, userId, 25, "12", uploadTime);
                } else if (type == DataImageMode.ImageType.ImageTypePL && pldata == null) {
                    pldata = getImageData(imageMode, clientId, userId, 25, "12", uploadTime);
                }
            }
        }
        List<UploadImageData> uploadImages = new ArrayList<>();
        if (wldata != null) {
            uploadImages.add(wldata);
        }
        if (uvdata != null) {
            uploadImages.add(uvdata);
        }
        if (pldata != null) {
            uploadImages.add(pldata);
        }
        return uploadImages;
    }

    /**
     * Returns null unless the mode has a non-empty image path. The same uploadTime fills both
     * takeTime and uploadTime.
     */
    public UploadImageData getImageData(DataImageMode imageMode, long clientId, int userId, int organ, String deviceVersion, String uploadTime) {
        UploadImageData imageData = null;
        if(imageMode != null && imageMode.getImagePath() != null && imageMode.getImagePath().length()>0) {
            imageData = new UploadImageData();
            imageData.userId = userId;
            imageData.organ = organ;
            imageData.clientId = clientId;
            imageData.pictureType = LabelHelper.imageTypeName(imageMode.getImageType());
            imageData.deviceVersion = deviceVersion;
            imageData.takeTime = uploadTime;
            imageData.uploadTime = uploadTime;
            imageData.imagePath = imageMode.getImagePath();
        }
        return imageData;
    }

    /**
     * Averages only the scores above 0, so unscored sections do not pull the result down; for
     * example, section scores 80, 0 and 60 pass just 80 and 60 to averageScore. The average drives
     * the digit images. A rounded copy of it drives the localized text and the percentile shown in
     * scoreExplainView. When sectionModes is null or empty the views are left as they were.
     */
    protected void updateScoreViews() {
        if (sectionModes != null && sectionModes.size() > 0) {
            ArrayList<Integer> scores = new ArrayList<>();
            for (DataSectionMode sectionMode : sectionModes) {
                if (sectionMode.getScore() > 0) {
                    scores.add(sectionMode.getScore());
                }
            }
            fullScore = scoreCalculator.averageScore(scores);
            setImagaScore(fullScore);//设置主要结果

            // Rounded to the calculator's step before the lookups, so the text and the percentile
            // are keyed by the rounded score rather than by fullScore.
            int coerceScore = scoreCalculator.roundToStep(fullScore);
            String scoreText = SkinAnalysisProvider.getInstance().getLocalizedText(coerceScore + "");
            int resultPercent = ServiceLocator.getCacheManager().getPkScore(dimension.getValue(), coerceScore);

            if (AppUtil.isFeatureEnabled()) {
                // The "#" in the string resource is replaced by the percentile; for example, a
                // percentile of 85 puts "85" in its place.
                scoreExplainView.setText(getString(R.string.mirror_result_score_pk).replace("#", String.valueOf
                        (resultPercent)));
                scoreExplainView.setVisibility(View.VISIBLE);
            } else {
                scoreExplainView.setVisibility(View.GONE);
            }
            // 显示上次测试结果；
            int lastScore = historyStore.getLatestScore(dimension);
            // A result of -1 from getLatestScore means there is no earlier result. The last score
            // is also hidden for Mizi devices and when the feature check fails.
            if (lastScore != -1 && AppUtil.isFeatureEnabled() && deviceType !=
                    TestDeviceType.TestDeviceTypeMizi) {
                lastResultView.setText(getString(R.string.main_last_test_score).replace("#", String.valueOf
                        (lastScore)));
                lastResultView.setVisibility(View.VISIBLE);

            } else {
                lastResultView.setVisibility(View.GONE);
            }

            // scoreText is only logged, not displayed.
            LogUtils.info(tag, "ScoreText = " + scoreText);
            LogUtils.info(tag, "FullScore = " + fullScore);
        }
    }

    /**
     * Resolves a drawable by name at runtime. getIdentifier returns 0 when no resource has that
     * name, and low_00 is used instead, so any unmatched name still yields an image.
     */
    public int getDrawableResourceId(String drawableName) {
        int resourceId = getResources().getIdentifier(drawableName, "drawable",
                getPackageName());
        if (resourceId == 0) {
            return R.drawable.low_00;
        }
        return resourceId;
    }

    /**
     * Renders level as digit images beside mainResultView. Below 10 it shows one low image on the
     * right. From 10 to 99 it splits the level into tens and ones and picks high, middle or low
     * images from the level classification. At 100 and above it always draws a fixed three-digit
     * composite on the left. For example, 73 classified as middle becomes middle_07 on the left
     * and middle_03 on the right.
     */
    public void setImagaScore(int level) {
        //个位图片
        if (level < 10) {
            Drawable one = ContextCompat.getDrawable(activity, getDrawableResourceId("low_0" + level));
            // Compound drawables are not drawn without bounds, so setBounds must come before
            // setCompoundDrawables in every branch.
            one.setBounds(0, 0, one.getMinimumWidth(), one.getMinimumHeight());
            mainResultView.setCompoundDrawables(null, null, one, null);
            //十位图片
        } else if (level < 100) {
            Drawable two;
            Drawable one;
            // Stored in resultLevel so that subclasses can read the level of the score last shown.
            resultLevel = levelAnalyzer.classifySkinColor(level);

            int tw = getTwo(level);
            int on = getOne(level);

            if (resultLevel == AnalysisResultLevel.AnalysisResultBadLevel) {
                two = ContextCompat.getDrawable(activity, getDrawableResourceId("high_0" + tw));
                one = ContextCompat.getDrawable(activity, getDrawableResourceId("high_0" + on));

            } else if (resultLevel == AnalysisResultLevel.AnalysisResultMiddleLevel) {
                two = ContextCompat.getDrawable(activity, getDrawableResourceId("middle_0" + tw));
                one = ContextCompat.getDrawable(activity, getDrawableResourceId("middle_0" + on));

            } else {
                two = ContextCompat.getDrawable(activity, getDrawableResourceId("low_0" + tw));
                one = ContextCompat.getDrawable(activity, getDrawableResourceId("low_0" + on));
            }
            two.setBounds(10, 0, two.getMinimumWidth(), two.getMinimumHeight());
            one.setBounds(-10, 0, one.getMinimumWidth(), one.getMinimumHeight());
            mainResultView.setCompoundDrawables(two, null, one, null);

            //百位图片
        } else {
            // The three digits are merged into one bitmap because a TextView holds only one
            // drawable per side, and this branch places them all on the left.
            Drawable three = ContextCompat.getDrawable(activity, getDrawableResourceId("low_01"));//百位是1，其他是0
            Drawable two = ContextCompat.getDrawable(activity, getDrawableResourceId("low_00"));
            Drawable one = ContextCompat.getDrawable(activity, getDrawableResourceId("low_00"));
            Bitmap bmImage = combineBitmap(three, two, one);
            BitmapDrawable bmpDraw = new BitmapDrawable(getResources(), bmImage);
            bmpDraw.setBounds(0, 0, bmpDraw.getMinimumWidth(), bmpDraw.getMinimumHeight());
            mainResultView.setCompoundDrawables(bmpDraw, null, null, null);
        }

    }

    /**
     * Draws three drawables side by side at 80% size into one ARGB bitmap. The width is the sum of
     * the scaled widths and the height comes from the first drawable. For example, intrinsic
     * widths 50, 40 and 40 with height 60 give a 104 x 48 bitmap, with digits at x 0, 40 and 72.
     * It returns null if any drawable is null, and each drawable must be a BitmapDrawable or the
     * cast throws.
     */
    public Bitmap combineBitmap(Drawable three, Drawable two, Drawable one) {

        Bitmap combineBitmap;
        if (three == null || two == null || one == null) {
            return null;
        }
        int threeW = (int) (three.getIntrinsicWidth() * 0.8f);
        int twoW = (int) (two.getIntrinsicWidth() * 0.8f);
        int oneW = (int) (one.getIntrinsicWidth() * 0.8f);
        combineBitmap = Bitmap.createBitmap(threeW + twoW + oneW,
                (int) (three.getIntrinsicHeight() * 0.8f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combineBitmap);
        canvas.drawBitmap(scaleBitmap(((BitmapDrawable) three).getBitmap(), 0.8f), 0, 0, new Paint());
        canvas.drawBitmap(scaleBitmap(((BitmapDrawable) two).getBitmap(), 0.8f), threeW, 0, null);
        canvas.drawBitmap(scaleBitmap(((BitmapDrawable) one).getBitmap(), 0.8f), threeW + twoW, 0, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return combineBitmap;
    }

    /**
     * Returns a new, filtered bitmap scaled by the same factor on both axes; for example, 100 x 60
     * at 0.8 gives 80 x 48. A null input returns null.
     */
    public Bitmap scaleBitmap(Bitmap btm, float scale) {
        if (btm == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap resizeBmp = Bitmap.createBitmap(btm, 0, 0, btm.getWidth(), btm.getHeight(), matrix, true);
        return resizeBmp;
    }

    /**
     * Ones digit of a non-negative number; 73 gives 3.
     */
    public int getOne(int number) {
        int one = number % 10;
        return one;
    }

    /**
     * Integer division by 10: 73 gives 7, but 123 gives 12, which is why setImagaScore calls it
     * only for 10 to 99.
     */
    public int getTwo(int number) {
        return number / 10;
    }

    /**
     * Test panel inside headerView. It and the fields below are bound only when MIRROR_TEST is on.
     */
    private View testLayout;

    private EditText waterEdit;

    private EditText oilEdit;

    private EditText residueEdit;

    private EditText surfaceEdit;

    private EditText blackheadEdit;

    private EditText poreEdit;

    private EditText sensitiveEdit;

    private EditText dermisEdit;

    private EditText skinColorEdit;

    private EditText sunscreenEdit;

    private EditText poreStateEdit;

    private EditText textureEdit;

    /**
     * Binds the test fields and sets a title-bar listener for confirm clicks. Sections whose rows
     * are null or empty are skipped, and buildRandom is called only on the sections that were
     * edited. A null contentView binds nothing.
     */
    private void bindTestViews(View contentView) {
        if (contentView != null) {
            testLayout = contentView.findViewById(R.id.test_layout);
            testLayout.setVisibility(MIRROR_TEST ? View.VISIBLE : View.INVISIBLE);

            waterEdit = (EditText) contentView.findViewById(R.id.analysis_test_water_edittext);
            oilEdit = (EditText) contentView.findViewById(R.id.analysis_test_oil_edittext);
            residueEdit = (EditText) contentView.findViewById(R.id.analysis_test_residue_edittext);
            surfaceEdit = (EditText) contentView.findViewById(R.id.analysis_test_surface_edittext);
            blackheadEdit = (EditText) contentView.findViewById(R.id.analysis_test_blackhead_edittext);
            poreEdit = (EditText) contentView.findViewById(R.id.analysis_test_pore_edittext);
            sensitiveEdit = (EditText) contentView.findViewById(R.id.analysis_test_sensitive_edittext);
            dermisEdit = (EditText) contentView.findViewById(R.id.analysis_test_dermis_edittext);
            skinColorEdit = (EditText) contentView.findViewById(R.id.analysis_test_skin_color_edittext);
            sunscreenEdit = (EditText) contentView.findViewById(R.id.analysis_test_suncreen_edittext);
            poreStateEdit = (EditText) contentView.findViewById(R.id.analysis_test_silky_edittext);
            textureEdit = (EditText) contentView.findViewById(R.id.analysis_test_compactness_edittext);

            titleBar.setClickListener(new ItemTitlebar.ClickListener() {
                @Override
                public void onItemClick(int viewId) {
                    if (viewId == 5 && MIRROR_TEST) {
                        if (sectionModes != null && sectionModes.size() > 0) {
                            for (DataSectionMode sectionMode : sectionModes) {
                                SparseArray<DataRowMode> rowModes = sectionMode.getRowModes();
                                if (rowModes != null && rowModes.size() > 0) {
                                    applyTestValues(sectionMode, rowModes);
                                    sectionMode.buildRandom();
                                }
                            }
                        }
                        updateScoreViews();
                        onScoreChanged();

                        onDataChanged();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns the field's text as an int, or oldValue when the field is empty; text that is not an
     * integer makes Integer.parseInt throw NumberFormatException. For example, "" keeps 40 and
     * "55" gives 55.
     */
    int readInputValue(TextView textView, int oldValue) {
        String input = textView.getText().toString();
        if (input.length() > 0) {
            return Integer.parseInt(input);
        }
        return oldValue;
    }

    /**
     * Water, oil, and grease on first-version mirrors are set as raw values: the row is cleared
     * first when the field differs, then the value is set. Every other listed dimension overwrites
     * the score, and unlisted dimensions are left alone. An empty field keeps the current value or
     * score.
     */
    private void applyTestValues(DataSectionMode sectionMode, SparseArray<DataRowMode> rowModes) {
        for (int i=0; i<rowModes.size(); i++) {
            DataRowMode rowMode = rowModes.valueAt(i);
            switch (rowMode.getDataDimension()) {
                case ChildDimensionWater:
                    int newValue = readInputValue(waterEdit, rowMode.getValue());
                    if (newValue != rowMode.getValue()) {
                        rowMode.clearValue();
                    }
                    rowMode.setValue(readInputValue(waterEdit, newValue));
                    break;
                case ChildDimensionOil:
                    newValue = readInputValue(oilEdit, rowMode.getValue());
                    if (newValue != rowMode.getValue()) {
                        rowMode.clearValue();
                    }
                    rowMode.setValue(readInputValue(oilEdit, newValue));
                    break;
                case ChildDimensionGrease:
                    // Grease shares the oil field; first-version sections take it as a value and
                    // all others as a score.
                    if (sectionMode.getVersionType() == MirrorVersionType.MirrorVersionTypeFirst) {
                        newValue = readInputValue(oilEdit, rowMode.getValue());
                        if (newValue != rowMode.getValue()) {
                            rowMode.clearValue();
                        }
                        rowMode.setValue(readInputValue(oilEdit, newValue));
                    } else {
                        rowMode.setScore(readInputValue(oilEdit, rowMode.getScore()));
                    }
                    break;
                case ChildDimensionResidue:
                    rowMode.setScore(readInputValue(residueEdit, rowMode.getScore()));
                    break;
                case ChildDimensionSurface:
                    rowMode.setScore(readInputValue(surfaceEdit, rowMode.getScore()));
                    break;
                case ChildDimensionBlackHead:
                    rowMode.setScore(readInputValue(blackheadEdit, rowMode.getScore()));
                    break;
                case ChildDimensionPore:
                    rowMode.setScore(readInputValue(poreEdit, rowMode.getScore()));
                    break;
                case ChildDimensionSensitive:
                    rowMode.setScore(readInputValue(sensitiveEdit, rowMode.getScore()));
                    break;
                case ChildDimensionDermis:
                    rowMode.setScore(readInputValue(dermisEdit, rowMode.getScore()));
                    break;
                case ChildDimensionSkinColor:
                    rowMode.setScore(readInputValue(skinColorEdit, rowMode.getScore()));
                    break;
                case ChildDimensionSunscreen:
                    rowMode.setScore(readInputValue(sunscreenEdit, rowMode.getScore()));
                    break;
                case ChildDimensionPoreState:
                    rowMode.setScore(readInputValue(poreStateEdit, rowMode.getScore()));
                    break;
                case ChildDimensionTexture:
                    rowMode.setScore(readInputValue(textureEdit, rowMode.getScore()));
                    break;
                default:
                    break;
            }
        }

        // Writes the same array back after the in-place edits.
        sectionMode.setRowModes(rowModes);
    }
}
