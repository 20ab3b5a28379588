/*
 * An abstract mirror skin-test screen that builds a camera preview with a mask overlay, a
 * light-mode selector, a row of face parts, a test-item fragment and a capture button, and turns
 * the base class's status and analysis callbacks into button text and a disconnect overlay.
 * Subclasses supply the title, how results are shown and what happens when the light changes. The
 * fields analysisResults and analysisDone are shared by the click handler, the analysis callbacks
 * and handler2; together they decide whether a capture tap starts a new analysis or reshows the
 * last results. initView must run before addListener, because the listeners attach to views that
 * initView finds or creates.
 */
package com.zenvonix.msm.ui.devices.mirror.base;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonix.cblib.common.constant.DateFormats;
import com.zenvonix.cblib.common.enums.MirrorVersionType;
import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.common.model.DataSectionMode;
import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.SettingsManager;
import com.zenvonix.cblib.common.widget.TitleBar.TitleBar;
import com.zenvonix.cblib.mirror.common.callback.Callback2;
import com.zenvonix.cblib.mirror.common.detection.DetectionImageMapper;
import com.zenvonix.cblib.mirror.common.enums.CBImageType;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.cblib.mirror.common.model.AnalysisResult;
import com.zenvonix.cblib.mirror.v21.enums.CBDetectionType;
import com.zenvonix.cblib.mirror.v21.enums.CBMirrorStatus;
import com.zenvonix.cblib.mirror.v21.gui.CBSurfaceView;
import com.zenvonix.cblib.mirror.v21.gui.DisplaySurface;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.common.widget.LLTestParts;
import com.zenvonix.msm.ui.common.widget.dialog.AppDialog;
import com.zenvonix.msm.ui.devices.mirror.MirrorLowBatteryGuideDialog;
import com.zenvonix.msm.ui.devices.mirror.MirrorTestItemsFragment;
import com.zenvonix.msm.ui.devices.mirror.view.ChangeLightView;
import com.zenvonix.msm.ui.devices.mirror.view.ChangeMirrorLightViewCircle;
import com.zenvonix.msm.ui.devices.mirror.view.ChangeMirrorLightViewOval;
import com.zenvonix.msm.ui.devices.mirror.view.PreviewMaskView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base test activity for V3 mirrors; it registers itself as the preview surface's SurfaceHolder
 * callback.
 */
public abstract class BaseMirrorTestV3Activity extends BaseMirrorPreviewActivityV3 implements SurfaceHolder.Callback {
    private static final String TAG = "BaseMirrorTestV3Activity";

    protected TitleBar titleBar;
    protected Button captureButton;
    protected RelativeLayout testTipsLayout;
    protected LLTestParts testParts;
    protected TextView promptText;
    protected RelativeLayout partsLayout;
    protected MirrorTestItemsFragment testFragment;
    /**
     * Filled from the msgShowResult message object and reused by the capture button while
     * analysisDone is true.
     */
    protected List<DataSectionMode> analysisResults;
    protected AppDialog examplesDialog;
    protected LinearLayout promptLayout;

    protected MirrorVersionType mirrorVersionType;
    protected long lastUpdateTime;
    protected final String lastDimensionKey = "saveLastTestDimension";
    /**
     * Message codes handled by handler2: msgCaptureReset puts the button into its offline state,
     * and msgShowResult stores and shows a result list.
     */
    protected final int msgCaptureReset = 5001;
    protected final int msgShowResult = 5002;
    protected View disconnectView;
    private ImageView buttonBackground;
    protected ChangeLightView lightView;
    private FrameLayout lightViewContainer;
    /**
     * Space below the mask circle, measured in the first layout pass after each resume, minus
     * 11dp, and used as the light selector's bottom margin.
     */
    float circleMargin;
    /**
     * The starting sizes are replaced by the surface's measured width and height in the first
     * layout after each resume.
     */
    private int previewWidth = 640;
    private int previewHeight = 320;
    private PreviewMaskView previewMaskView;
    private CBSurfaceView previewSurfaceView;
    private SurfaceHolder previewHolder;

