/*
 * Drives a camera-equipped skin mirror over one shared camera session. It connects the session,
 * runs a live preview, captures and downloads one photo per light type, and passes the photos to
 * skin analysis. Work runs on a three-thread scheduled executor and inside camera-layer callbacks,
 * and listener notices go through a Handler. Call connectDevice first, because it supplies the
 * Context that later steps use. Then call connect before preview, capture or analysis. The mode
 * fields, water readings and capture fields tie the steps together, so their order matters.
 */
package com.zenvonix.cblib.mirror.v20.aidirect;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import com.zenvonix.cblib.mirror.common.alg.NativeAnalysis;
import com.zenvonix.cblib.mirror.common.alg.SkinAnalysisV2;
import com.zenvonix.cblib.mirror.common.callback.Callback2.AnalysisCallback;
import com.zenvonix.cblib.mirror.common.callback.Callback2.BitmapCallback;
import com.zenvonix.cblib.mirror.common.callback.Callback2.ConnectionCallback;
import com.zenvonix.cblib.mirror.common.callback.Callback2.FutureCallback;
import com.zenvonix.cblib.mirror.common.callback.Callback2.PreviewCallback;
import com.zenvonix.cblib.mirror.common.callback.Callback2.ResultCallback;
import com.zenvonix.cblib.mirror.common.callback.Callback2.ValueCallback;
import com.zenvonix.cblib.mirror.common.detection.DetectionImageMapper;
import com.zenvonix.cblib.mirror.common.enums.AiDirectSeriesVersion;
import com.zenvonix.cblib.mirror.common.enums.CBImageType;
import com.zenvonix.cblib.mirror.common.model.AnalysisResult;
import com.zenvonix.cblib.mirror.common.utils.AppUtil;
import com.zenvonix.cblib.mirror.common.utils.FileUtils;
import com.zenvonix.cblib.mirror.common.utils.LogUtils;
import com.zenvonix.cblib.mirror.v20.camera.CameraApi;
import com.zenvonix.cblib.mirror.v20.camera.SdkCamera;
import com.zenvonix.cblib.mirror.v20.sdk.config.SdkConfig;
import com.zenvonix.cblib.mirror.v20.service.MicroMirrorService;
import com.zenvonix.cblib.mirror.v21.download.DownloadFileInfo;
import com.zenvonix.cblib.mirror.v21.enums.CBDetectionType;
import com.zenvonix.cblib.mirror.v21.ndk.CurveCalculator;
import com.zenvonix.cblib.socket.util.Logger;
import com.lannotix.wificam.customer.type.ICatchPreviewMode;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 美肤镜对外接口
 */

public class AiDirectSdk {
    private final String LOGTAG = "CBAiDirectSDK";
    private Context context;
    /**
     * Chooses the analysis path in analyzeImages: the first series runs NativeAnalysis and the
     * later series run SkinAnalysisV2. connect changes it only when given a non-null version.
     */
    protected AiDirectSeriesVersion seriesVersion = AiDirectSeriesVersion.AiDirectVersionOfFirst;
    private CameraApi sdkCamera;
    private ScheduledFuture<?> scheduledPreview;
    /**
     * The lock is static, so it is shared by every instance. It only guards the lazy creation of
     * the PreviewPainter in startPreview.
     */
    private static final Object cameraLock = new Object();

    private static AiDirectSdk instance = null;

    /**
     * The last light that D802 confirmed. It is static, so every instance shares it. It starts as
     * CBImageTypeOff, so the first request for any other type goes to the device.
     */
    private static CBImageType currentLightType = CBImageType.CBImageTypeOff;
    private ScheduledExecutorService executor;
    /**
     * cameraMode holds one of these two codes. Its default of 0 is neither, so a capture before
     * any preview takes the pause-and-stop path in switchToCaptureMode.
     */
    private final int previewModeValue = 1;
    private final int captureModeValue = 2;
    /**
     * Set to preview by setupStillPreview and restorePreviewMode. It becomes capture only when
     * stopMediaStream succeeds.
     */
    private int cameraMode;
    /**
     * These defaults are used until readFrameSize runs, which happens inside the scheduled preview
     * task.
     */
    private int frameWidth = 640;
    private int frameHeight = 320;
    /**
     * The start and end D803 readings. Either one is -1 when its setting could not be parsed.
     * getWaterValueDelta subtracts start from end.
     */
    protected float startWaterValue = 0f;
    private float endWaterValue = 0f;
    private ConnectionCallback stateListener = null;
    /**
     * Registered by onCameraConnected as the battery-level callback. Only a reported value of
     * exactly 0 raises a low-power notice, and errors are ignored.
     */
    private ResultCallback<Integer> lowPowerListener = new ResultCallback<Integer>() {
        @Override
        public void onSuccess(final Integer value) {
            postToMain(new Runnable() {
                public void run() {

                        // The value is checked on the Handler's thread, and then notifyLowPower
                        // posts once more to reach stateListener.
                        if (value == 0) {
                            notifyLowPower();
                        }
                }
            });

        }

        @Override
        public void onError(Throwable throwable) {

        }
    };

