/*
 * Runs a mirror device preview screen on top of the MirrorEngine obtained from MirrorManager. When
 * the preview surface is created, it either fills the surface with a background color and, after a
 * delay, asks for location permission and shows a connection guide, or it registers itself as the
 * engine's callbacks and streams the preview into the surface. The connection, preview and
 * analysis callbacks update a shared currentStatus and hand it to the subclass through setStatus.
 * An isCapturing flag, guarded by a 30 second timeout task, lets only one capture run at a time
 * and blocks light changes during it. A Wi-Fi state receiver, registered only while connected,
 * re-runs the connection check after a reconnect and treats a drop as a disconnect; subclasses
 * supply the surface, the detection type and the reactions to status, light and capture changes.
 */
package com.zenvonix.msm.ui.devices.mirror.base;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.zenvonix.cblib.common.model.mirror.MirrorFirmware;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.db.dao.FirmwareDao;
import com.zenvonix.cblib.event.MirrorEvent;
import com.zenvonix.cblib.event.rxbus2.RxBus;
import com.zenvonix.cblib.mirror.api.MirrorEngine;
import com.zenvonix.cblib.mirror.api.MirrorManager;
import com.zenvonix.cblib.mirror.common.callback.Callback2;
import com.zenvonix.cblib.mirror.common.detection.DetectionImageMapper;
import com.zenvonix.cblib.mirror.common.enums.AiDirectSeriesVersion;
import com.zenvonix.cblib.mirror.common.enums.CBImageType;
import com.zenvonix.cblib.mirror.common.model.AnalysisResult;
import com.zenvonix.cblib.mirror.common.utils.FileUtils;
import com.zenvonix.cblib.mirror.v21.download.DownloadFileInfo;
import com.zenvonix.cblib.mirror.v21.enums.CBDetectionType;
import com.zenvonix.cblib.mirror.v21.enums.CBMirrorStatus;
import com.zenvonix.cblib.mirror.v21.gui.DisplaySurface;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.zenvonix.msm.ui.devices.mirror.MirrorLowBatteryGuideDialog;
import com.zenvonix.msm.ui.devices.mirror.guide.ConnGuideDialogFragment;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import java.io.File;
import java.util.List;

/**
 * MirrorApi V3
 */
