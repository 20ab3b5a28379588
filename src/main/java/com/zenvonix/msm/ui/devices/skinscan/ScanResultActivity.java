/*
 * Shows the result of a skin analysis run on a saved face photo. onCreate picks the user's skin
 * type code and binds the views. The first onWindowFocusChanged starts the native analysis with
 * six OpenCV cascade files. Its listener parses the result string into a Value and posts it to
 * resultHandler. The handler stores the scores in fields and calls showResult, which fills the
 * skin-tone bar strip, four progress bars, rank labels, explanation and advice texts, and the
 * badge, and wires the recommend button. The title bar's share item saves a screenshot and shares
 * it; every exit path goes through onBackPressed, which sets RESULT_OK.
 */
package com.zenvonix.msm.ui.devices.skinscan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonix.cblib.common.bussiness.analyer.AnalysisBodyPart;
import com.zenvonix.cblib.common.bussiness.analyer.AnalysisHolder;
import com.zenvonix.cblib.common.bussiness.analyer.ScoreBadgeHelper;
import com.zenvonix.cblib.common.bussiness.analyer.ScoreEvaluator;
import com.zenvonix.cblib.common.bussiness.analyer.SkinDimension;
import com.zenvonix.cblib.common.bussiness.analyer.SkinEvaluationTexts;
import com.zenvonix.cblib.common.enums.AnalysisResultLevel;
import com.zenvonix.cblib.common.model.User;
import com.zenvonix.cblib.common.model.Value;
import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.EmptyUtils;
import com.zenvonix.cblib.common.utils.FileUtils;
import com.zenvonix.cblib.common.utils.ImageUtil;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.SkinTypeUtils;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.mirror.common.alg.NativeAnalysis;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.zenvonix.msm.ui.common.widget.ItemTitlebar;
import com.zenvonix.msm.ui.common.widget.ProgressBar.MoistProgressView;
import com.zenvonix.msm.ui.devices.mirror.analysis.AnalysisResultV1Parser;
import com.zenvonix.msm.ui.discovery.DiscoveryActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ScanResultActivity extends BaseActivity {

    public static final String HOME_DIR = FileUtils.getRootDir();
    private String logTag = "ScanResultActivity";
    private ItemTitlebar titleBar;
    private List<ImageView> gradeImageViews;
    private LinearLayout skinColorLayout;
    private TextView skinColorText;
    /**
     * resultHandler switches on these two codes: waitingMessage shows the progress dialog, and
     * resultMessage carries a parsed Value, or null when parsing gave nothing.
     */
    private final int waitingMessage = 1001;
    private final int resultMessage = 1002;
    private NativeAnalysis nativeAnalysis = new NativeAnalysis();
    /**
     * onWindowFocusChanged fires every time the window regains focus, for example after a dialog
     * or the share sheet closes, so this flag keeps the native analysis to one run per activity
     * instance.
     */
    private boolean analysisStarted;
    /**
     * Stays null until saveScreenshot stores the value returned by FileUtils.saveBitmap; the share
     * branch checks it for null before sharing.
     */
    private String shareImagePath;

    View rootView; // 根View
    /**
     * The score fields are written by resultHandler just before showResult runs; skinColorScore
     * holds the clamped 0..9 level, not the raw value.
     */
    float skinColorScore;
    TextView stainRankText;
    float stainScore;
    MoistProgressView stainProgressView;
    TextView wrinkleRankText;
    float wrinkleScore;
    MoistProgressView wrinkleProgressView;
    TextView smoothnessRankText;
    float smoothnessScore;
    MoistProgressView smoothnessProgressView;
    TextView blackEyeRankText;
    float blackEyeScore;
    MoistProgressView blackEyeProgressView;
    TextView explainText;
    TextView adviceText;
    ImageView skinColorImage;
    ImageView resultImage;
    // 取样图片
    private ImageView scanResultImage;

    AnalysisHolder skinAnalyzer = new AnalysisHolder();
    // 评分
    ScoreEvaluator scoreAnalyzer = new ScoreEvaluator();
    // 建议
    SkinEvaluationTexts adviceBuilder = new SkinEvaluationTexts();
    // 分数直方图颜色
    private int[] gradeColors = {
            R.color.skin_color_grade1,
            R.color.skin_color_grade2,
            R.color.skin_color_grade3,
            R.color.skin_color_grade4,
            R.color.skin_color_grade5,
            R.color.skin_color_grade6,
            R.color.skin_color_grade7,
            R.color.skin_color_grade8,
            R.color.skin_color_grade9,
            R.color.skin_color_grade10,
    };

    /**
     * Either the code resolved from the current user's skin or "neutral"; it is passed to the
     * advice builder and sent to DiscoveryActivity as the "skin" extra.
     */
    String skinType;
    Random random = new Random(System.currentTimeMillis());
    String resultText = "";
    StringBuilder effectText = new StringBuilder(); // 感兴趣的内容
    /**
     * The Handler(Callback) constructor binds to the looper of the thread that builds the
     * activity, which is the main thread, so posting here moves the listener's result onto the UI
     * thread before any view is touched.
     */
    private final Handler resultHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case waitingMessage:
                    showWaiting(R.string.take_analysis_being);
                    break;

                case resultMessage:
                    dismissWaiting();
                    // A null obj means the parser produced no Value; the user gets a failure toast
                    // and the screen closes through onBackPressed.
                    if (msg == null || msg.obj == null) {
                        AppUtils2.showToast(R.string.take_analysis_failed);
                        onBackPressed();
                    } else {
                        Value val = (Value) msg.obj;
                        skinColorScore = val.getSkinColor();
                        // 肤色分数偏移1
                        skinColorScore = clampLevel((int) skinColorScore);
                        wrinkleScore = val.getWrinkle();
                        stainScore = val.getStain();
                        smoothnessScore = val.getSmooth();
                        blackEyeScore = val.getBlackEye();
                        LogUtils.logError(logTag, "scores:" + skinColorScore + "," + stainScore + "," + wrinkleScore + "," + smoothnessScore + "," + blackEyeScore);
                        showResult(skinColorScore, stainScore, wrinkleScore, smoothnessScore, blackEyeScore);
                        AppUtils2.showToast(R.string.take_analysis_finish);
                    }
                    break;
            }
            // Returning false also passes the message to Handler.handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);

        // With no logged-in user the skin type falls back to the "neutral" code.
        User user = AppUtil.getCurrentUser();
        if (user != null) {
            skinType = SkinTypeUtils.getSkinTypeCode(user.getSkin());
        } else {
            skinType = "neutral";//默认均衡型
        }

        initView();
        analysisStarted = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Starting here, not in onCreate, means the views are laid out when results come back;
        // showResult reads stainProgressView's measured width.
        if (!analysisStarted) {
            NativeAnalysis.ResultListener listener = new NativeAnalysis.ResultListener<String>() {
                @Override
                public void onResult(String result) {
                    // 解析
                    AnalysisResultV1Parser parser = new AnalysisResultV1Parser();
                    Value value = parser.parseScore(result);
                    // 处理
                    resultHandler.obtainMessage(resultMessage, value).sendToTarget();
                }
            };

            // Paths of the face, left-eye, right-eye and nose Haar cascade files, two cascades per
            // eye, all under the OpenCV directory.
            String modelFileRoot = FileUtils.getOpencvDir();
            String[] modelFilePaths = new String[]{
                    modelFileRoot + "/haarcascade_frontalface_alt2.xml",
                    modelFileRoot + "/haarcascade_mcs_lefteye.xml",
                    modelFileRoot + "/haarcascade_lefteye_2splits.xml",
                    modelFileRoot + "/haarcascade_mcs_righteye.xml",
                    modelFileRoot + "/haarcascade_righteye_2splits.xml",
                    modelFileRoot + "/haarcascade_mcs_nose.xml",
            };

            // The photo read is the one at ImageUtil.getOutputPath(). The flag is set right after
            // the call, so a failed result does not trigger a second run when focus returns.
            nativeAnalysis.runTakingPhotoAnalysis(ImageUtil.getOutputPath(), modelFilePaths, listener);
            analysisStarted = true;
        }
    }

    @Override
    public void initView() {
        rootView = findViewById(R.id.root_view);
        scanResultImage = (ImageView) findViewById(R.id.iv_scan_result);
        // The sample image height is set to the screen width, so the image area is square at full
        // width.
        ViewGroup.LayoutParams layoutParams = scanResultImage.getLayoutParams();
        layoutParams.height = getWindowManager().getDefaultDisplay().getWidth();
        scanResultImage.setLayoutParams(layoutParams);
        skinColorImage = (ImageView) findViewById(R.id.iv_skin_color1);
        resultImage = (ImageView) findViewById(R.id.iv_test_result);

        titleBar = (ItemTitlebar) findViewById(R.id.title_bar);
        titleBar.setRightTextVisible(true);
        titleBar.setClickListener(new ItemTitlebar.ClickListener() {

            @Override
            public void onItemClick(int index) {
                // Index 5 shares and index 0 goes back. The screenshot is captured synchronously
                // first, so the shared image shows the screen exactly as it is at tap time.
                if (index == 5) {
                    saveScreenshot();
                    if (shareImagePath != null) {
                        shareImage(shareImagePath);
                        MobclickAgent.onEvent(activity, "camera_result_share");
                    }
                }

                if (index == 0) {
                    onBackPressed();
                    MobclickAgent.onEvent(activity, "camera_result_cancle");
                }
            }
        });

        // The bottom button only closes this screen, returning to the previous one so the user can
        // measure again.
        findViewById(R.id.btn_next_step).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                AnalyticsUtils.onEvent(activity, "Camera_result_again");
            }
        });
        // The list collects the ten skin-tone bars that showResult adds to skinColorLayout.
        gradeImageViews = new ArrayList<>();
        skinColorLayout = (LinearLayout) findViewById(R.id.ll_skin_color);
        skinColorText = (TextView) findViewById(R.id.tv_skin_color_value);
        stainRankText = (TextView) findViewById(R.id.tv_skin_stain_rank);
        stainProgressView = (MoistProgressView) findViewById(R.id.stain_progress_view);
        wrinkleRankText = (TextView) findViewById(R.id.tv_skin_wrinkle_rank);
        wrinkleProgressView = (MoistProgressView) findViewById(R.id.wrinkle_progress_view);
        smoothnessRankText = (TextView) findViewById(R.id.tv_skin_smoothness_rank);
        smoothnessProgressView = (MoistProgressView) findViewById(R.id.smoothness_progress_view);
        blackEyeProgressView = (MoistProgressView) findViewById(R.id.black_eye_progress_view);
        blackEyeRankText = (TextView) findViewById(R.id.tv_black_eye_rank);
        explainText = (TextView) findViewById(R.id.tv_skin_explain);
        adviceText = (TextView) findViewById(R.id.tv_advice_content);
    }

    /** 把肤色分数的范围压缩到[0-9] */
    private int clampLevel(int level) {
        // The raw skin-color score is shifted down by one and then clamped to 0..9: raw 11 gives
        // 10 and then 9, raw 0 gives -1 and then 0, and raw 5 gives 4.
        level = level - 1;
        if (level > 9) {
            return 9;
        } else if (level < 0) {
            return 0;
        }
        return level;
    }

    private void showResult(float skinColorScore, float stainScore, float wrinkleScore, float smoothnessScore, float blackEyeScore) {

        LogUtils.info(logTag, skinColorScore + "," + stainScore + "," + wrinkleScore + "," + smoothnessScore + "," + blackEyeScore);

        // Stays true only when the spot, wrinkle, smoothness and dark-circle levels are all Good;
        // the skin-color level never clears it.
        boolean perfectAll = true;
        // effectText is cleared here, so the recommend button always sends the tags from the
        // latest result.
        effectText.setLength(0);

        // 肤色等级直方图
        int totalWidth = stainProgressView.getWidth();
        // Draws one rounded bar per grade color, each totalWidth / 11 wide; with a 660 px width
        // that is ten 60 px bars filling 600 px. The bar whose index equals the clamped skin level
        // gets a red border, and because that level is always 0..9, exactly one bar is outlined.
        for (int i = 0; i < gradeColors.length; i++) {
            ImageView iv = new ImageView(activity);
            iv.setLayoutParams(new LinearLayout.LayoutParams(totalWidth / 11, AppUtils2.dpToPx(12.0F)));
            int color = getResources().getColor(gradeColors[i]);
            GradientDrawable gd = new GradientDrawable();//创建drawable
            gd.setColor(color);
            gd.setCornerRadius(40);//设置矩形的圆角半径
            if (i == (int) skinColorScore) {
                gd.setStroke(3, Color.RED);//设置边框线
            }
            iv.setImageDrawable(gd);
            skinColorLayout.addView(iv);
            gradeImageViews.add(iv);
        }
        // The skin-color level is not shown directly. It is an input to each dimension's advice
        // text below.
        AnalysisResultLevel skinColorLevel = scoreAnalyzer.skinColorLevel(skinColorScore);
        // 肤色
        skinColorText.setText(scoreAnalyzer.skinColorText(skinColorScore));
        skinColorText.setTextColor(scoreAnalyzer.skinToneColor(skinColorScore));

        // 色斑
        AnalysisResultLevel stainLevel = scoreAnalyzer.spotLevel(stainScore);
        // A Bad spot level adds the whitening tag here, and the non-Good check below then adds the
        // spot tag as well, so a Bad result contributes two tags.
        if (stainLevel == AnalysisResultLevel.AnalysisResultBadLevel) {
            effectText.append(getString(R.string.recommend_white));
        }

        // Spot, wrinkle and dark-circle bars are inverted, because a higher score fills less of
        // the bar. A stain score of 7.5 becomes (int) 75, so the progress is 25. The two rank
        // markers are placed at (1 - range bound) * 100 to match the inverted scale.
        stainProgressView.setRankTwo((1 - ScoreEvaluator.spotRange[0]) * 100);
        stainProgressView.setRankOne((1 - ScoreEvaluator.spotRange[1]) * 100);
        stainProgressView.setProgress(100 - (int) (stainScore * 10));
        stainRankText.setText(scoreAnalyzer.spotText(stainScore));
        stainRankText.setTextColor(scoreAnalyzer.spotColor(stainScore));

        stainProgressView.setSkinDimension(SkinDimension.SkinSpotDimension);
        // Evaluation and advice strings are built for every dimension, but they are only shown
        // when perfectAll ends up false.
        String spotEvaluationText = adviceBuilder.getDimensionEvaluation(stainLevel, SkinDimension.SkinSpotDimension, true, true, AnalysisBodyPart.AnalysisAllFacePart);
        String spotAdvise = adviceBuilder.getDimensionAdvise(stainLevel, skinColorLevel, SkinDimension.SkinSpotDimension, SkinTypeUtils.getSkinTypeNameOrDefault(skinType), true);
        // Every non-Good dimension appends its tag to effectText, with '#' between tags, and
        // clears perfectAll.
        if (stainLevel != AnalysisResultLevel.AnalysisResultGoodLevel) {
            if (effectText.length() > 0) {
                effectText.append("#");
            }
            effectText.append(getString(R.string.recommend_spot));
            perfectAll = false;
        }

        // 皱纹
        AnalysisResultLevel wrinkleLevel = scoreAnalyzer.wrinkleLevel(wrinkleScore);
        wrinkleProgressView.setRankTwo((1 - ScoreEvaluator.wrinkleRange[0]) * 100);
        wrinkleProgressView.setRankOne((1 - ScoreEvaluator.wrinkleRange[1]) * 100);
        wrinkleProgressView.setProgress(100 - (int) (wrinkleScore * 10));
        wrinkleProgressView.setSkinDimension(SkinDimension.SkinWrinkleDimension);
        wrinkleRankText.setText(scoreAnalyzer.wrinkleText(wrinkleScore));
        wrinkleRankText.setTextColor(scoreAnalyzer.wrinkleColor(wrinkleScore));
        String wrinkleEvaluationText = adviceBuilder.getDimensionEvaluation(wrinkleLevel, SkinDimension.SkinWrinkleDimension, true, true, AnalysisBodyPart.AnalysisAllFacePart);
        String wrinkleAdvise = adviceBuilder.getDimensionAdvise(wrinkleLevel, skinColorLevel, SkinDimension.SkinWrinkleDimension, SkinTypeUtils.getSkinTypeNameOrDefault(skinType), true);
        if (wrinkleLevel != AnalysisResultLevel.AnalysisResultGoodLevel) {
            if (effectText.length() > 0) {
                effectText.append("#");
            }
            effectText.append(getString(R.string.recommend_wrinkle));
            perfectAll = false;
        }

        // 光滑度
        AnalysisResultLevel smoothLevel = scoreAnalyzer.smoothLevel(smoothnessScore);
        // Smoothness is not inverted: a score of 6.3 gives progress 63, and its markers use the
        // range bounds directly, in the opposite rank order from the other bars.
        smoothnessProgressView.setRankOne(ScoreEvaluator.smoothRange[0] * 100);
        smoothnessProgressView.setRankTwo(ScoreEvaluator.smoothRange[1] * 100);
        smoothnessProgressView.setProgress((int) (smoothnessScore * 10));
        smoothnessProgressView.setSkinDimension(SkinDimension.SkinSmoothnessDimension);
        smoothnessRankText.setText(scoreAnalyzer.smoothText(smoothnessScore));
        smoothnessRankText.setTextColor(scoreAnalyzer.smoothColor(smoothnessScore));
        String smoothEvaluationText = adviceBuilder.getDimensionEvaluation(smoothLevel, SkinDimension.SkinSmoothnessDimension, true, true, AnalysisBodyPart.AnalysisAllFacePart);
        String smoothAdvise = adviceBuilder.getDimensionAdvise(smoothLevel, skinColorLevel, SkinDimension.SkinSmoothnessDimension, SkinTypeUtils.getSkinTypeNameOrDefault(skinType), true);
        if (smoothLevel != AnalysisResultLevel.AnalysisResultGoodLevel) {
            if (effectText.length() > 0) {
                effectText.append("#");
            }
            effectText.append(getString(R.string.recommend_smooth));
            perfectAll = false;
        }

        // 眼袋
        AnalysisResultLevel blackEyeLevel = scoreAnalyzer.blackEyeLevel(blackEyeScore);
        // The dark-circle bar follows the same inverted mapping as the spot and wrinkle bars.
        blackEyeProgressView.setRankTwo((1 - ScoreEvaluator.blackEyeRange[0]) * 100);
        blackEyeProgressView.setRankOne((1 - ScoreEvaluator.blackEyeRange[1]) * 100);
        blackEyeProgressView.setProgress(100 - (int) (blackEyeScore * 10));
        blackEyeProgressView.setSkinDimension(SkinDimension.SkinBlackEyeDimension);
        blackEyeRankText.setText(scoreAnalyzer.blackEyeText(blackEyeScore));
        blackEyeRankText.setTextColor(scoreAnalyzer.blackEyeColor(blackEyeScore));
        String blackEyeEvaluationText = adviceBuilder.getDimensionEvaluation(blackEyeLevel, SkinDimension.SkinBlackEyeDimension, true, true, AnalysisBodyPart.AnalysisAllFacePart);
        String blackEyeAdvise = adviceBuilder.getDimensionAdvise(blackEyeLevel, skinColorLevel, SkinDimension.SkinBlackEyeDimension, SkinTypeUtils.getSkinTypeNameOrDefault(skinType), true);
        if (blackEyeLevel != AnalysisResultLevel.AnalysisResultGoodLevel) {
            if (effectText.length() > 0) {
                effectText.append("#");
            }
            effectText.append(getString(R.string.recommend_blackeye));
            perfectAll = false;
        }

        // The explanation is built in the order spot, wrinkle, smoothness, dark circles; a newline
        // is added only before a later piece that is not empty.
        StringBuilder explainStringBuilder = new StringBuilder();
        StringBuilder adviseStringBuilder = new StringBuilder();
        if (perfectAll == false) {
            explainStringBuilder.append(spotEvaluationText);
            explainStringBuilder.append(!EmptyUtils.isEmptyString(wrinkleEvaluationText) ? "\n" + wrinkleEvaluationText : wrinkleEvaluationText);
            explainStringBuilder.append(!EmptyUtils.isEmptyString(smoothEvaluationText) ? "\n" + smoothEvaluationText : smoothEvaluationText);
            explainStringBuilder.append(!EmptyUtils.isEmptyString(blackEyeEvaluationText) ? "\n" + blackEyeEvaluationText : blackEyeEvaluationText);

            adviseStringBuilder.append(spotAdvise);
            adviseStringBuilder.append(!EmptyUtils.isEmptyString(wrinkleAdvise) ? "\n" + wrinkleAdvise : wrinkleAdvise);
            adviseStringBuilder.append(!EmptyUtils.isEmptyString(smoothAdvise) ? "\n" + smoothAdvise : smoothAdvise);
            adviseStringBuilder.append(!EmptyUtils.isEmptyString(blackEyeAdvise) ? "\n" + blackEyeAdvise : blackEyeAdvise);

        } else {
            // When all four dimensions are Good, the per-dimension texts are replaced by a single
            // whole-face text and advice.
            explainStringBuilder.append(adviceBuilder.getPerfectPartText(AnalysisBodyPart.AnalysisAllFacePart));
            adviseStringBuilder.append(adviceBuilder.getPerfectPartAdvise(AnalysisBodyPart.AnalysisAllFacePart));
        }

        explainText.setText(explainStringBuilder.toString());

        // The badge comes from the overall score. Every input is passed on its zero-to-ten
        // scale.
        resultImage.setImageResource(ScoreBadgeHelper.getInstance().badgeDrawable(computeOverallScore(skinColorScore, stainScore, wrinkleScore, smoothnessScore, blackEyeScore)));

        // The listener reads skinType and effectText when tapped, not when it is set up, so it
        // sends the current tags.
        findViewById(R.id.btn_recommend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("skin", skinType);
                bundle.putString("effect", effectText.toString());
                bundle.putBoolean("recommend", true);
                Intent intent = new Intent(activity, DiscoveryActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings back an existing DiscoveryActivity in the task
                // and closes the activities above it, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bundle);
                startActivity(intent);
                AnalyticsUtils.onEvent(activity, "Camera_result_store");

            }
        });

        // 针对特定用户
        if (AppUtil.isPromotionEnabled()) {
            // 特定用户显示新品推广文案
            adviceText.setText("想要更专业的肌肤检测?全球首款便携智能肌肤检测仪耀世登场! ");
            // In promotion mode the advice area shows a fixed promotional line followed by a
            // clickable link, and the computed advice text is not displayed.
            SpannableString newItem = new SpannableString("Aurora小魔镜新品首发>>");
            MarketLinkSpan marketLinkSpan = new MarketLinkSpan();
            // The span covers the whole link text, from index 0 to its length, so any tap on it
            // reaches MarketLinkSpan.onClick.
            newItem.setSpan(marketLinkSpan, 0, "Aurora小魔镜新品首发>>".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            adviceText.append(newItem);
            // A ClickableSpan receives taps only when the TextView has LinkMovementMethod set.
            adviceText.setMovementMethod(LinkMovementMethod.getInstance()); //响应链接事件
            // The advice title and divider are hidden in promotion mode and shown again explicitly
            // in the other branch, so their state never depends on the layout default.
            findViewById(R.id.tv_advice_title).setVisibility(View.INVISIBLE);
            findViewById(R.id.view_advice_line).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.tv_advice_title).setVisibility(View.VISIBLE);
            findViewById(R.id.view_advice_line).setVisibility(View.VISIBLE);
            adviceText.setText(adviseStringBuilder.toString());
        }
    }


    /**
     * Starts from 100 and subtracts 2 for each point a score falls below 10. Scores of 9, 8, 7, 6
     * and 5 subtract 2, 4, 6, 8 and 10, which gives 70. The cast truncates, so one score of 7.25
     * with the rest at 10 gives 94.5 and then 94.
     */
    private int computeOverallScore(float skinColor, float stain, float wrinkle, float smoothness, float blackEye) {
        return (int) (100 - 2 * (10 - skinColor) - 2 * (10 - stain) - 2 * (10 - wrinkle) - 2 * (10 - smoothness) - 2 * (10 - blackEye));
    }

    /**
     * 捕捉屏幕，生成图片，并保存
     */
    private void saveScreenshot() {
        // The file name is the millisecond timestamp with no extension. Each share writes a new
        // file and overwrites shareImagePath.
        Bitmap bmp = AppUtils2.captureScreen(this);
        String path = FileUtils.getPictureDir() + System.currentTimeMillis(); //自动生成文件名
        shareImagePath = FileUtils.saveBitmap(bmp, path);
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set on every exit, including the analysis-failure path, so the caller
        // cannot tell success from failure by the result code.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking needs onResume and onPause to be reported as a pair.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * An inner class, so it can use the activity as the Context for opening DiscoveryActivity.
     */
    class MarketLinkSpan extends ClickableSpan {
        @Override
        public void onClick(View view) {
            AppUtils2.startActivity((Context) ScanResultActivity.this, DiscoveryActivity.class);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // super.updateDrawState applies the default link styling first; only the text color is
            // then replaced with the app's base color.
            ds.setColor(getResources().getColor(R.color.base_color));
        }
    }

}