    /**
     * Kept here so that a PreviewPainter created later in startPreview also receives it.
     */
    private BitmapCallback previewListener = null;
    private PreviewPainter preview = null;
    private Intent heartbeatIntent = null;
    CurveCalculator curveCalculator = new CurveCalculator();
    private FutureCallback<SparseArray<DownloadFileInfo>> downloadListener = null;
    /**
     * The light types for the current capture run, in shooting order. takePicture fills it from
     * DetectionImageMapper, and a capture failure clears it.
     */
    List<CBImageType> imageTypes = new ArrayList<>();
    /**
     * Position in imageTypes of the photo being taken. takePicture resets it to 0 and
     * takeNextImage advances it.
     */
    private int captureIndex = 0;
    private SkinAnalysisV2 skinAnalysis = new SkinAnalysisV2();
    private NativeAnalysis nativeAnalysis = new NativeAnalysis();
    /**
     * Makes switchLight resend the light even when the requested type matches the current one. A
     * successful switch clears it.
     */
    private boolean lightChangePending = false;
    private int reserved = 0;
    /**
     * Built with no Looper argument, so every postToMain runnable runs on the looper of the thread
     * that built the SDK.
     */
    private Handler mainHandler;
    PreviewCallback frameCallback;
    protected AnalysisCallback<AnalysisResult> analysisCallback;