    /**
     * Holds the raw part value from the last tap on the parts row; it starts as the cheek.
     */
    protected int testPart = TestPartType.TestPartTypeCheek.getValue();
    protected boolean previewEnabled = true;
    protected GroupDataDimension dataDimension = GroupDataDimension.GroupDimensionAll;
    protected int algorithmTimeout = 5000;
    private boolean ready = true;
    /**
     * Set when an analysis finishes, and cleared on back press and when the capture button acts on
     * it, so each result set is reshown at most once per tap.
     */
    protected boolean analysisDone = false;
    /**
     * getLightColor maps 0 to the default colour, 1 to polarized and any other value to UV.
     */
    protected int lightType = 0;
    /**
     * Keeps a second battery dialog from being stacked on one already open; it is reset in
     * onDismiss and dismissBatteryGuide.
     */
    private boolean batteryGuideShowing = false;

    /**
     * Grows a view from zero to full size around its centre; initView sets its duration to 300 ms.
     */
    private Animation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    protected SurfaceHolder surfaceHolder = null;
    private int backgroundColor2 = Color.parseColor("#e7e7e7");
    private MirrorLowBatteryGuideDialog batteryGuideFragment;
    private Bitmap lastBitmap = null;
    /**
     * Null until the first startButtonAnimation call, which is why every use checks for null.
     */
    protected AnimationDrawable buttonAnimation = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_test);
        // Falls back to series code 1 when the intent carries no extra.
        mirrorVersionType = MirrorVersionType.fromValue(getIntent().getIntExtra("key_mirror_series_code", 1));
        activity = this;
        // Views must exist before addListener attaches handlers to them; lightView in particular
        // is created inside initView.
        initView();
        addListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        previewEnabled = true;
        // A fresh one-shot listener is added on each resume and removes itself after running, so
        // the margin is measured once per resume from the real layout. Example: a circle margin of
        // 40 px with 11dp equal to 22 px gives a bottom margin of 18 px. A negative margin is
        // raised to 0 before the subtraction, so the result can still go below zero.
        previewSurfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                previewWidth = previewSurfaceView.getWidth();
                previewHeight = previewSurfaceView.getHeight();
                circleMargin = previewMaskView.getCircleMargin();
                LogUtils.debug(TAG, "circleMargin:" + circleMargin);
                FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) lightViewContainer.getLayoutParams();
                if (circleMargin < 0) {
                    circleMargin = 0;
                }
                circleMargin = circleMargin - AppUtils2.dpToPx(11f);
                p.bottomMargin = (int) circleMargin;
                lightViewContainer.setLayoutParams(p);
                previewSurfaceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        previewMaskView.setRadius(300);
        previewMaskView.setYOffset(50);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        // While the tips layout is hidden, back returns to the live preview instead of leaving the
        // screen.
        if (testTipsLayout.getVisibility() == View.GONE) {
            refreshPreview();
            startPreview();
        } else {
            super.onBackPressed();
        }
        // Cleared on both paths, so the next capture tap starts a fresh capture instead of
        // reshowing old results.
        analysisDone = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending one-second status runnable and any queued capture or result messages,
        // so none of them touch views after destroy.
        handler2.removeCallbacksAndMessages(null);
        realTimeListener = null;
        if (testFragment != null) {
            testFragment.applyTargetsIfStopped(true);
        }
        if (buttonAnimation != null && buttonAnimation.isRunning()) {
            buttonAnimation.stop();
        }
    }

    private void showBatteryWarning() {
        // A fragment left under the same tag, for example after the activity is recreated, is
        // removed first so only one guide is attached; commitAllowingStateLoss avoids an exception
        // when state has already been saved.
        if (!batteryGuideShowing) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment mf = fm.findFragmentByTag("guide_frm_name_battery");
            if (mf != null) {
                fm.beginTransaction().remove(mf).commitAllowingStateLoss();
            }
            dismissBatteryGuide();
            batteryGuideFragment = new MirrorLowBatteryGuideDialog();
            FragmentTransaction t = fm.beginTransaction();
            batteryGuideFragment.show(t, "guide_frm_name_battery");
            batteryGuideShowing = true;
        }
    }

    private void dismissBatteryGuide() {
        // The showing flag is cleared here only if the dialog was really attached.
        if (batteryGuideFragment != null && batteryGuideFragment.isAdded()) {
            batteryGuideFragment.dismiss();
            batteryGuideShowing = false;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Resetting the flag lets the next zero-battery report show the guide again.
        batteryGuideShowing = false;
    }

    @Override
    public void onAnalysisStart() {
        super.onAnalysisStart();
        captureButton.setText(R.string.mirror_test_analysis_being);
        // Navigation stays disabled during analysis until resetCaptureButton enables it again.
        titleBar.getTvNavigation().setEnabled(false);
        if (testFragment != null) {
            testFragment.startSelectAnimation();
        }
    }

    @Override
    public void onAnalysisFinish(AnalysisResult aResult) {
        super.onAnalysisFinish(aResult);
        analysisDone = true;
        if (buttonAnimation != null) {
            buttonAnimation.stop();
        }
        if (testFragment != null) {
            testFragment.applyTargets();
        }
        captureButton.setEnabled(true);
        // After one second the status is re-read from the device, and setStatus then resets the
        // button text; the isFinishing check keeps a closing activity's views untouched.
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (isDeviceReady()) {
                    setStatus(CBMirrorStatus.Online);
                } else {
                    setStatus(CBMirrorStatus.Offline);
                }
            }
        }, 1000);
    }

    @Override
    protected void setStatus(CBMirrorStatus status) {
        // The overlay shows only for Offline. Preparing and Playing hide it but leave the button
        // as it is.
        if (status == CBMirrorStatus.Offline) {
            if (disconnectView.getVisibility() == View.GONE) {
                disconnectView.setVisibility(View.VISIBLE);
            }
        } else {
            if (disconnectView.getVisibility() == View.VISIBLE) {
                disconnectView.setVisibility(View.GONE);
            }
        }
        if (status == CBMirrorStatus.Online) {
            // Online shows the take-photo text; Offline shows the connect-guide text, and either
            // way the button is enabled.
            resetCaptureButton(false);
        } else if (status == CBMirrorStatus.Offline) {
            resetCaptureButton(true);
        } else if (status == CBMirrorStatus.Preparing) {

        } else if (status == CBMirrorStatus.Playing) {
        }
    }

    @Override
    protected DisplaySurface getPreviewView() {
        return previewSurfaceView;
    }

    @Override
    protected SurfaceHolder getPreviewHolder() {
        return previewHolder;
    }

    /**
     * Detaches itself before each focus check so frames are not judged while a check is still
     * running, and reattaches only on success. After an error it stays detached and live tips
     * stop.
     */
    Callback2.BitmapCallback realTimeListener = new Callback2.BitmapCallback() {
        @Override
        public void onBitmap(Bitmap bitmap) {
            setRealTimeAnalysisListener(null);
            // 根据图像识别聚焦情况
            IsDefinition(bitmap, new Callback2.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(final Boolean result) {
                    if (DateFormats.debugEnabled) {
                        LogUtils.debug(TAG, "result:" + result);
                    }
                    // Posted to the UI thread because the result callback is not assumed to arrive
                    // on it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDefinitionTips(result);
                        }
                    });
                    setRealTimeAnalysisListener(realTimeListener);
                }

                @Override
                public void onError(Throwable throwable) {
                    LogUtils.logError(TAG, throwable.toString());
                }
            });
        }
    };

    protected void showDefinitionTips(boolean definitionEnabled) {
        promptText.setText(definitionEnabled ? R.string.test_definition_tips1 : R.string.test_definition_tips2);
    }

    @Override
    protected void onCaptureStart() {
        captureButton.setText(R.string.mirror_test_taking);
    }

    @Override
    protected void onCaptureFinished() {
        captureButton.setText(R.string.mirror_test_take);
    }

    @Override
    protected CBDetectionType getDetectionType() {
        // The detection type follows the current data dimension.
        return DetectionImageMapper.toDetectionType(dataDimension);
    }

    @Override
    protected void refreshPreview() {
        // Puts the screen back into preview mode: tips shown, parts hidden, item icons reset to
        // their unselected set, and the button set to offline text when the device is not ready.
        testTipsLayout.setVisibility(View.VISIBLE);
        partsLayout.setVisibility(View.GONE);

        if (testFragment != null) {
            testFragment.applyTargetsIfStopped(true);
            testFragment.setCurrentValues(getResourceItemsV2());
        }

        promptLayout.setVisibility(View.VISIBLE);
        if (isLightSwitchEnabled()) {
            lightView.setVisibility(View.VISIBLE);
        } else {
            lightView.setVisibility(View.GONE);
        }

        resetCaptureButton(!isDeviceReady());
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarText(getString(R.string.mirror_test_clean));
        // Consumes long presses on the title bar without acting on them.
        titleBar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        testTipsLayout = (RelativeLayout) findViewById(R.id.rl_mirror_test_tips);
        testParts = (LLTestParts) findViewById(R.id.ll_test_parts);
        promptText = (TextView) findViewById(R.id.tv_prompt);

        testParts.setDefaultPart(getDefaultPartIndex());
        partsLayout = (RelativeLayout) findViewById(R.id.rl_parts);
        promptLayout = (LinearLayout) findViewById(R.id.ll_prompt);
        scaleAnimation.setDuration(300);

        captureButton = (Button) findViewById(R.id.btn_capture);

        previewSurfaceView = (CBSurfaceView) findViewById(R.id.preview2);
        previewMaskView = (PreviewMaskView) findViewById(R.id.preview3);
        // Raises the mask surface above the preview surface so the overlay is drawn on top of the
        // camera image.
        if (previewMaskView != null) {
            previewMaskView.setZOrderMediaOverlay(true);
        }
        captureButton = (Button) findViewById(R.id.btn_capture);
        previewHolder = previewSurfaceView.getHolder();
        previewHolder.addCallback(this);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        // The three arrays are index-aligned, four entries each: labels, normal icons and checked
        // icons for the same test items.
        testFragment = new MirrorTestItemsFragment();
        testFragment.setLabelIds(getTestItemsV2());
        testFragment.setCurrentValues(getResourceItemsV2());
        testFragment.setTargetValues(getCheckedResourceItemsV2());
        t.replace(R.id.fl_mirror_test_tips, testFragment);
        t.commitAllowingStateLoss();

        titleBar.setTitleBarText(getTitleText());

        buttonBackground = (ImageView) findViewById(R.id.iv_btn_bg);

        lightViewContainer = (FrameLayout) findViewById(R.id.rl_change_light_view);
        disconnectView = findViewById(R.id.rl_disconnect);
        // Circle mirrors and circle screens get the circular selector, all others the oval one;
        // both fill the container.
        if (SettingsManager.getInstance().isCircleMirror() || SettingsManager.getInstance().isCircleScreen()) {
            ChangeMirrorLightViewCircle lightView2 = new ChangeMirrorLightViewCircle(activity);
            lightView2.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            lightViewContainer.addView(lightView2);
            lightView = lightView2;
        } else {
            ChangeMirrorLightViewOval lightView2 = new ChangeMirrorLightViewOval(activity);
            lightView2.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            lightViewContainer.addView(lightView2);
            lightView = lightView2;
        }
        lightView.setImageButtonsText(createLightOptions());
        // The default light is selected once the options are set.
        lightView.setLight(getDefaultLightColor().getValue(), true);
        if (isLightSwitchEnabled()) {
            lightView.setVisibility(View.VISIBLE);
        } else {
            lightView.setVisibility(View.GONE);
        }
    }

    @Override
    public void addListener() {
        captureButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                // Taps that come too quickly after the previous one are only logged.
                boolean enabled = AppUtils2.isIntervalElapsed();
                if (!enabled) {
                    LogUtils.info(TAG, "how fast you are!!!!!");
                } else {
                    // Four cases. Device not ready with finished results shows the results; not
                    // ready otherwise shows the usage guide, replacing any open one; ready with
                    // finished results shows them; ready otherwise animates the button and starts
                    // capture and analysis.
                    if (!isDeviceReady()) {
                        if (analysisResults != null && analysisDone) {
                            analysisDone = false;
                            showAnalysisResult(analysisResults);
                        } else {
                            if (examplesDialog != null) {
                                examplesDialog.dismiss();
                                examplesDialog = null;
                            }
                            examplesDialog = new AppDialog(activity);
                            examplesDialog.showMirrorGuide(mirrorVersionType, dataDimension);
                            examplesDialog.show();
                            AnalyticsUtils.onEvent(activity, "SmartSkin_Analyzer_view_examples");
                        }
                    } else {
                        if (analysisResults != null && analysisDone) {
                            showAnalysisResult(analysisResults);
                        } else {
                            startButtonAnimation();
                            registerWifiReceiver();
                        }
                        // Cleared on every ready-device tap, while the not-ready path clears it
                        // only when results are shown.
                        analysisDone = false;
                    }
                }
            }
        });
        lightView.setOnClickCallback(new ChangeLightView.LightSelectCallback() {
            @Override
            public void onLightSelected(int index) {
                // The selector's index is converted with CBImageType.fromValue before the base
                // class and the subclass hook are told.
                CBImageType colorType = CBImageType.fromValue(index);
                setImageType(colorType);
                onLightTypeChanged(colorType);
                AnalyticsUtils.onEvent(activity, "SmartSkin_Analyzer_light_switch");
            }
        });

        testParts.setOnPartClickListener(new LLTestParts.PartClickListener() {
            @Override
            public void onPartSelected(int part) {
                LogUtils.debug(TAG, "OnPartClickListener i=" + part);
                // Any part value is stored, but only the five known parts send an analytics event.
                testPart = part;
                if (testPart == TestPartType.TestPartTypeForeHead.getValue()) {
                    AnalyticsUtils.onEvent(activity, "SmartSkin_Analyzer_area_choose_Forehead");
                } else if (testPart == TestPartType.TestPartTypeCheek.getValue()) {
                    AnalyticsUtils.onEvent(activity, "SmartSkin_Analyzer_area_choose_Face");
                } else if (testPart == TestPartType.TestPartTypeNose.getValue()) {
                    AnalyticsUtils.onEvent(activity, "SmartSkin_Analyzer_area_choose_Nose");
                } else if (testPart == TestPartType.TestPartTypeEye.getValue()) {
                    AnalyticsUtils.onEvent(activity, "SmartSkin_Analyzer_area_choose_Eye");
                } else if (testPart == TestPartType.TestPartTypeChin.getValue()) {
                    AnalyticsUtils.onEvent(activity, "SmartSkin_Analyzer_area_choose_Chin");
                }
            }
        });
        previewMaskView.setOnTouchListener(new PreviewMaskView.PreviewTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the mask switches light only when the tap interval has passed,
                // switching is enabled and the device is ready; returning false leaves the touch
                // unconsumed.
                boolean enabled = AppUtils2.isIntervalElapsed();
                if (enabled && isLightSwitchEnabled() && isDeviceReady()) {
                    switchLight();
                } else {
                    LogUtils.debug(TAG, "do not change so fast!");
                }
                return false;
            }
        });
        titleBar.getTvNavigation().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only when debugging is on does a long press on navigation hide the mask.
                if (DateFormats.debugEnabled){
                    previewMaskView.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }

    /**
     * 光照类型改变时做什么
     */
    protected abstract void onLightTypeChanged(CBImageType imageType);

    /**
     * 检测完毕后，显示测量结果
     */
    protected abstract void showAnalysisResult(List<DataSectionMode> results);

    /**
     * Invoked by the capture button on a ready device; it only starts capture and analysis, and
     * subclasses can override it.
     */
    protected void registerWifiReceiver() {
        // 开始检测
        captureAndAnalyze();
    }

    /**
     * 检测项目名称版本1
     */
    public int[] getTestItemsV1() {
        return new int[]{R.string.common_group_clean, R.string.common_group_moist, R.string.common_group_pigment, R.string.common_group_sensitive, R.string.common_group_blackhead};
    }

    /**
     * 检测项目名称版本2
     */
    public int[] getTestItemsV2() {
        // The order (silky, sensitive, compactness, moist) must match both icon arrays below.
        return new int[]{R.string.common_group_silky, R.string.common_group_sensitive, R.string.test_compactness_item3, R.string.common_group_moist};
    }

    /**
     * 检测项目内容2
     */
    public int[] getResourceItemsV2() {
        return new int[]{R.drawable.test_silky, R.drawable.test_sensitive, R.drawable.test_compactness, R.drawable.test_moist};
    }

    /**
     * 检测项目内容2(选中)
     */
    public int[] getCheckedResourceItemsV2() {
        return new int[]{R.drawable.test_silky_ck, R.drawable.test_sensitive_ck, R.drawable.test_compactness_ck, R.drawable.test_moist_ck};
    }

    /**
     * 拍照按钮状态复位
     */
    protected void resetCaptureButton(boolean isOffline) {
        // Re-enables the button and the navigation, stops the button animation and clears the
        // fragment's selected items.
        LogUtils.debug(TAG, "resetCaptureBtn isOffline:" + isOffline);
        if (isOffline) {
            captureButton.setText(R.string.mirror_connect_guide);
        } else {
            captureButton.setText(R.string.mirror_test_take);
        }
        captureButton.setEnabled(true);
        if (buttonAnimation != null && buttonAnimation.isRunning()) {
            buttonAnimation.stop();
        }
        titleBar.getTvNavigation().setEnabled(true);
        if (testFragment != null) {
            testFragment.resetSelectedItems();
        }
        if (buttonAnimation != null && buttonAnimation.isRunning()) {
            buttonAnimation.stop();
        }
    }

    protected void startButtonAnimation() {
        // The animated background is set again on each call, so every capture starts from a fresh
        // animation.
        buttonBackground.setBackgroundResource(R.drawable.btn_img_set);
        buttonAnimation = (AnimationDrawable) buttonBackground.getBackground();
        if (!buttonAnimation.isRunning()) {
            buttonAnimation.start();
        }
    }

    public CBImageType getDefaultLightColor() {
        return CBImageType.CBImageTypeOfWhite;
    }

    protected boolean isLightSwitchEnabled() {
        return true;
    }

    /**
     * Called from initView during onCreate, so it sees dataDimension as it is at that point.
     * Example: the default GroupDimensionAll gives 2, GroupDimensionBlackHead gives 3, and any
     * dimension not listed gives 0.
     */
    protected int getDefaultPartIndex() {
        int dft = 0;
        switch (dataDimension) {
            case GroupDimensionClean:
            case GroupDimensionPigment:
            case GroupDimensionAll:
            case GroupDimensionSensitive:
            case GroupDimensionMoist:
            case GroupDimensionSkinColor:
                dft = 2;
                break;
            case GroupDimensionBlackHead:
                dft = 3;
                break;
        }
        return dft;
    }

    protected abstract String getTitleText();

    /**
     * Whether the test analyses the whole face; the overall test does.
     */
    protected boolean isFullAnalysis() {
        return false;
    }

    @Override
    protected void applyImageType(CBImageType imageType) {
        // A null type is ignored; otherwise the selector is moved to match.
        if (imageType != null) {
            lightView.setLight(imageType.getValue(), true);
        }
    }

    @Override
    public void onPreviewing() {
    }

    protected SparseArray<ChangeLightView.ChangeLightModel> createLightOptions() {
        // Options are keyed 1 to 3 for the surface, dermis and UV labels.
        SparseArray<ChangeLightView.ChangeLightModel> res = new SparseArray<>();
        res.put(1, new ChangeLightView.ChangeLightModel(0, 1, getString(R.string.record_image_type_surface)));
        res.put(2, new ChangeLightView.ChangeLightModel(1, 2, getString(R.string.record_image_type_dermis)));
        res.put(3, new ChangeLightView.ChangeLightModel(2, 3, getString(R.string.record_image_type_uv)));

        return res;
    }

    protected String getAlgorithmTimeoutKey() {
        // Joins the prefix with the dimension's string form; for an enum without a custom toString
        // that is the constant's name.
        return "key_algorithm_timeout_" + dataDimension;
    }

    public CBImageType getLightColor() {
        return lightType == 0 ? getDefaultLightColor() : (lightType == 1 ? CBImageType.CBImageTypeOfPolarized : CBImageType.CBImageTypeOfUV);
    }

    protected List<CBImageType> imageTypes = new ArrayList<>();

    protected List<CBImageType> getImageTypes() {
        // The same list instance is cleared and refilled on each call, so a caller holding it sees
        // it rebuilt by the next call.
        imageTypes.clear();

        imageTypes.add(CBImageType.CBImageTypeOfWhite);
        imageTypes.add(CBImageType.CBImageTypeOfPolarized);
        imageTypes.add(CBImageType.CBImageTypeOfUV);

        return imageTypes;
    }

    /**
     * Created while the activity is constructed, so it runs on the main thread. A msgShowResult
     * message whose object is not a List keeps the previous results and shows those.
     */
    protected final Handler handler2 = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case msgCaptureReset:
                    resetCaptureButton(true);
                    break;
                case msgShowResult:
                    if (message.obj instanceof List) {
                        analysisResults = (List<DataSectionMode>) message.obj;
                    }
                    if (testFragment != null) {
                        testFragment.applyTargetsIfStopped(true);
                    }
                    showAnalysisResult(analysisResults);
                    break;
            }
            return true;
        }
    });
    private Callback2.ResultCallback<Integer> batteryListener = new Callback2.ResultCallback<Integer>() {
        @Override
        public void onSuccess(final Integer integer) {

            // When debugging is on, the reported battery level is shown in the title and logged.
            if (DateFormats.debugEnabled) {
                titleBar.setTitleBarText("电量:" + integer);
                LogUtils.logError(TAG, "result :" + "电量:" + integer);
            }
            // Only a level of exactly zero opens the low-battery guide.
            if (integer == 0) {
                showBatteryWarning();
            }
        }

        @Override
        public void onError(Throwable throwable) {

        }
    };
}
