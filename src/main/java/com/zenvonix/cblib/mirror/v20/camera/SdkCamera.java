/*
 * Drives one network camera through a vendor SDK session as a process-wide singleton. connect()
 * polls reachability every second, then polls the session check every 500 ms, and reports the
 * outcome once through the connect callback. initCamera() must follow a successful connect: it
 * wraps the session's controls and registers capture, disconnect and battery listeners, which the
 * other operations rely on while the controls are non-null. Captures and downloads run one at a
 * time on a single-thread executor, and connection polling and battery reporting run on a
 * scheduled pool. destroySession() clears the shared ready flag, detaches the listeners and drops
 * every control, either on request, after a failed property write, or on a disconnect event.
 */
package com.zenvonix.cblib.mirror.v20.camera;

import android.util.Log;
import android.util.SparseArray;

import com.zenvonix.cblib.mirror.common.callback.Callback2.ResultCallback;
import com.zenvonix.cblib.mirror.common.callback.Callback2.ValueCallback;
import com.zenvonix.cblib.mirror.common.enums.CBImageType;
import com.zenvonix.cblib.mirror.common.utils.AppUtil;
import com.zenvonix.cblib.mirror.common.utils.FileUtils;
import com.zenvonix.cblib.mirror.common.utils.LogUtils;
import com.zenvonix.cblib.mirror.v20.camera2.CameraProperties;
import com.zenvonix.cblib.mirror.v20.sdk.control.CaptureControl;
import com.zenvonix.cblib.mirror.v20.sdk.control.DownloadControl;
import com.zenvonix.cblib.mirror.v20.sdk.control.MediaStreamControl;
import com.zenvonix.cblib.mirror.v20.camera2.SdkSession;
import com.zenvonix.cblib.socket.util.Logger;
import com.zenvonix.cblib.mirror.v21.download.CBFileType;
import com.zenvonix.cblib.mirror.v21.download.DownloadFileInfo;
import com.zenvonix.cblib.mirror.v21.download.FileWriter;
import com.lannotix.wificam.customer.EventListener;
import com.lannotix.wificam.customer.PreviewControl;
import com.lannotix.wificam.customer.PropertyControl;
import com.lannotix.wificam.customer.CameraSession;
import com.lannotix.wificam.customer.exception.IchDeviceException;
import com.lannotix.wificam.customer.exception.IchInvalidSessionException;
import com.lannotix.wificam.customer.type.ICatchEventID;
import com.lannotix.wificam.customer.type.ICatchFileType;
import com.lannotix.wificam.customer.type.ICatchPreviewMode;
import com.lannotix.wificam.customer.type.StreamParams;
import com.lannotix.wificam.customer.type.MediaFile;
import com.lannotix.wificam.customer.type.MediaSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SdkCamera implements CameraApi {
    // 全局变量定义
    private static SdkCamera instance;
    /**
     * Static flag shared by the polling, event and caller threads. checkWifiRunnable sets it to
     * true, and the reachable branch of prepareSessionRunnable and destroySession clear it. It
     * gates isConnected, battery reports and heartbeats.
     */
    private static boolean sessionReady = false;
    private final String logTag = "SDKCamera";

    // 交互对象
    private SdkSession wifiChecker;
    /**
     * Property reads and writes, and the battery level, go through this wrapper; it is null before
     * initCamera and after destroySession.
     */
    private CameraProperties propertyControl;
    private MediaStreamControl mediaStreamControl;
    private PreviewControl previewControl;
    private CaptureControl captureControl;
    private DownloadControl downloadControl;

    private EventListener connectionFailureListener;
    private EventListener captureCompleteListener;
    private BatteryLevelListener batteryLevelListener;

    private ResultCallback failureCallback;
    private ResultCallback<Object> takePictureCallback;

    // 详细方法实现相关定义
    private Timer captureTimer;
    /**
     * Handle of the periodic battery report; replaced on each setBatteryLevelCallback and
     * cancelled on teardown.
     */
    ScheduledFuture<?> batteryTask;
    private ResultCallback<Object> connectCallback;
    public ResultCallback<Integer> batteryCallback;

    /**
     * Single thread, so a capture and a download never run at the same time; each waits for the
     * previous submitted job.
     */
    private ExecutorService executor;
    /**
     * Runs the connect polling tasks and the battery report task.
     */
    private ScheduledExecutorService scheduler;

    // 状态管理
    private boolean isTaking;
    /**
     * Guards only the read-and-invoke of takePictureCallback in CaptureCompleteListener.
     */
    private static final Object lock = new Object();
    /**
     * Attempts for starting or stopping the media stream.
     */
    private final int smallRetryLimit = 3;
    /**
     * Threshold for both connect polling counters; see the traces in the two runnables.
     */
    private final int retryLimit = 10;
    private int checkSessionTimes = 0;
    private int prepareSessionTimes = 0;

    /**
     * Lazily builds the single instance; the second null check inside the class lock stops two
     * racing first callers from creating two instances.
     */
    public static SdkCamera getInstance() {
        if (instance == null) {
            synchronized (SdkCamera.class) {
                if (instance == null) {
                    instance = new SdkCamera();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the session checker and both thread pools once for the life of the singleton.
     */
    private SdkCamera() {
        wifiChecker = new SdkSession();
        executor = Executors.newSingleThreadExecutor();
        scheduler = Executors.newScheduledThreadPool(4);
    }

    // The camera's address, set through MirrorEngineSecond.setOutputPath.
    private String cameraHost = "192.168.1.1";

    /**
     * Takes effect on the next reachability check made by the connect polling.
     */
    public void setCameraHost(String host) {
        cameraHost = host;
    }

    public boolean isCameraReachable() {
        return isAddressReachable(cameraHost);
    }

    /**
     * Delegates to the session checker's prepare step, so a true result means the checker accepted
     * the address, not only that it answered.
     */
    public boolean isAddressReachable(String address) {
        return wifiChecker.prepare(address);
    }

    private ScheduledFuture<?> prepareSessionTask;
    private ScheduledFuture<?> checkSessionTask;

    /**
     * Returns at once; the result arrives later on a scheduler thread through the callback. A new
     * call replaces the stored callback and cancels any polling still running from an earlier
     * call, so only the latest callback is told.
     */
    @Override
    public void connect(final ResultCallback<Object> callback) {
        connectCallback = callback;
        // 启动连接检测
        prepareSessionTimes = 0;
        if (prepareSessionTask != null) {
            prepareSessionTask.cancel(true);
            prepareSessionTask = null;
        }
        if (checkSessionTask != null) {
            checkSessionTask.cancel(true);
            checkSessionTask = null;
        }
        // The first attempt runs immediately, then again every 1000 ms until stopPrepareSession
        // cancels it.
        prepareSessionTask = scheduler.scheduleAtFixedRate(prepareSessionRunnable, 0, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * First polling stage: it looks for a reachable camera and then hands over to
     * checkWifiRunnable.
     */
    private Runnable prepareSessionRunnable = new Runnable() {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            if (Thread.currentThread().isInterrupted()) {
                LogUtils.error(logTag, "currentThread isInterrupted");
            } else {
                // If a session is already ready, success is reported on the first tick without
                // probing again.
                if (sessionReady) {
                    if (connectCallback != null) {
                        connectCallback.onSuccess(null);
                    }
                    stopPrepareSession();
                } else {
                    if (isCameraReachable()) {
                        checkSessionTimes = 0;
                        // The flag stays false until the second stage confirms the session, so
                        // isConnected is false in between.
                        sessionReady = false;
                        stopPrepareSession();
                        checkSessionTask = scheduler.scheduleAtFixedRate(checkWifiRunnable, 0, 500, TimeUnit.MILLISECONDS);
                    } else {
                        // Post-increment, so ticks with counts 0 through 10 keep polling and the
                        // 12th unreachable tick (count 11 > 10), about 11 s after connect, reports
                        // the error.
                        if (prepareSessionTimes++ > retryLimit) {
                            LogUtils.error(logTag, "prepareSession failed  ,prepareSessionTimes:" + prepareSessionTimes+"\n"+ AppUtil.getDeviceInfo());
                            if (connectCallback != null) {
                                connectCallback.onError(new RuntimeException("connect -EVENT_PREPARE_SESSION_ERROR"));
                            }
                            stopPrepareSession();
                        }
                    }
                }
            }
        }
    };

    /**
     * Second polling stage, started at 500 ms intervals once the camera is reachable; the first
     * passing check marks the session ready.
     */
    private Runnable checkWifiRunnable = new Runnable() {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            LogUtils.debug(logTag, "checkWifiConnection");
            if (wifiChecker.checkConnection()) {
                sessionReady = true;
                if (connectCallback != null) {
                    connectCallback.onSuccess(null);
                }
                stopCheckSession();
            } else {
                // Same counting as the first stage: the 12th failing check, about 5.5 s into this
                // stage, reports the error and stops polling.
                if (checkSessionTimes++ > retryLimit) {
                    LogUtils.error(logTag, "check Session.failed,reCheckSessionTimes:" + checkSessionTimes+"\n"+AppUtil.getDeviceInfo());
                    checkSessionTimes = 0;
                    if (connectCallback != null) {
                        connectCallback.onError(new Throwable("check Session.failed,reCheckSessionTimes:" + checkSessionTimes));
                    }
                    stopCheckSession();
                }
            }
        }
    };

    /**
     * Cancels the prepare task with interruption and also sets the interrupt flag of the calling
     * thread; callers that are not polling tasks save and restore that flag around this call.
     */
    private void stopPrepareSession() {

        if (prepareSessionTask != null) {
            prepareSessionTask.cancel(true);
            try {
                Thread e = Thread.currentThread();
                e.interrupt();
            } catch (Exception ex) {
                LogUtils.error(logTag, "stopPrepareSession failed");
            }
        }
    }

    /**
     * Unlike stopPrepareSession, this sets the calling thread's interrupt flag even when no check
     * task exists.
     */
    private void stopCheckSession() {

        if (checkSessionTask != null) {
            checkSessionTask.cancel(true);
        }
        try {
            Thread e = Thread.currentThread();
            e.interrupt();
        } catch (Exception ex) {
            LogUtils.error(logTag, "stopCheckSession failed");
        }

    }

    /**
     * Both the session checker and the ready flag must agree.
     */
    @Override
    public boolean isConnected() {
        return wifiChecker.isReady() && sessionReady;
    }

    @Override
    public String getSetting(String key) {
        int retVal=0;
        String value = null;
			try {
				// The key is parsed as base 16, so "1A" reads property 26.
				retVal = Integer.valueOf(key, 16);
				if(propertyControl != null) {
					value = propertyControl.getStringProperty(retVal);
				}
				Log.d(logTag, "getStringProperty retVal:" + value);
			} catch (Exception e) {
				Log.e(logTag,"getStringProperty IllegalArgumentException key:"+key);
			}
        return value;
    }

    @Override
    public boolean setProperty(String key, String value) {
        int retVal=0;
        boolean status = false;
        if (isTaking) {
            Log.e(logTag, "setStringProperty : refused,isTaking now ,invalid operation !!");
        } else {
			try {
				retVal = Integer.valueOf(key, 16);
				try {
					if(propertyControl != null) {
						status = propertyControl.setStringProperty(retVal, value);
					}
					Log.d(logTag, "setStringProperty retVal:" + status+",key:"+key+",value:"+value);
				} catch (Exception e) {
					Log.e(logTag, e.toString());
				}
			} catch (Exception e) {
				Log.e(logTag,"setStringProperty IllegalArgumentException key:"+key+",value:"+value);
			}
			if(!status){
        		LogUtils.error(logTag, "setStringProperty error; key:"+key+",value:"+value);
				// A failed write, including one made while propertyControl is null, tears down the
				// whole session through destroySession(), so sessionReady becomes false and every
				// control is dropped.
				destroySession();
			}
        }
        return status;
    }

    @Override
    public int getFrameWidth() {
       // Yields 0 when no stream control exists, before initCamera or after teardown.
       return (mediaStreamControl == null) ? 0 : mediaStreamControl.getFrameWidth();
    }

    @Override
    public int getFrameHeight() {
       return (mediaStreamControl == null) ? 0 : mediaStreamControl.getFrameHeight();
    }

    @Override
    public boolean stopMediaStream() {
        boolean ret = false;
        if (mediaStreamControl != null) {
            // Up to three attempts; the loop ends at the first one that returns true.
            for (int i = 0; !ret && i < smallRetryLimit; i++) {
                Log.d(logTag, "stopMediaStream begin");
                ret = mediaStreamControl.stopMediaStream();
                Log.d(logTag, "stopMediaStream end "+ret);
            }
            Log.d(logTag, "stopMediaStream finish  ret = "+ret);
        }
        return ret;
    }

    private MediaSource streamConfig = new MediaSource() {
        @Override
        public String getPath() {
            // raw RGBA frames, as PreviewPainter draws them
            return "RGBA";
        }
    };

    @Override
    public boolean startMediaStream(ICatchPreviewMode previewMode) {
        boolean ret = false;
        if (mediaStreamControl != null) {
            Log.d(logTag, "changeCameraMode previewMode =" + previewMode);
            for (int i = 0; ret == false && i <smallRetryLimit; i++) {
                Log.d(logTag, "changeCameraMode begin start media stream");
                ret = mediaStreamControl.startMediaStream(this.streamConfig, previewMode);
                Log.d(logTag, "changeCameraMode end  start media stream ret = " + ret);
            }
            Log.d(logTag, "changeCameraMode end  changeCameraMode ret = " + ret);
        }

        return ret;
    }

    @Override
    public PreviewControl getPreviewControl() {
        return previewControl;
    }

    /**
     * When captureControl is null the request is dropped and neither callback method is called.
     * Otherwise success arrives through CaptureCompleteListener and failure through this job or
     * CaptureTimeoutTask.
     */
    @Override
    public void takePicture(final ResultCallback<Object> callback) {
        takePictureCallback = callback;
        if (captureControl != null) {
            final ResultCallback<Object> callback2 = callback;
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    // The timeout is armed before triggering, so a trigger call that hangs is
                    // still reported as a timeout after 10 s.
                    isTaking = true;
                    startCaptureTimeout();
                    boolean ret = captureControl.triggerCapturePhoto();
                    if (ret) {
                        Log.d(logTag, "takePicture triggerCapturePhoto submit  ret: " + true);
                    } else {
                        Log.e(logTag, "takePicture triggerCapturePhoto submit  ret: " + false);
                        isTaking = false;
                        if (callback2 != null) {
                            callback2.onError(new RuntimeException("takePicture error ret=false"));
                        }
                        cancelCaptureTimeout();
                    }
                }
            });
        }
    }

    /**
     * A fresh Timer is made each time because a cancelled java.util.Timer cannot schedule again.
     */
    private void startCaptureTimeout() {
        cancelCaptureTimeout();
        captureTimer = new Timer();
        // Fires once, 10000 ms after the trigger is armed.
        captureTimer.schedule(new CaptureTimeoutTask(), 10000);
    }

    private void cancelCaptureTimeout() {
        if (captureTimer != null) {
            captureTimer.cancel();
            captureTimer.purge();
        }
    }

    /**
     * Called by the SDK when a capture finishes; clearing isTaking and cancelling the timer makes
     * a later timeout report nothing.
     */
    private class CaptureCompleteListener implements EventListener {
        @Override
        public void onEvent(StreamParams event) {
            if (takePictureCallback != null) {
                Log.d(logTag, "takePicture done eventNotify: ");
                // Read once into a local because cancelPendingTasks may clear takePictureCallback
                // from another thread without taking the lock.
                synchronized (lock) {
                    ResultCallback<Object> cb = takePictureCallback;
                    if (cb != null) {
                        cb.onSuccess(null);
                    }
                }
            }
            isTaking = false;
            cancelCaptureTimeout();

        }
    }

    /**
     * Reports an error only while isTaking is still set, so a capture already completed or
     * cancelled produces no late error.
     */
    private class CaptureTimeoutTask extends TimerTask {
        @Override
        public void run() {
            if (isTaking) {
                isTaking = false;
                Log.d(logTag, "TakePicture time out !");
                ResultCallback<Object> cb = takePictureCallback;
                if (cb != null) {
                    cb.onError(new RuntimeException("triggerCapturePhoto timeout exception .."));
                }
            }
        }
    }

    /**
     * Types with no mapping are left out, so the result may be shorter than the input.
     */
    private List<MediaFile> toSdkImageTypes(List<CBImageType> tempImageTypes) {
        List<MediaFile> list = new ArrayList<>();
        for (CBImageType tempImageType : tempImageTypes) {
            MediaFile imageType = toSdkImageType(tempImageType);
            if (imageType != null) {
                list.add(imageType);
            }
        }
        return list;
    }

    /**
     * Maps each of the three supported types to a fixed camera file path and name; any other type
     * gives null.
     */
    private MediaFile toSdkImageType(CBImageType tempImageType) {
        MediaFile imageType = null;
        switch (tempImageType) {
            case CBImageTypeOfWhite:
                imageType = new MediaFile(0, ICatchFileType.ICH_TYPE_IMAGE, "/JPG/PIC1.JPG",
                        "PIC1", 0);
                break;
            case CBImageTypeOfPolarized:
                imageType = new MediaFile(0, ICatchFileType.ICH_TYPE_IMAGE, "/JPG/PIC2.JPG",
                        "PIC2", 0);
                break;
            case CBImageTypeOfUV:
                imageType = new MediaFile(0, ICatchFileType.ICH_TYPE_IMAGE, "/JPG/PIC3.JPG",
                        "PIC3", 0);
                break;
            default:
                break;
        }
        return imageType;
    }

    /**
     * Written by downloadImages; the download job itself uses its own final copy.
     */
    List<MediaFile> pendingImageTypes;

    /**
     * Files are fetched in request order on the executor. onSuccess is called only when every
     * mapped type was downloaded and renamed; otherwise, or on an exception, onError is called.
     */
    @Override
    public void downloadImages(List<CBImageType> requestedTypes, String localDir,
                              final ValueCallback<SparseArray<DownloadFileInfo>> callback) {
        final List<CBImageType> images = requestedTypes;
        final List<MediaFile> imageTypes = toSdkImageTypes(requestedTypes);
        pendingImageTypes = imageTypes;
        final String destinationFolder = localDir;
        // With no download control nothing is called, not even onStart.
        if (downloadControl != null && pendingImageTypes != null) {
            if (callback != null) {
                callback.onStart();
            }
            executor.submit(new Runnable() {

                @Override
                public void run() {
                    try {
                        SparseArray<DownloadFileInfo> list = new SparseArray<>();
                        // One timestamp serves the whole call, so files from the same call differ
                        // only in their prefix.
                        long time = System.currentTimeMillis();
                        for (int i = 0; i < images.size(); i++) {
                            CBImageType tempImageType = images.get(i);
                            MediaFile imageType = toSdkImageType(tempImageType);
                            if (imageType == null) {
                                continue;
                            }
                            // No separator is inserted, so localDir must end with one: "dir/" plus
                            // "PIC1" gives "dir/PIC1".
                            String localPath = destinationFolder + imageType.getName();
                            Log.d(logTag, "downloadImages start ....localPath :" + localPath);
                            // Removes a leftover file from an earlier run before downloading into
                            // the same path.
                            FileUtils.deleteFile(localPath);
                            boolean isOK = downloadControl.downloadFile(imageType, localPath);
                            if (isOK) {
                                File file = new File(localPath);
                                String tempFolder = getImageTypeFolder(imageType.getName());
                                // For PIC2 at 1700000000000 ms the file becomes
                                // "polarized_1700000000000" in the same folder.
                                String newName = tempFolder + "_" + time;
                                File newFile = new File(file.getParent(), newName);
                                DownloadFileInfo dci = new DownloadFileInfo(0,
                                        CBFileType.CB_FILE_TYPE_IMAGE, tempImageType,
                                        destinationFolder, newName, 0);
                                dci.setWriter(new FileWriter(new File(dci.getFilePath(), dci.getFileName())));
                                // Clears any file already holding the new name before the rename.
                                newFile.delete();
                                boolean renameOK = file.renameTo(newFile);
                                Log.d(logTag, "newFile :" + newFile.getPath());
                                // The entry is stored only when the rename worked, so the
                                // returned path exists on disk.
                                if (renameOK) {
                                    list.put(tempImageType.getValue(), dci);
                                } else {
                                    Log.e(logTag, "downloadImages rename failed :" + newFile.getPath());
                                }
                                Log.d(logTag, "downloadImages success :" + localPath);
                            } else {
                                Log.e(logTag, "downloadImages failed :" + localPath);
                            }
                        }
                        // Compared with the count of mapped types, so unmapped types are ignored;
                        // a type requested twice lands under one SparseArray key, so the counts
                        // differ and onError is called.
                        if (list.size() == imageTypes.size()) {
                            if (callback != null) {
                                callback.onSuccess(list);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(new IchDeviceException("downloadImages failed"));
                            }
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "downloadPicture error " + e.toString());
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(new IchDeviceException("downloadImages failed"));
                        }
                    }

                }

            });
        }
    }

    /**
     * Case-insensitive match of the camera file name to the prefix used in renamed files.
     */
    public String getImageTypeFolder(String key) {
        if(key.equalsIgnoreCase("PIC1")) {
            return "white";
        } else if(key.equalsIgnoreCase("PIC2")) {
            return "polarized";
        } else if(key.equalsIgnoreCase("PIC3")) {
            return "uv";
        } else {
            return "unknown";
        }
    }

    @Override
    public void setDebugLogEnabled(boolean enabled) {
        // Enabled means debug and above are logged, disabled means errors only.
        int logLevel = enabled ? Log.DEBUG : Log.ERROR;
        LogUtils.setLogLevel(logLevel);
    }

    @Override
    public boolean initCamera() {
        boolean ok = false;
        try {
            Logger.info("SDKCamera","Start initCamera");
            CameraSession session = wifiChecker.getSession();
            if (session != null) {
                com.lannotix.wificam.customer.PlaybackControl playbackControl = session.getPlaybackControl();
                com.lannotix.wificam.customer.CameraControl cameraControl = session.getCameraControl();
                previewControl = session.getPreviewControl();
                captureControl = new CaptureControl(cameraControl);
                PropertyControl propertyControl1= session.getPropertyControl();
                propertyControl = new CameraProperties(propertyControl1,cameraControl);
                downloadControl = new DownloadControl(playbackControl);
                mediaStreamControl = new MediaStreamControl(previewControl);
                bindEventListeners();
                ok = true;
            }
        } catch (IchInvalidSessionException e) {
            Log.e(logTag, "IchInvalidSessionException,"+e.toString());
            e.printStackTrace();
        }
        return ok;
    }

    /**
     * 绑定各个事件的监听器以响应各个事件。
     */
    private void bindEventListeners() {
        // Fresh listener instances are kept in fields because removal in destroySession needs the
        // same references.
        captureCompleteListener = new CaptureCompleteListener();

        captureControl.addEventListener(ICatchEventID.ICH_EVENT_CAPTURE_COMPLETE, captureCompleteListener);

        connectionFailureListener = new ConnectionFailureListener();

        captureControl.addEventListener(ICatchEventID.ICH_EVENT_CONNECTION_DISCONNECTED, connectionFailureListener);

        batteryLevelListener = new BatteryLevelListener();

        captureControl.addEventListener(ICatchEventID.ICH_EVENT_BATTERY_LEVEL_CHANGED, batteryLevelListener);
    }

    @Override
    public void setConnectionFailureCallback(ResultCallback<Object> callback) {
        failureCallback = callback;
    }

    /**
     * Returns -1 unless a session is ready and a property control exists; the field is read once
     * into a local so a concurrent teardown cannot null it between the check and the call.
     */
    public int getBatteryLevel() {
        CameraProperties control = propertyControl;
        return (sessionReady && control != null) ? control.getBatteryElectric() : -1;
    }

    /**
     * Periodic battery report run by the scheduler; shares its reporting path with the
     * battery-change event.
     */
    private Runnable batteryRunnable = new Runnable() {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            Log.d(logTag,"run: mBatteryLevelTask");
            reportBatteryLevel();
        }
    };

    @Override
    public void setBatteryLevelCallback(ResultCallback<Integer> callback) {
        batteryCallback = callback;
        cancelBatteryTask();
        if (batteryCallback != null) {
            // First report after 3 s, then every 10 s.
            batteryTask = scheduler.scheduleAtFixedRate(batteryRunnable, 3000, 10000, TimeUnit.MILLISECONDS);
        }
    }


    /**
     * The handle is kept after cancelling; cancelling it again has no effect.
     */
    private void cancelBatteryTask() {
        if (batteryTask != null) {
            batteryTask.cancel(true);
        }
    }

    private void reportBatteryLevel() {
        // Nothing is reported until a session is ready. After teardown, getBatteryLevel returns
        // -1.
        if (sessionReady) {
            int batteryLevel = getBatteryLevel();
            if (batteryCallback != null) {
                batteryCallback.onSuccess(batteryLevel);
            }
            LogUtils.debug(logTag, "BatteryLevel:" + batteryLevel);
        }
    }

    /**
     * Reports immediately when the SDK signals a battery change, on top of the periodic reports.
     */
    public class BatteryLevelListener implements EventListener {
        @Override
        public void onEvent(StreamParams event) {
            reportBatteryLevel();
        }
    }

    @Override
    public void sendHeartbeat() {
        if (sessionReady) {
            // Hex key, parsed in base 16 like every other key.
            setProperty("D83B", "2");
        }
    }
    @Override
    public void cancelPendingTasks() {
        takePictureCallback = null;
        isTaking = false;
        // The stop methods set the caller's interrupt flag. If it was not set on entry,
        // Thread.interrupted() clears it again, so the caller's interrupt status is left as it
        // was.
        boolean wasInterrupted = Thread.currentThread().isInterrupted();
        stopPrepareSession();
        stopCheckSession();
        if (!wasInterrupted) {
            Thread.interrupted();
        }
        cancelCaptureTimeout();
    }

    @Override
    public boolean destroySession() {
        boolean ok = false;
        LogUtils.debug(logTag, "onDestroy");
        // Teardown order: sessionReady is cleared first so battery reports and getBatteryLevel
        // stop using controls. Listeners are removed while captureControl is still set, using the
        // stored references.
        sessionReady = false;
        if (captureControl != null) {
            captureControl.removeEventListener(ICatchEventID.ICH_EVENT_CAPTURE_COMPLETE, captureCompleteListener);
            captureControl.removeEventListener(ICatchEventID.ICH_EVENT_CONNECTION_DISCONNECTED, connectionFailureListener);
            captureControl.removeEventListener(ICatchEventID.ICH_EVENT_BATTERY_LEVEL_CHANGED, batteryLevelListener);
        }
        previewControl = null;
        captureControl = null;
        propertyControl = null;
        downloadControl = null;
        mediaStreamControl = null;
        cancelBatteryTask();
        boolean wasInterrupted = Thread.currentThread().isInterrupted();
        stopPrepareSession();
        if (!wasInterrupted) {
            Thread.interrupted();
        }
        // A connect poll still running after this finds no callback and reports nothing.
        connectCallback = null;
        if (wifiChecker != null) {
            ok = wifiChecker.destroy();
        }
        return ok;
    }

    /**
     * Handles the SDK's disconnect event registered in bindEventListeners.
     */
    public class ConnectionFailureListener implements EventListener {
        @Override
        public void onEvent(StreamParams event) {
            Logger.info("[Normal] -- SDKEvent: ", "--------------receive event:ConnectionFailureListener");
            Log.e(logTag, "connectionFailure");
            // Teardown runs before the callback, so the callback already sees isConnected() as
            // false and the controls as null.
            destroySession();
            if (failureCallback != null) {
                failureCallback.onError(new RuntimeException("receive event:ConnectionFailure from sdk"));
            }
        }
    }
}