    /**
     * Takes the shared SdkCamera and builds the executor and the Handler. It opens no connection
     * by itself.
     */
    protected AiDirectSdk() {
        LogUtils.debug(LOGTAG, "new CBAiDirectSDK");
        sdkCamera = SdkCamera.getInstance();
        // The connect task, the scheduled preview start, the running PreviewPainter and the
        // disconnect teardown all share these three threads.
        executor = Executors.newScheduledThreadPool(3);
        // Runnables passed to post run directly. This callback only sees plain messages, and
        // returning false lets the Handler's normal handling take them.
        mainHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                return false;
            }
        });
    }

    /**
     * Stores the Context that startHeartbeat, loadParameters and runSkinAnalysis need. Without
     * this call startHeartbeat starts no service. It also sets up SdkConfig with the session
     * values and turns on camera debug logging.
     */
    public void connectDevice(Context context, int proce, String sessionID, int sessionPort) {
        this.context = context;
        SdkConfig.init(context, proce, sessionID, sessionPort);
        setDebugLogEnabled(true);
    }



    /**
     * This and the other notify methods post to the Handler and read stateListener when the
     * runnable runs, so a listener set or cleared in the meantime is the one that applies.
     */
    private void notifyConnectSucceed() {
        postToMain(new Runnable() {
            public void run() {
                if (stateListener != null) {
                    stateListener.onConnectSucceed();
                }
            }
        });
    }

    private void notifyConnectFailed(final Throwable throwable) {
        postToMain(new Runnable() {
            public void run() {
                if (stateListener != null) {
                    stateListener.onConnectFailed(throwable);
                }
            }
        });
    }

    private void notifyDisconnect(final Throwable cause) {
        postToMain(new Runnable() {
            public void run() {
                if (stateListener != null) {
                    stateListener.onDisconnect(cause);
                }
            }
        });
    }

    /**
     * 设置连接的状态监听事件
     */
    public void setConnectionCallback(ConnectionCallback connectionCallback) {
        stateListener = connectionCallback;
    }

    /**
     * 设置当前的设备类型.
     *
     * @param version 为null时保持当前设置.
     */
    public void connect(AiDirectSeriesVersion version) {
        // A null version keeps the current seriesVersion.
        if (version != null) {
            this.seriesVersion = version;
        }
        // connectCamera() is queued even when version is null.
        executor.submit(new Runnable() {
            public void run() {
                connectCamera();
            }
        });
    }

    /**
     * Registers the failure callback before connect starts, so a drop during or after connection
     * reaches stateListener.onDisconnect. Connect errors instead go to onConnectFailed, after the
     * service is stopped and the session is destroyed.
     */
    private void connectCamera() {

        sdkCamera.setConnectionFailureCallback(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onError(final Throwable cause) {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        notifyDisconnect(cause);
                    }
                });
            }
        });

        // Runs on an executor thread. The success and error branches run on whatever thread the
        // camera layer calls back on.
        sdkCamera.connect(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                LogUtils.debug(LOGTAG, "mSdkCamera.checkSession onSuccess");
                onCameraConnected();
            }

            @Override
            public void onError(final Throwable cause) {
                LogUtils.error(LOGTAG, "[connect] onError:" + cause);
                // The service is stopped and the session destroyed before the failure notice is
                // posted, so a listener that reconnects at once starts from a torn-down session.
                stopHeartbeat();

                sdkCamera.destroySession();

                postToMain(new Runnable() {
                    public void run() {
                        notifyConnectFailed(cause);
                    }
                });
            }
        });
    }

    /**
     * Initialises the camera before starting the service and loading parameters. The battery
     * callback is registered last, just before the success notice, so low-power notices can only
     * follow a connect.
     */
    private void onCameraConnected() {
        LogUtils.debug(LOGTAG, "[onConnectSucceed]");
        startSession();

        startHeartbeat();

        getSeriesVersion();

        loadParameters();

        sdkCamera.setBatteryLevelCallback(lowPowerListener);

        notifyConnectSucceed();

    }

    private void loadParameters() {
        AppUtil.loadParameters(context);
    }

    private void getSeriesVersion() {
    }

    protected void notifyLowPower() {
        postToMain(new Runnable() {
            public void run() {
                if (stateListener != null) {
                    stateListener.onLowPower();
                }
            }
        });
    }

    /**
     * The disconnect notice is posted at once from the calling thread, while the teardown is
     * queued on the executor. Listeners may therefore hear of the disconnect before the session is
     * actually destroyed.
     */
    public void disconnect() {
        LogUtils.error(LOGTAG, "Disconnect with aiDirect manual");
        notifyDisconnect(new Throwable("Disconnect with aiDirect manual !"));
        executor.submit(new Runnable() {
            public void run() {
                LogUtils.error(LOGTAG, "[disconnect]");
                // Passes false because this already runs on the executor, so the preview is
                // released inline, before the session goes away.
                stopPreview(false);
                // Clearing the painter makes the next startPreview build a new PreviewPainter.
                preview = null;
                sdkCamera.destroySession();
            }
        });
    }

    private void startSession() {
        sdkCamera.initCamera();
    }

    public boolean isConnected() {
        return sdkCamera.isConnected();
    }

    public void setDebugLogEnabled(boolean enable) {
        sdkCamera.setDebugLogEnabled(enable);
    }

    /**
     * Called only from the scheduled preview task. It sets the still-preview mode, refreshes the
     * frame size and takes the starting water reading that later captures are measured against.
     */
    private void initCameraParameters() {
        LogUtils.debug(LOGTAG, "initCamParameter");
        setupStillPreview();
        readFrameSize();
        startWaterValue = readWaterValue(true);
    }

    /**
     * Reads the D803 setting as a float. A failed read or parse leaves -1. Example: a setting of
     * "42.5" with start false stores 42.5 in endWaterValue and returns it.
     */
    protected float readWaterValue(boolean start) {
        float waterValue = -1f;
        try {
            waterValue = Float.parseFloat(sdkCamera.getSetting("D803"));
            LogUtils.debug(LOGTAG, "waterValue:" + waterValue);
        } catch (Exception e) {
            LogUtils.error(LOGTAG, e.toString());
        }
        if (start) {
            startWaterValue = waterValue;
        } else {
            endWaterValue = waterValue;
        }
        return waterValue;
    }

    /**
     * Applies the listener to a painter that is already running. startPreview applies it to a new
     * painter too, so calling this before or after startPreview both work.
     */
    public void setPreviewListener(BitmapCallback previewListener) {
        this.previewListener = previewListener;
        if (preview != null) {
            preview.setFrameListener(previewListener);
        }
    }

    /**
     * Returns at once. The setup runs on the executor 500 ms later, and each call schedules a new
     * task. The width and height are the surface size, while the frame size comes from the camera.
     */
    public synchronized void startPreview(final SurfaceHolder surfaceHolder, final int width, final int height) {
        // Cleared before the delayed start, so isPreviewRunning reports false during the 500 ms
        // wait.
        PreviewPainter.previewStarted = false;
        LogUtils.debug(LOGTAG, "[start preview] preHeight:" + height);
        scheduledPreview = executor.schedule(new Runnable() {
            public void run() {
                initCameraParameters();
                if (preview != null) {
                    preview.requestExit();
                }
                // Runs right after setupStillPreview has set cameraMode to preview, so here it
                // returns false and leaves the stream alone.
                restorePreviewMode();

                LogUtils.debug(LOGTAG, "start preview ");
                // Example: if the camera reports 0×-1, readFrameSize makes it 640×-1, and this
                // check then turns both values into 640×320.
                if (frameWidth <= 0 || frameHeight <= 0) {
                    frameWidth = 640;
                    frameHeight = 320;
                }

                // The lock is only taken when no painter exists. An existing painter is reused
                // after requestExit and reset.
                if (preview == null) {
                    synchronized (cameraLock) {
                        if (preview == null) {
                            preview = new PreviewPainter(frameWidth, frameHeight);
                        }
                    }
                }

                preview.reset();
                preview.setSurface(surfaceHolder, width, height);
                preview.setPreviewControl(sdkCamera.getPreviewControl());
                preview.setPreviewListener(frameCallback);
                preview.setFrameListener(previewListener);
                // The painter runs as an executor task and holds one of the three pool threads
                // while it runs.
                executor.execute(preview);
            }
        }, 500, TimeUnit.MILLISECONDS);
    }

    /**
     * Always queues the release rather than running it on the calling thread.
     */
    public void pause() {
        stopPreview(true);
    }

    /**
     * With delay true, the release waits behind any earlier executor work. With false, it runs on
     * the calling thread.
     */
    public void stopPreview(boolean delay) {
        if (delay) {
            executor.submit(new Runnable() {
                public void run() {
                    releasePreview();
                }
            });
        } else {
            releasePreview();
        }
    }
    /**
     * Asks the painter to exit, cancels previewFuture with interruption when it is set, and stops
     * the media stream. Stopping the stream moves cameraMode to capture.
     */
    private void releasePreview(){
        LogUtils.debug(LOGTAG, "stop preview ");
        if (preview != null) {
            preview.requestExit();
        }
        if (previewFuture != null) {
            previewFuture.cancel(true);
        }
        stopMediaStream();
    }

    /**
     * When not already in capture mode, pause() only queues the preview release. The mode change
     * here rests on the immediate sdkCamera.stopMediaStream call in stopMediaStream.
     */
    private boolean switchToCaptureMode() {
        boolean success;
        // Capture mode is only recorded after a successful stopMediaStream, so this shortcut skips
        // the stop when no preview has restarted since the last one.
        if (cameraMode == captureModeValue) {
            LogUtils.debug(LOGTAG, "current mode is already capture");
            success = true;
        } else {
            pause();

            LogUtils.debug(LOGTAG, "preview.stopPreview finish, before previewStream.stopMediaStream ");
            success = stopMediaStream();
        }
        return success;
    }

    /**
     * Only a 0 reported by the camera is replaced, giving defaults of 640 wide and 360 high. A
     * negative value is left for startPreview's check.
     */
    private void readFrameSize() {
        frameWidth = sdkCamera.getFrameWidth();
        frameHeight = sdkCamera.getFrameHeight();
        LogUtils.debug(LOGTAG, "frameHeight:" + frameHeight + ",frameWidth:" + frameWidth);

        frameWidth = frameWidth == 0 ? 640 : frameWidth;
        frameHeight = frameHeight == 0 ? 360 : frameHeight;
    }

    private void setupStillPreview() {
        com.lannotix.wificam.customer.a.a().a(132, 200);
        // cameraMode is set to preview before the stream change, and it stays set even if
        // startMediaStream fails.
        cameraMode = previewModeValue;
        changeCameraMode(ICatchPreviewMode.ICH_STILL_PREVIEW_MODE);
    }

    /**
     * 仅在实际切换了模式时返回 true.
     */
    private boolean restorePreviewMode() {
        boolean success = true;
        // Example: after a capture (mode 2) with the stream starting, this returns true and sets
        // mode 1. If the mode is already 1, or the start fails, it returns false.
        if (cameraMode != previewModeValue && changeCameraMode(ICatchPreviewMode.ICH_STILL_PREVIEW_MODE)) {
            cameraMode = previewModeValue;
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Reports only whether the camera layer started the stream in the given mode. Callers update
     * cameraMode.
     */
    private boolean changeCameraMode(ICatchPreviewMode iCatchMode) {
        boolean success = false;
        LogUtils.debug(LOGTAG, "changeCameraMode  ");
        if (sdkCamera.startMediaStream(iCatchMode)) {

            success = true;
        }
        return success;
    }

    private boolean stopMediaStream() {
        boolean success = false;
        LogUtils.debug(LOGTAG, "stopMediaStream");
        // cameraMode moves to capture only when the stream stops. Otherwise the mode
        // is left unchanged and false is returned.
        if (sdkCamera.stopMediaStream()) {
            cameraMode = captureModeValue;
            success = true;
        }
        return success;
    }

    /**
     * Starts MicroMirrorService and keeps the intent so that stopHeartbeat can stop the same
     * service. Nothing happens when connectDevice has not supplied a Context.
     */
    private void startHeartbeat() {
        LogUtils.debug(LOGTAG, "startSendHeartbeat");
        if (context != null) {
            heartbeatIntent = new Intent(context, MicroMirrorService.class);
            context.startService(heartbeatIntent);
        }
    }

    private void stopHeartbeat() {
        LogUtils.debug(LOGTAG, "stopSendHeartbeat");
        if (heartbeatIntent != null && context != null) {
            context.stopService(heartbeatIntent);
        }
    }


    /**
     * 设置检测回调监听
     */
    public void setAnalysisCallback(AnalysisCallback<AnalysisResult> callback) {
        this.analysisCallback = callback;
    }

    /**
     * Runs when the download succeeds. The download listener always hears of the paths, even null
     * or empty ones, before analysis is considered.
     */
    private void handlePhotoResult(final SparseArray<DownloadFileInfo> imgPaths) {
        postToMain(new Runnable() {
            public void run() {
                if (downloadListener != null) {
                    downloadListener.onResult(imgPaths);
                }
            }
        });

        // Without an analysis callback the run ends after the download, and no analysis is
        // started.
        if (analysisCallback == null) {
            Logger.error(LOGTAG, "mAnalysisCallback == null, cancel call skin analysis !");
            return;
        }

        // An empty download is reported as an analysis failure and never reaches analyzeImages.
        if (imgPaths == null || imgPaths.size() == 0) {
            analysisCallback.onAnalysisFailed(new Throwable("take photo error or download failed!"));
            return;
        }
        LogUtils.debug(LOGTAG, "result path:" + imgPaths);


        // Uses the detectionType field that takePicture stored for this capture run.
        analyzeImages(imgPaths, detectionType, new ResultCallback<AnalysisResult>() {
            @Override
            public void onSuccess(final AnalysisResult result) {
                postToMain(new Runnable() {
                    public void run() {
                        if (analysisCallback != null) {
                            analysisCallback.onAnalysisFinish(result);
                        }
                    }
                });
            }

            @Override
            public void onError(final Throwable throwable) {
                postToMain(new Runnable() {
                    public void run() {
                        if (analysisCallback != null) {
                            analysisCallback.onAnalysisFailed(throwable);
                        }
                    }
                });

            }
        });

    }

    /**
     * The detection type for the current run. It is written by takePicture, and for the first
     * series also by analyzeImages, and read by runNativeAnalysis.
     */
    CBDetectionType detectionType;

    /**
     * The first series stores dimensionType as the detectionType that runNativeAnalysis switches
     * on, as takePicture does.
     */
    public void analyzeImages(SparseArray<DownloadFileInfo> imgPaths, CBDetectionType dimensionType, ResultCallback calback) {
        // The error goes to the calback parameter, not to analysisCallback, and onAnalysisStart is
        // not posted.
        if (imgPaths == null || imgPaths.size() == 0) {
            if (calback != null) {
                calback.onError(new IllegalArgumentException("Image paths not match image types!"));
            }
            return;
        }
        String whiteLightPath = null;
        String polarizedLightPath = null;
        String uvLightPath = null;

        // The first series passes the whole map to NativeAnalysis. Later series pull one file path
        // per light, keyed by each CBImageType value.
        if (getSeriesVersion2() == AiDirectSeriesVersion.AiDirectVersionOfFirst) {
            detectionType = dimensionType;
            runNativeAnalysis(imgPaths, calback);
        } else {
            // A light that was not downloaded leaves its path null, and the analysis receives that
            // null.
            DownloadFileInfo whiteFile = imgPaths.get(CBImageType.CBImageTypeOfWhite.getValue());
            if (whiteFile != null) {
                whiteLightPath = whiteFile.getWriter().getPath();
            }

            DownloadFileInfo polarziedFile = imgPaths.get(CBImageType.CBImageTypeOfPolarized.getValue());
            if (polarziedFile != null) {
                polarizedLightPath = polarziedFile.getWriter().getPath();
            }

            DownloadFileInfo ultraFile = imgPaths.get(CBImageType.CBImageTypeOfUV.getValue());
            if (ultraFile != null) {
                uvLightPath = ultraFile.getWriter().getPath();
            }

            LogUtils.debug(LOGTAG, "wl:" + whiteLightPath + ",pL:" + polarizedLightPath + ",uvL:" + uvLightPath);

            LogUtils.debug(LOGTAG, "mDetectionType:" + detectionType);
            // The water delta is read here and is not adjusted by analyzeImages.
            runSkinAnalysis(whiteLightPath, polarizedLightPath, uvLightPath, getWaterValueDelta(), dimensionType, calback);
        }

        // Posted only after the analysis call has returned, and sent to analysisCallback whichever
        // callback was passed in.
        postToMain(new Runnable() {
            public void run() {
                if (analysisCallback != null) {
                    analysisCallback.onAnalysisStart();
                }
            }
        });

    }

    /**
     * 一代设备的皮肤检测
     */
    protected void runNativeAnalysis(final SparseArray<DownloadFileInfo> imgPaths, final ResultCallback<AnalysisResult> callback) {
        // Both curves come from the delta truncated toward zero. Example: start 30.2 and end 41.9
        // give 11.7, so 11 is passed. If the start read failed (-1) and the end is 20, the delta
        // is 21.
        final int curve1 = curveCalculator.computeCurveOne((int) getWaterValueDelta());
        final int curve2 = curveCalculator.computeCurveTwo((int) getWaterValueDelta());
        // The listener builds the result on the Handler's thread. It copies the curves and the
        // path of each downloaded light into the AnalysisResult.
        NativeAnalysis.ResultListener<String> listener = new NativeAnalysis.ResultListener<String>() {
            @Override
            public void onResult(final String resultPath) {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // The result goes to the caller's callback, as on the later series.
                        if (callback != null) {
                            AnalysisResult result = new AnalysisResult();
                            result.setCurveOne(curve1);
                            result.setCurveTwo(curve2);

                            AnalysisResult.Photo photo = new AnalysisResult.Photo();
                            String wl = null;
                            DownloadFileInfo whiteFile = imgPaths.get(CBImageType.CBImageTypeOfWhite.getValue());
                            if (whiteFile != null) {
                                wl = whiteFile.getWriter().getPath();
                            }

                            String pl = null;
                            DownloadFileInfo polarziedFile = imgPaths.get(CBImageType.CBImageTypeOfPolarized.getValue());
                            if (polarziedFile != null) {
                                pl = polarziedFile.getWriter().getPath();
                            }

                            String uvl = null;
                            DownloadFileInfo ultraFile = imgPaths.get(CBImageType.CBImageTypeOfUV.getValue());
                            if (ultraFile != null) {
                                uvl = ultraFile.getWriter().getPath();
                            }

                            photo.setWhitePath(wl);
                            photo.setPolarizedPath(pl);
                            photo.setUvPath(uvl);

                            result.setPhoto(photo);
                            result.setResultPath(resultPath);
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        };
        // detectionType is set by takePicture or analyzeImages; switching on a null enum throws
        // NullPointerException. Any type not listed starts no analysis, so no finish callback
        // follows.
        switch (detectionType) {
            case DetectionTypeClean:
                nativeAnalysis.runDetectionCleaning(imgPaths, curve1, curve2, listener);
                break;
            case DetectionTypePigment:
                nativeAnalysis.runPigmentationAnalysis(imgPaths, listener);
                break;
            case DetectionTypeBlackHead:
                nativeAnalysis.runBlackheadAnalysis(imgPaths, listener);
                break;
            case DetectionTypeSensitive:
                nativeAnalysis.runSensitivityAnalysis(imgPaths, listener);
                break;
            case DetectionTypeMoist:
                nativeAnalysis.runScoreAnalysis(imgPaths, curve1, curve2, listener);
                break;
            case DetectionTypeAll:
                nativeAnalysis.runOverallAnalysis(imgPaths, curve1, curve2, listener);
                break;
            default:
                break;
        }


    }

    /**
     * Example: end 42.0 minus start 30.5 is 11.5. If no capture has read the end value since it
     * was set, the result can be negative.
     */
    public float getWaterValueDelta() {
        return endWaterValue - startWaterValue;
    }

    /**
     * Starts a capture run. It records the detection type and listener, takes the ending water
     * reading, switches to capture mode, and then shoots one photo per mapped light type through
     * callbacks. The last photo triggers downloadImages, then handlePhotoResult and analysis.
     */
    public void takePicture(CBDetectionType dimensionType, FutureCallback<SparseArray<DownloadFileInfo>> callback) {
        detectionType = dimensionType;
        downloadListener = callback;
        Logger.debug(LOGTAG, "takePicture start ,dimension:" + dimensionType);
        // The end reading is taken before the mode switch, so the delta covers the span from the
        // start of preview to this capture.
        readWaterValue(false);
        if (switchToCaptureMode()) {
            // Example: if the mapper returns [White, Polarized], White is shot first, its success
            // shoots Polarized, and then both are downloaded.
            imageTypes = DetectionImageMapper.getAnalysisImageTypes(dimensionType);
            captureIndex = 0;
            // An empty or null list only logs the error, and the listener gets no onStart and no
            // failure.
            if (imageTypes == null || imageTypes.size() == 0) {
                LogUtils.logError(LOGTAG, new InvalidParameterException("the param of taking photo is incorrect!"));
                return;
            }
            if (null != downloadListener) {
                downloadListener.onStart();
            }
            takeOneImage(imageTypes.get(0));
        } else {
            LogUtils.debug(LOGTAG, "switch2CameraMode failed,can not take picture!");
            if (callback != null) {
                callback.onFailure(new RuntimeException("onDeviceError switch2CameraMode failed"));
            }
        }
    }

    /**
     * Switches the light for this type before the shutter. A failed light switch is not checked,
     * so the photo is still taken.
     */
    private void takeOneImage(CBImageType type) {
        Logger.debug(LOGTAG, "start take,imageType:" + type);
        switchLight(type);

        sdkCamera.takePicture(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                LogUtils.debug(LOGTAG, "doTakeOnePicture  success");
                takeNextImage();
            }

            @Override
            public void onError(final Throwable throwable) {
                LogUtils.error(LOGTAG, "doTakeOnePicture failed：" + throwable.getMessage());
                // Resets the run and reports the failure to the download listener straight from
                // the callback thread. It then posts a disconnect notice.
                captureIndex = 0;
                imageTypes.clear();
                if (downloadListener != null) {
                    downloadListener.onFailure(new RuntimeException("doTakeOnePicture failed,"));
                }
                postToMain(new Runnable() {
                    public void run() {
                        notifyDisconnect(throwable);
                    }
                });

            }
        });
    }

    private void takeNextImage() {
        captureIndex++;
        // Example: with two types, an index of 1 shoots the second type, and an index of 2 reaches
        // the size and starts the download.
        if (captureIndex < imageTypes.size()) {
            takeOneImage(imageTypes.get(captureIndex));
        } else {
            downloadImages(imageTypes);
        }
    }

    /**
     * 下载图片
     *
     * @param imagetypeList 下载的图片类型
     */
    public void downloadImages(List<CBImageType> imagetypeList) {
        // Downloads the files into FileUtils.getCameraDir(). Download failure only reaches the
        // download listener, so no analysis callback fires.
        sdkCamera.downloadImages(imagetypeList, FileUtils.getCameraDir(), new ValueCallback<SparseArray<DownloadFileInfo>>() {
            @Override
            public void onStart() {
                Logger.debug(LOGTAG, "onDownloadStart");
            }

            @Override
            public void onSuccess(SparseArray<DownloadFileInfo> paths) {
                handlePhotoResult(paths);
            }

            @Override
            public void onError(final Throwable cause) {
                Logger.error(LOGTAG, "onDownloadFailed");
                postToMain(new Runnable() {
                    public void run() {
                        if (downloadListener != null) {
                            downloadListener.onFailure(cause);
                        }
                    }
                });
            }
        });
    }

    /**
     * 进行皮肤检测
     */
    private void runSkinAnalysis(String whiteLightPath, String polarizedLightPath, String uvLightPath, float waterVauleDelta,
                                 CBDetectionType dimension, ResultCallback<AnalysisResult> callback) {

        if (waterVauleDelta <= 0) {
            waterVauleDelta = (float) (java.lang.Math.random() * 10);
        }

        // The Context from connectDevice is handed on to the analysis.
        skinAnalysis.analyze(context, whiteLightPath, polarizedLightPath, uvLightPath, waterVauleDelta, dimension, callback);
    }


    /**
     * 得到当前的光线类型:白光,偏振光,UV光.
     */
    public CBImageType getLightType() {
        return currentLightType;
    }

    /**
     * 切换到与图片类型对应的光线.
     */
    public CBImageType switchLight(CBImageType type) {
        // 当前光线在最新的白光、UV等状态上, 无需切换.
        if (type != null && type != currentLightType || lightChangePending) {
            // Since && binds before ||, this branch runs when a different non-null type is
            // requested or a switch is pending. D802 is sent only while connected.
            LogUtils.debug(LOGTAG, "switchCameraLight night start:" + type);
            if (this.isConnected()) {
                if (sdkCamera.setProperty("D802", String.valueOf(type))) {
                    currentLightType = type;
                    lightChangePending = false;
                    LogUtils.debug(LOGTAG, "switchCameraLight success ,lightType:" + type);
                }
            }
            // Returns the light now confirmed. Example: current Off, White requested, and D802
            // accepted gives White. If D802 is refused, or the device is disconnected, Off is
            // returned.
            type = currentLightType;
        }
        return type;
    }

    public AiDirectSeriesVersion getSeriesVersion2() {
        return seriesVersion;
    }

    /**
     * 判断预览是否正在进行
     */
    public boolean isPreviewRunning() {
        // Reads the static flag on PreviewPainter, which startPreview clears when it is called.
        return PreviewPainter.previewStarted;
    }

    Future<?> previewFuture;

    public void setFrameListener(PreviewCallback frameCallback) {
        this.frameCallback = frameCallback;
    }

    /**
     * Unhooks the listeners and stops the painter, but keeps the session and stateListener, so
     * connection notices still arrive.
     */
    public void detachCallbacks() {
        if (preview != null) {
            preview.setPreviewListener((PreviewCallback) null);
            preview.setFrameListener((BitmapCallback) null);
            preview.requestExit();
        }
        analysisCallback = null;
        frameCallback = null;
        setPreviewListener((BitmapCallback) null);
        if (sdkCamera != null) {
            // Asks the camera layer to cancel its pending tasks. This runs after the listeners are
            // cleared.
            sdkCamera.cancelPendingTasks();
        }
    }

    /**
     * Only asks the camera layer to send a heartbeat. Unlike close, it releases nothing.
     */
    public void release() {
        if (sdkCamera != null) {
            sdkCamera.sendHeartbeat();
        }
    }

    /**
     * A null runnable is ignored.
     */
    public void postToMain(Runnable runnable) {
        if (runnable != null) {
            mainHandler.post(runnable);
        }
    }

    /**
     * 关闭连接并回收资源
     */
    public void close() {

        // Cleared first, so connection notices still queued on the Handler find no listener.
        stateListener = null;


        // The painter is released and dropped, so a later startPreview builds a new one.
        if (preview != null) {
            preview.release();
            preview = null;
        }
        if (sdkCamera != null) {
            sdkCamera.destroySession();
        }

        // Drops every runnable still queued by postToMain, so pending notices are never delivered.
        mainHandler.removeCallbacksAndMessages(null);
    }
}