public abstract class BaseMirrorPreviewActivityV3 extends BaseActivity implements DialogInterface.OnDismissListener, SurfaceHolder.Callback,
        Callback2.AnalysisCallback<AnalysisResult>, Callback2.ConnectionCallback, Callback2.PreviewCallback, ConnGuideDialogFragment.DismissListener, EasyPermissions.PermissionCallbacks {
    /**
     * initCamera, onConnectSucceed and onDismiss fetch this again, and surfaceDestroyed sets it to
     * null, so every use checks for null first.
     */
    private MirrorEngine sdk;//SDK的实例
    ConnGuideDialogFragment guideDialog;//连接引导弹窗
    /**
     * Set from DisplaySurface in initCamera, then replaced by the measured SurfaceView size in
     * bindSurfaceView's layout listener; startPreview streams at this size.
     */
    private int displayWidth;//相机、返回图片高宽 由屏幕大小决定
    private int displayHeight;//相机、返回图片高宽 由屏幕大小决定
    /**
     * The delayed Wi-Fi check and onConnectSucceed read this, so neither the guide nor the preview
     * starts while the screen is in the background.
     */
    private boolean isPaused = false;        //应用是否在后台
    /**
     * showGuideDialog and dismissGuide share this tag to find and remove an earlier guide fragment
     * before a new one is shown.
     */
    String guideFragmentTag = "guide_frm";
    /**
     * Starts true so that the first initCamera starts the preview; surfaceCreated clears it after
     * initCamera, and surfaceDestroyed sets it again.
     */
    private boolean isSurfaceDestroyed = true;
    private int backgroundColor = 0;
    private Bitmap previewBitmap = null;//当前预览照片

    /**
     * onCreate
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//设置常亮
    }

    /**
     * init camera.
     *
     * @param surfaceHolder
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // A null holder does nothing, and sdk keeps its previous value.
        if (surfaceHolder != null) {
            // If the subclass returns no DisplaySurface, the previous dimensions stay, which are 0
            // on the first call.
            DisplaySurface displaySurface = getPreviewView();
            if (displaySurface != null) {
                displayWidth = displaySurface.getDisplayWidth();
                displayHeight = displaySurface.getDisplayHeight();
            }
            //SDK的实例
            sdk = MirrorManager.getInstance().getEngine(null);
            // Offline path: fill the surface with the background, then check Wi-Fi and permission
            // 500 ms later.
            if (sdk == null || !sdk.isConnected()) {
                setStatus(CBMirrorStatus.Offline);
                drawColor2SurfaceView(surfaceHolder, displayWidth, displayHeight, true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The pause state is read when the task runs, so a pause within those 500
                        // ms skips the guide.
                        if (!isPaused) {
                            checkWifiStatusTask();
                        }
                    }
                }, 500);
            } else {
                //设置回调
                sdk.setAnalysisCallback(this);
                // Online path: attach the callbacks, register the Wi-Fi receiver, which only
                // happens while connected, and paint the background before the stream starts.
                sdk.setConnectionCallback(this);
                setStatus(CBMirrorStatus.Online);
                registerWifiReceiver();
                drawColor2SurfaceView(surfaceHolder, displayWidth, displayHeight, false);
                // This still holds the value from before this surfaceCreated, because
                // surfaceCreated clears the flag only after initCamera returns.
                if (isSurfaceDestroyed) {
                    //设备预览
                    startPreview();
                }
            }
        }
    }

    /**
     * onStart
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * onDestroy
     */
    @Override
    protected void onDestroy() {
        // onPause unregisters the receiver only when finishing, so this covers the other case; the
        // flag prevents a second unregisterReceiver, which would throw IllegalArgumentException.
        if (isReceiverRegistered) {
            activity.unregisterReceiver(wifiReceiver);
            isReceiverRegistered = false;
        }
        // Drops every pending runnable, including captureTimeoutTask, the delayed guide and the
        // Wi-Fi rechecks.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * onPause
     */
    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        // The receiver and pending handler tasks are released here only when finishing, otherwise
        // in onDestroy. On a plain pause they stay, and the delayed tasks check isPaused instead.
        if (isFinishing()) {
            if (isReceiverRegistered) {
                activity.unregisterReceiver(wifiReceiver);
                isReceiverRegistered = false;
            }
            handler.removeCallbacksAndMessages(null);
        }
        // The hardware light goes off on pause, and onResume sets it back to the detection type's
        // primary light.
        turnOffLight();
    }

    /**
     * onResume
     */
    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        restoreLight();
    }

    /**
     * on new sdk connected.
     */
    @Override
    public void onConnectSucceed() {
        // Reached from the engine callback and from onDismiss when the engine is already
        // connected; it fetches the engine again and only re-attaches the analysis callback.
        sdk = MirrorManager.getInstance().getEngine(null);
        if (sdk == null) {
            LogUtils.logError(tag, "onConnected ,but null ICBAiDirectSDK instance !");
            return;
        }
        sdk.setAnalysisCallback(this);
        dismissGuide();
        currentStatus = CBMirrorStatus.Online;
        setStatus(currentStatus);
        // Repaints the background after the next layout pass, using the measured surface size.
        bindSurfaceView(false);
        // In the background the status becomes Online, but no stream is started here.
        if (!isPaused) {
            startPreview();
        }
    }

    /**
     * on new sdk disconnect.
     *
     * @param error
     */
    @Override
    public void onDisconnect(Throwable error) {
        // A disconnect reported while the guide dialog is attached and connecting is ignored, so
        // the engine is not closed during a connection attempt.
        if (guideDialog!=null && guideDialog.isAdded() && guideDialog.isConnecting()){
            LogUtils.logError(tag,"onDisconnect, incorrect msg , is in connecting status now!");
            return;
        }
        if (sdk != null) {
            // Closes the engine but keeps the reference, so isDeviceReady then depends on what the
            // engine reports.
            sdk.close();//关闭
        }
        // runOnUiThread runs the block at once when already on the main thread and posts it
        // otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bindSurfaceView(true);
                currentStatus = CBMirrorStatus.Offline;
                setStatus(currentStatus);
                showToast(R.string.mirror_test_connect_failed);
            }
        });
    }

    /**
     * on new sdk connect error.
     *
     * @param error
     */
    @Override
    public void onConnectFailed(Throwable error) {
        // Shows the failure, then schedules a background repaint and resets the status to Offline.
        showToast(R.string.mirror_test_connect_failed);
        bindSurfaceView(true);
        currentStatus = CBMirrorStatus.Offline;
        setStatus(currentStatus);
    }

    /**
     * on sdk power is low.
     */
    @Override
    public void onLowPower() {
        LogUtils.logError(tag, "电量低...");
        // Repeated low-power calls do not stack dialogs, because showBatteryWarning checks its
        // flag first.
        showBatteryWarning();
    }


    /**
     * connect guide dialog dismiss.
     *
     * @param dialog
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // After the guide closes, this registers the receiver, which is a no-op unless connected,
        // and takes the connect-success path if the engine is connected; otherwise the screen
        // stays offline and no new guide is shown.
        registerWifiReceiver();
        sdk = MirrorManager.getInstance().getEngine(null);
        if (sdk == null) {
            LogUtils.logError(tag, "onConnected ,but null ICBAiDirectSDK instance !");
        } else if (sdk.isConnected()) {
            onConnectSucceed();
        }
    }

    /**
     * analysis start.
     */
    @Override
    public void onAnalysisStart() {
        // The capture phase is over, so the flag and timeout are cleared first; setImageType
        // refuses to switch lights and shows a toast while isCapturing is true.
        isCapturing = false;
        handler.removeCallbacks(captureTimeoutTask);
        setImageType(CBImageType.CBImageTypeOff);
    }

    /**
     * analysis finish.
     *
     * @param analysisResult 分析结果
     */
    @Override
    public void onAnalysisFinish(AnalysisResult analysisResult) {

    }

    /**
     * analysis failed.
     *
     * @param error
     */
    @Override
    public void onAnalysisFailed(Throwable error) {
        // Failure resets the capture flag, lets the subclass refresh, and restarts the stream,
        // which also relights the device.
        LogUtils.logError(tag, "onAnalysisFailed,ex:" + error.toString());
        isCapturing = false;
        showToast(R.string.det_picture_broken);
        refreshPreview();
        startPreview();
    }

    /**
     * preview preparing.
     */
    @Override
    public void onPreparing() {
        // Preparing is reported only while connected, so a stale callback cannot show it for a
        // dropped engine.
        if (isDeviceReady()) {
            currentStatus = CBMirrorStatus.Preparing;
            setStatus(currentStatus);
        }
    }

    /**
     * preview playing.
     */
    @Override
    public void onPreviewing() {
        currentStatus = CBMirrorStatus.Playing;
        setStatus(currentStatus);
    }

    /**
     * preview timeout, restart preview.
     */
    public void onPreviewTimeout() {
        // Restarts the stream in place; startPreview pauses it first if the engine still reports
        // it running.
        LogUtils.logError(tag, "onPreviewTimeout = ");
        startPreview();
    }

    /**
     * preview stopped.
     */
    public void onStopPlay() {
        LogUtils.info(tag, "onStopPlay = " + (Looper.myLooper() != Looper.getMainLooper()));
        // Both branches give the same result, Online if connected and Offline otherwise; only the
        // thread that sets it differs.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    currentStatus = isDeviceReady() ? CBMirrorStatus.Online : CBMirrorStatus.Offline;
                    setStatus(currentStatus);
                }
            });
        } else {
            CBMirrorStatus status;
            if (isDeviceReady()) {
                status = CBMirrorStatus.Online;
            } else {
                status = CBMirrorStatus.Offline;
            }
            currentStatus = status;
            setStatus(status);
        }
        // Runs on the calling thread in both cases and repaints the background after the next
        // layout.
        bindSurfaceView(true);
    }

    /**
     * 使用背景色填充预览区域
     *
     * @param surfaceHolder
     * @param width
     * @param height
     * @param isLowPower
     */
    protected void drawColor2SurfaceView(final SurfaceHolder surfaceHolder, int width, int height, boolean isLowPower) {
        // A missing holder is logged and nothing is drawn.
        if (surfaceHolder == null) {
            LogUtils.logError(tag, "drawColor2SurfaceView failed ,holder == null");
            return;
        }
        if (backgroundColor <= 0) {
            backgroundColor = Color.parseColor("#e7e7e7");
        }
        LogUtils.debug(tag, "drawColor2SurfaceView");
        // Synchronized on the activity so that two fills never hold the surface canvas at the same
        // time.
        synchronized (this) {
            Canvas canvas = null;
            try {
                // lockCanvas gives null when the surface is not valid; then nothing is drawn, and
                // finally has nothing to post.
                canvas = surfaceHolder.lockCanvas();
                if (canvas != null) {
                    canvas.drawColor(backgroundColor);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                LogUtils.logError(tag, ex.toString());
            } finally {
                if (canvas != null) {
                    // Posting in finally releases the canvas lock even when drawing throws.
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    /**
     * set device stream data.
     * video or capture photo.
     */
    protected void startPreview() {
        // Clearing the flag first lets the setImageType calls below switch the light.
        isCapturing = false;
        if (sdk == null) {
            return;
        }
        // A running stream is paused before it is restarted on the current holder and size.
        if (sdk.isRunning()) {//当前已经处于预览状态
            sdk.pause();//暂停预览
        }
        setImageType(CBImageType.CBImageTypeOff);//设为全灭
        sdk.startPreview(getPreviewHolder(), displayWidth, displayHeight, this);//将预览数据流输出到预览区域中
        // The primary light for the detection type is set 500 ms after the stream starts, while
        // the light is off in between.
        SurfaceView view = getPreviewView().getSurfaceView();
        if (view != null) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setImageType(DetectionImageMapper.getPrimaryImageType(getDetectionType()));
                }
            }, 500);
        }
        // After each stream start, a non-null result from analyzeFile on the version directory
        // marks the stored firmware record for upgrade and posts a MirrorEvent; with no stored
        // record, nothing is posted.
        File verDir = new File(FileUtils.getVerDir());
        if (sdk.analyzeFile(verDir) != null) {
            // 存本地固件数据库
            FirmwareDao vdo = new FirmwareDao(AppUtils2.getContext());
            MirrorFirmware lastFm = vdo.getFirmware();
            if (lastFm != null) {
                lastFm.setUpgradeFlag(true);
                vdo.updateFirmware(lastFm);
                // 发送固件升级事件
                RxBus.getDefault().post(new MirrorEvent(202));
            }
        }
    }

    /**
     * 开始检测
     */
    protected void captureAndAnalyze() {
        // A capture starts only when the engine is connected and streaming and no capture is in
        // progress.
        if (sdk != null && sdk.isConnected()) {
            //过程：正在截帧、下载，不能重复
            if (!isCapturing
                    && sdk.isRunning()) {
                // The subclass hook runs before the flag is set and the timer starts.
                onCaptureStart();
                isCapturing = true;
                // Start time for analysisDuration and the reference point for the 30 second
                // timeout.
                captureStartTime = System.currentTimeMillis();
                sdk.startDetection(getDetectionType(), 0, new Callback2.FutureCallback<SparseArray<DownloadFileInfo>>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResult(SparseArray<DownloadFileInfo> array) {
                        // Time in ms from capture start to the download result; for example, a
                        // start at 1000 and a result at 4500 give 3500.
                        analysisDuration = System.currentTimeMillis() - captureStartTime;
                        LogUtils.debug(tag, "capture and download success but not analysis.");
                        // isCapturing stays true here; onAnalysisStart, a failure, the timeout or
                        // startPreview clears it later.
                        onCaptureFinished();
                    }

                    @Override
                    public void onFailure(Throwable ex) {
                        // May be called off the main thread, so the reset and toast are posted.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing the flag and cancelling the timeout allows a new
                                // capture at once.
                                isCapturing = false;
                                handler.removeCallbacks(captureTimeoutTask);
                                showToast(R.string.det_t_take_photo_error);
                            }
                        });
                    }
                });
                // 30 * 1000 = 30000 ms; this is armed after startDetection returns.
                handler.postDelayed(captureTimeoutTask, 30 * 1000);
            } else if (isCapturing) {
            }
        }
    }

    /**
     * Set in captureAndAnalyze and read when the detection result arrives.
     */
    long captureStartTime;
    long analysisDuration = 0;
    /**
     * Set only in captureAndAnalyze; while it is true, setImageType and switchLight leave the
     * light unchanged, and a second capture is refused.
     */
    private boolean isCapturing = false;        //设备是否在忙（正在检测或者正在回传或者正在下载或者正在分析）
    /**
     * Fires 30 s after a capture starts unless onAnalysisStart, a failure or onDestroy removes it
     * first; startPreview clears the flag but leaves the task queued.
     */
    Runnable captureTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (isCapturing) {//本次截帧已经超时，强制设置进度为允许截帧状态
                showToast(R.string.det_t_take_photo_error);
                isCapturing = false;
            }
        }
    };

    /**
     * 设备是否处于连接状态
     *
     * @return 为空/未连接则返回 false
     */
    protected boolean isDeviceReady() {
        return sdk != null && sdk.isConnected();
    }

    /**
     * 设置灯光
     *
     * @param imageType 灯光类型
     */
    protected void setImageType(CBImageType imageType) {
        // Does nothing when disconnected and only shows a toast while capturing; otherwise it
        // switches the hardware light and then tells the subclass through applyImageType.
        if (sdk != null && sdk.isConnected()) {
            if (!isCapturing) {
                sdk.switchLight(imageType);
                applyImageType(imageType);
            } else {
                showToast(R.string.detection_cap_taking);
            }
        }
    }

    /**
     * 切换灯光状态
     */
    public void switchLight() {
        // Cycles White to Polarized to UV and back to White; any other type, such as Off, is
        // passed on unchanged.
        if (sdk != null && sdk.isConnected() && !isCapturing) {
            CBImageType imgType = sdk.getImageType();
            if (imgType == CBImageType.CBImageTypeOfWhite) {
                imgType = CBImageType.CBImageTypeOfPolarized;
            } else if (imgType == CBImageType.CBImageTypeOfPolarized) {
                imgType = CBImageType.CBImageTypeOfUV;
            } else if (imgType == CBImageType.CBImageTypeOfUV) {
                imgType = CBImageType.CBImageTypeOfWhite;
            }
            setImageType(imgType);
        }
    }

    /**
     * 关闭灯光
     */
    protected void turnOffLight() {
        if (sdk != null && sdk.isConnected()) {
            // Skips the capture check and applyImageType, so the subclass is not told that the
            // light is off.
            sdk.switchLight(CBImageType.CBImageTypeOff);
        }
    }

    /**
     * 恢复灯光状态
     */
    protected void restoreLight() {
        if (isDeviceReady()) {
            // Goes through setImageType, so it is refused while a capture is in progress.
            setImageType(DetectionImageMapper.getPrimaryImageType(getDetectionType()));
        }
    }

    public boolean isMediaStreamLoaded(){
        // Always reports true.
        return true;
    }

    /**
     * Called after the hardware light has switched, with the type that was requested.
     */
    protected abstract void applyImageType(CBImageType imageType);

    /**
     * Chooses the primary light in startPreview and restoreLight, the detection request, and the
     * guide's "detType" argument.
     */
    protected abstract CBDetectionType getDetectionType();

    /**
     * 预览刷新
     */
    protected abstract void refreshPreview();

    /**
     * Supplies the display size in initCamera and the SurfaceView for bindSurfaceView and
     * startPreview.
     */
    protected abstract DisplaySurface getPreviewView();

    /**
     * The holder that the background is painted on and that the engine streams into.
     */
    protected abstract SurfaceHolder getPreviewHolder();

    protected abstract void onCaptureStart();

    /**
     * Called from the detection result callback after analysisDuration is recorded.
     */
    protected abstract void onCaptureFinished();

    /**
     * The last status stored by the connection and preview callbacks, read through
     * getCurrentStatus; it starts as Offline.
     */
    private CBMirrorStatus currentStatus = CBMirrorStatus.Offline;

    protected abstract void setStatus(CBMirrorStatus status);

    protected CBMirrorStatus getCurrentStatus(){
        return currentStatus;
    }

    /**
     * on surface created.
     *
     * @param surfaceHolder
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // initCamera reads isSurfaceDestroyed before it is cleared; refreshPreview runs after
        // both.
        LogUtils.debug(tag, "surfaceCreated,isSurfaceDestroyed= " + isSurfaceDestroyed);
        initCamera(surfaceHolder);
        isSurfaceDestroyed = false;
        refreshPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * on surface destroyed.
     *
     * @param holder
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Turns the light off, pauses the stream and drops the engine; the next surfaceCreated
        // fetches it again and restarts the preview, because this flag is true.
        isSurfaceDestroyed = true;
        if (sdk != null) {
            sdk.switchLight(CBImageType.CBImageTypeOff);
            sdk.pause();
        }
        sdk = null;
    }

    SurfaceView surfaceView;

    /**
     * bind surface view.
     *
     * @param isLowPower
     */
    protected void bindSurfaceView(final boolean isLowPower) {
        // Each call adds a one-shot layout listener that takes the real size and paints the
        // background, then removes itself.
        surfaceView = getPreviewView().getSurfaceView();
        if (surfaceView == null) {
            LogUtils.logError(tag, "null surface view");
            return;
        }
        surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                displayWidth = surfaceView.getWidth();//宽
                displayHeight = surfaceView.getHeight();//高
                drawColor2SurfaceView(getPreviewHolder(), displayWidth, displayHeight, isLowPower);
                surfaceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }


    /**
     * 手机WIFI状态检测与WIFI连接引导
     * 定位权限检测
     */
    private boolean isReceiverRegistered = false;//wifi监听广播注册成功
    Handler handler = new Handler();

    @AfterPermissionGranted(122)
    private void checkWifiStatusTask() {
        if (sdk == null || !sdk.isConnected()) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                showGuideDialog();
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.rationale_location), R.string.common_confirm, R.string.common_cancel, 122, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.debug(tag, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtils.debug(tag, "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // On denial, the reject dialog is shown instead of the guide.
        showPermissionRejectDialog();
    }

    /**
     * 连接引导弹窗消失
     */
    private void dismissGuide() {
        // Removes any fragment under the guide tag and dismisses the held dialog; the state-loss
        // variants avoid IllegalStateException after the state has been saved.
        Fragment prev = getSupportFragmentManager().findFragmentByTag(guideFragmentTag);
        if (prev != null) {
            getSupportFragmentManager().beginTransaction().remove(prev).commitAllowingStateLoss();
        }
        if (guideDialog != null && !isFinishing()) {
            // Detaches this activity as the guide's dismiss listener before dismissing it.
            guideDialog.setDismissListener(null);
            guideDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * 切换连接引导弹窗状态
     */
    protected void showGuideDialog() {
        // After 500 ms, replaces any guide with a new one that receives the detection type value
        // under "detType"; it is skipped while finishing, and failures are only logged.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissGuide();
                if (!isFinishing()) {
                    try {
                        guideDialog = new ConnGuideDialogFragment();
                        guideDialog.setDismissListener(BaseMirrorPreviewActivityV3.this);
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        Bundle args = new Bundle();
                        args.putInt("detType", getDetectionType().getValue());
                        guideDialog.setArguments(args);
                        guideDialog.show(ft, guideFragmentTag);
                    } catch (Exception ex) {
                        LogUtils.logError(tag, ex.toString());
                    }
                }
            }
        }, 500);
    }

    /**
     * wifi change broadcast
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to network state changes: a good connection rechecks after 3000 ms, and
            // anything else is treated as a disconnect.
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                Parcelable netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (netInfo != null) {
                    NetworkInfo info = (NetworkInfo) netInfo;
                    String name = info.getExtraInfo();
                    boolean isOK = false;
                    // Without extra info, only isConnected decides; with it, names containing
                    // "unknown" or "0x" count as not connected.
                    if (name == null) {
                        isOK = info.isConnected();
                    } else {
                        isOK = info.isConnected() && !name.contains("unknown") && !name.contains("0x");
                    }
                    if (isOK) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkWifiStatusTask();
                            }
                        }, 3000);
                    } else {
                        // onDisconnect still ignores this while the guide is connecting.
                        onDisconnect(new Throwable("Wifi changed !"));
                    }
                }
            }
        }
    };

    /**
     * register wifi receiver
     */
    private void registerWifiReceiver() {
        if (sdk != null) {
            // Also re-attaches the connection callback whenever an engine exists, even when the
            // receiver is already registered.
            sdk.setConnectionCallback(this);
        }
        // Registered at most once and only while connected; unregistered in onPause when
        // finishing, or in onDestroy.
        if (!isReceiverRegistered && isDeviceReady()) {
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            activity.registerReceiver(wifiReceiver, mFilter);
            isReceiverRegistered = true;
        }
    }

    /**
     * 可注册real time listener
     */
    public void setRealTimeAnalysisListener(Callback2.BitmapCallback callback) {

    }

    public void IsDefinition(Bitmap bitmap, Callback2.ResultCallback<Boolean> callback) {
    }

    public void onReset() {
    }

    public AiDirectSeriesVersion getAiDirectSeriesVersion() {
        // Without an engine, the second series version is reported.
        return sdk == null ? AiDirectSeriesVersion.AiDirectVersionOfSecond : sdk.getSeriesVersion();
    }

    public CBImageType switchCameraLight() {
        // Switches through the engine with a null type and returns what it reports, White without
        // an engine; the capture flag and applyImageType are bypassed.
        return sdk != null ? sdk.switchLight(null) : CBImageType.CBImageTypeOfWhite;
    }

    public CBImageType getCurrentImageType() {
        // Reports White when there is no engine.
        return sdk != null ? sdk.getImageType() : CBImageType.CBImageTypeOfWhite;
    }

    /**
     * Battery Warning.
     */
    private boolean isBatteryWarningShowing = false;
    private MirrorLowBatteryGuideDialog batteryWarningDialog;

    private void showBatteryWarning() {
        // The flag stops warnings from stacking; a dialog no longer attached counts as closed.
        if (!isBatteryWarningShowing || batteryWarningDialog == null || !batteryWarningDialog.isAdded()) {
            // Removes any fragment under the battery tag and dismisses the previous dialog, so at
            // most one warning is attached.
            FragmentManager fm = getSupportFragmentManager();
            Fragment prev = fm.findFragmentByTag("guide_frm_name_battery");
            if (prev != null) {
                fm.beginTransaction().remove(prev).commitAllowingStateLoss();
            }
            dismissBatteryWarning();
            batteryWarningDialog = new MirrorLowBatteryGuideDialog();
            FragmentTransaction ft = fm.beginTransaction();
            batteryWarningDialog.show(ft, "guide_frm_name_battery");
            isBatteryWarningShowing = true;
        }
    }

    private void dismissBatteryWarning() {
        // The flag is cleared only when a dialog was still attached; showBatteryWarning's isAdded
        // check covers a detached one.
        if (batteryWarningDialog != null) {
            if (batteryWarningDialog.isAdded()) {
                batteryWarningDialog.dismiss();
                isBatteryWarningShowing = false;
            }
        }
    }
}
