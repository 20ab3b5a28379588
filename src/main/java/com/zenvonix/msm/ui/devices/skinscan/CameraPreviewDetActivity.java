/*
 * Runs a skin-scan camera screen: a camera opened on cameraSurface sends preview frames to
 * handlePreviewFrame, which rotates each frame's luminance bytes and passes them to faceApi, and
 * faceResultTask turns the result into a hint shown in scanTips. When a single face sits centred,
 * faceHint sets readyState and the shutter takes a JPEG, which is shown in photoView and, after
 * one scan-line pass, opens ScanResultActivity. A photo picked from the album is shown the same
 * way but checked by android.media.FaceDetector on a worker thread, which reports back through
 * uiHandler messages. The shared fields state and paused link these paths: paused stops frame
 * processing, and state decides what the shutter and switch buttons do.
 */
package com.zenvonix.msm.ui.devices.skinscan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.media.FaceDetector;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonix.cblib.common.constant.DateFormats;
import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.ImageUtil;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.zenvonix.msm.ui.common.widget.gestureview.GestureImageView;
import com.zenvonix.msm.ui.devices.skinscan.matrix.CameraParamsHelper;
import com.zenvonix.msm.ui.devices.skinscan.matrix.ScreenMetrics;
import com.zenvonix.msm.ui.devices.skinscan.photo.SelectPhotoActivity;
import com.faceplusplus.api.a;

import java.io.IOException;
import java.util.List;

/**
 * Listens to clicks on its own views; the surface, preview and picture callbacks are inner fields,
 * so they all read and write this activity's state, paused and camera fields.
 */
public class CameraPreviewDetActivity extends BaseActivity implements View.OnClickListener {
    private String logTag = CameraPreviewDetActivity.class.getSimpleName();
    
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private final int takePhotoRequest = 110;
    private final int scanResultRequest = 111;
    
    /**
     * Sent by detectFace before it searches; uiHandler has no case for it, so it reaches the
     * default branch and changes nothing.
     */
    private final int detectingMessage = 113;
    private final int unusedRequest = 114;
    /**
     * Posted to uiHandler by detectFace from the worker thread, and by the capture animation's end
     * listener.
     */
    private final int noFaceMessage = 1000;         //没有找到人脸
    private final int faceFoundMessage = 1001;      //找到人脸
    
    /**
     * Values of state. It starts at 0, which matches none of them, so a shutter click does nothing
     * until openCamera sets previewingState.
     */
    private final int previewingState = 2001;        //正在预览
    private final int noFaceState = 2006;            //没有人脸
    private final int readyState = 2002;             //准备测试
    private int state = 0;
    
    SurfaceView cameraSurface = null;
	ImageView shutterButton;
	RelativeLayout shutterLayout;
	RelativeLayout photoLayout;
	RelativeLayout switchLayout;
    
	/**
	 * Takes the latest faceInfos on every processed frame, and is hidden while a photo is shown or
	 * the face is aligned.
	 */
	FaceMask faceMask = null;      //半透明的脸
	
	GestureImageView photoView;               //用于裁切当前相册里的一张图片
	
    ImageView scanLine;            //扫描线
    Animation scanAnimation;
	
    ImageView backButton;
    TextView scanTips;
    
    /**
     * The HandlerThread is started in initView and quit in onDestroy.
     */
    HandlerThread detectThread = null;
    Handler detectHandler = null;
    Runnable detectRunnable = null;
    /**
     * Set up in initView, configured again on every processed frame, and passed the activity in
     * onDestroy.
     */
    a faceApi = null;
    
    /**
     * Created during construction on the main thread, so detection results posted from worker
     * threads are handled on the UI thread here.
     */
    Handler uiHandler = new Handler(new Handler.Callback() {
        
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case noFaceMessage:
                    //未发现人脸
                    setScanResult(R.string.take_photo_no_face);
                    // With noFaceState, the next shutter click runs analyzeAlbumPhoto again, and
                    // the switch button returns to live preview.
                    state = noFaceState;
                    shutterLayout.setEnabled(true);
                    stopScanAnimation();
                    break;
                case faceFoundMessage:
                    //发现人脸
                    setScanResult(R.string.empty_str);
                    //检测到人脸，暂停预览帧处理
                    paused = true;
                    stopScanAnimation();
                    shutterLayout.setEnabled(true);
                    openScanResult();//发现人脸立即进行分析，不需要验证
                    break;
                default :
                    break;
            }
            
            return false;
        }
    });
    /**
     * Set true when the album picker opens and false once a captured photo is shown.
     */
    private boolean fromAlbum = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camerapreview);
        // initView runs before bindViews, but scanTips and photoMask are only used by surface
        // callbacks, clicks and animations, which all come after onCreate returns.
        initView();
        bindViews();
        addListener();
    }
    
    @Override
    public void initView() {
        cameraSurface = (SurfaceView) findViewById(R.id.camera_surfaceview);
        cameraSurface.setKeepScreenOn(true);
        // The camera's lifetime follows the surface: surfaceCreated opens it and surfaceDestroyed
        // releases it.
        cameraSurface.getHolder().addCallback(surfaceCallback);
        
        faceMask = (FaceMask) findViewById(R.id.mask);
        // The face rectangle is drawn only when the debug flag is on.
        faceMask.setShowFaceRect(DateFormats.debugEnabled);
        
        shutterButton = (ImageView) findViewById(R.id.iv_shutter);
        shutterLayout = (RelativeLayout) findViewById(R.id.rl_btn_shutter);
        photoLayout = (RelativeLayout) findViewById(R.id.rl_iv_photo);
        switchLayout = (RelativeLayout) findViewById(R.id.rl_switch);
        photoView = (GestureImageView) findViewById(R.id.iv_gesture_photo);
        scanLine = (ImageView) findViewById(R.id.iv_scan_line);
        backButton = (ImageView) findViewById(R.id.iv_back);
        
        // Gets its own looper, so detectHandler runs posted work off the UI thread.
        detectThread = new HandlerThread("dt");
        detectThread.start();
        detectHandler = new Handler(detectThread.getLooper());

        faceApi = new a();
        // A false return is only logged; setup goes on either way.
        if (!faceApi.a(this, "YOUR_FACEPP_API_KEY")) {
            Log.e(logTag, "init error ");
        }
        faceApi.a(true);

        // Sizes the surface and mask before the surface is first created.
        adjustPreviewLayout();
    }
    
    @Override
    public void addListener() {
        shutterLayout.setOnClickListener(this);
        switchLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        cameraSurface.setOnClickListener(this);
        photoView.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera_surfaceview:
                //聚焦
                if(!isValidClick()) {
                    break;
                }
                if (camera != null) {
                    // Starts one focus pass and passes no completion callback.
                    camera.autoFocus(null);
                }
                break;
            case R.id.iv_gesture_photo:
                //模拟旋转相机预览图
                if (previewBitmap != null) {
                    // Each tap turns the shown bitmap a further 90 degrees; setImageBitmap runs
                    // even when previewBitmap is null.
                    previewBitmap = ImageUtil.rotateBitmap(previewBitmap, 90, false);
                }
                photoView.setImageBitmap(previewBitmap);
                break;
            case R.id.rl_switch:
                //切换摄像头
                if (AppUtils2.isIntervalElapsed() == false) {
                    break;
                }
                // While a photo is on screen (noFaceState), the switch button returns to live
                // preview instead of changing cameras.
                if (state == noFaceState) {
                    resetToPreview();
                } else {
                    switchCamera();
                }
                AnalyticsUtils.onEvent(activity, "camera_switch");
                break;
            case R.id.rl_btn_shutter:
                //拍照，分析当前相册中的图片，准备确定
                if (state == previewingState) {
                    AppUtils2.showToast(R.string.take_photo_no_face);
                } else if (state == readyState && isValidClick()) {
                    shutterLayout.setEnabled(false);
                    // Stops frame analysis, so faceHint cannot change state while the picture is
                    // being taken.
                    paused = true;
                    doTakePicture();
                    AnalyticsUtils.onEvent(activity, "Camera_shoot");
                } else if (state == noFaceState) {
                    // The button stays disabled until uiHandler gets detectFace's result and
                    // enables it again.
                    shutterLayout.setEnabled(false);
                    analyzeAlbumPhoto();
                }
                break;
            case R.id.rl_iv_photo:
                //选取相册
                fromAlbum = true;
                Intent intent = new Intent(this, SelectPhotoActivity.class);
                startActivityForResult(intent, takePhotoRequest);
                AnalyticsUtils.onEvent(activity, "Camera_alnum");
                break;
            case R.id.tv_title_bar_right:
                switchCamera();
                break;
            default :
                break;
        }
    }
    
    //进入肌肤测试结果页面
    private void openScanResult() {
        AppUtils2.startActivityForResult(this, ScanResultActivity.class, scanResultRequest, null);
        // The camera is released after the result screen is started; resetToPreview brings it back
        // when that screen returns RESULT_OK.
        releaseCamera();
    }
    
    /**
     * Captures photoView as displayed, so any taps that rotated the photo are included.
     * initFaceDetect must run before detectTask because it sets up faceDetector and faces for this
     * bitmap's size. The search runs on a new Thread, and the scan line loops until uiHandler
     * stops it.
     */
    private void analyzeAlbumPhoto() {
        AnalyticsUtils.onEvent(activity, "Camera_album_analysis");
        startScanLoop();
        detectBitmap = AppUtils2.captureView(photoView);
        ImageUtil.saveBitmap(detectBitmap);
        initFaceDetect(detectBitmap); // initialize
        new Thread(detectTask).start();
    }
    
    /**
     * The animation is created once and moves the line from the top of the parent (0) to its
     * bottom (1). REVERSE makes each repeat run back up. For example, startScanAnimation(1000, 1,
     * l) plays down for one second and back up for one second, then calls l.onAnimationEnd. The
     * listener is replaced on every call, and null clears it. This matters because
     * stopScanAnimation calls cancel, which notifies whatever listener is set, and the capture
     * listener sends faceFoundMessage.
     */
    private void startScanAnimation(int durationInMs, int loopCount, AnimationListener listener) {
        if (scanAnimation == null) {
            scanAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
            scanAnimation.setRepeatMode(Animation.REVERSE);
        }
        if (listener != null) {
        	scanAnimation.setAnimationListener(listener);
        } else {
        	scanAnimation.setAnimationListener(null);
        }
        scanAnimation.setDuration(durationInMs);
        scanAnimation.setRepeatCount(loopCount);
        scanLine.setVisibility(View.VISIBLE);
        scanTips.setText("");
        scanLine.startAnimation(scanAnimation);
    }
    
    private void startScanLoop() {
    	// Integer.MAX_VALUE repeats keep the line moving until stopScanAnimation is called.
    	startScanAnimation(1000, Integer.MAX_VALUE, null);
    }
    
    /**
     * cancel and reset return the animation to its start, so the next startScanAnimation begins
     * from the top.
     */
    private void stopScanAnimation() {
    	if(scanAnimation != null) {
            scanAnimation.cancel();
            scanAnimation.reset();
            scanLine.clearAnimation();
    	}
        scanLine.setVisibility(View.GONE);
    }
    
    FaceDetector faceDetector = null; // FaceDetector 类是 face feature 集合的一部分，用于在位图中检测人类脸部的存在。
    final int maxFaces = 10; // 限制设置为最多检测maxFaces张人脸
    FaceDetector.Face[] faces;
    private Bitmap detectBitmap = null; // 用于人脸检测的位图
    public void initFaceDetect(Bitmap bitmap) // 初始化人脸检测
    {
        // FaceDetector.findFaces only accepts RGB_565 bitmaps, so the input is copied into that
        // format, and detectFace later searches this copy.
        detectBitmap = bitmap.copy(Bitmap.Config.RGB_565, true); // bitmap 复制模式，并非 rgb_888 模式
        int imageWidth = detectBitmap.getWidth(); // getWidth()是取得图片宽度的方法。
        int imageHeight = detectBitmap.getHeight(); // getHeight()是取得图片高度的方法。
        Log.i(logTag, "width of image = " + imageWidth + "h = " + imageHeight); // 日志输出，方便调试
        // The detector is sized for this bitmap, so it must be rebuilt whenever detectBitmap
        // changes size; analyzeAlbumPhoto does this before every search.
        faceDetector = new FaceDetector(imageWidth, imageHeight, maxFaces);// 初始化faceDetector对象，分配检测人脸大小尺寸数量
        faces = new FaceDetector.Face[maxFaces]; // 创建存放检测结果的数组
    }
    
    private void showAlbumImage(String resultImage) {
        // Loads the picked image from its path with its orientation corrected, then shows it like
        // a captured photo.
        Bitmap albumBitmap = ImageUtil.loadRotatedBitmap(resultImage);
        showPhoto(albumBitmap);
    }

    /**
     * Switches the screen from live preview to a still photo. Hiding a SurfaceView destroys its
     * surface, so surfaceDestroyed runs and the camera is released. noFaceState makes the shutter
     * analyse this photo and the switch button go back to preview. previewBitmap keeps the photo
     * for the rotate-on-tap handler.
     */
    private void showPhoto(Bitmap bitmap) {
    	previewBitmap = bitmap;
        // 显示照片
        photoView.setImageBitmap(bitmap);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);// 居中裁剪填满控件
        photoView.setVisibility(View.VISIBLE);
        scanTips.setText("");
        paused = true;
        cameraSurface.setVisibility(View.GONE);
        faceMask.setVisibility(View.GONE);
        state  = noFaceState;
    }
    
    /**
     * 切换摄像头时复位显示区域
     */
    private void resetToPreview() {
        photoView.setVisibility(View.GONE);
        cameraSurface.setVisibility(View.VISIBLE);
        faceMask.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.exchange);
        paused = false;
        state = previewingState; 
        shutterButton.setImageResource(R.drawable.icon_camera3);
    }

    /**
     * 判断检测出来的人脸是否有用，去掉面积过小的
     * @param faceRect 人脸矩形
     * @return——如果人脸有用返回true。
     */
    public boolean checkFace(Rect faceRect) {
        int faceWidth = faceRect.width(); // 脸部矩形宽度
        int faceHeight = faceRect.height(); // 脸部矩形高度
        int faceArea = faceWidth * faceHeight; // 脸的面积
        Log.i(logTag, "width of face = " + faceWidth + "高,h = " + faceHeight + "area of face = " + faceArea); // 日志打印面积宽度高度
        if (faceArea < 10000) { // 如果小于10,000则为无效人脸
            Log.i(logTag, "Unusefal face, give up!");// 无效脸
            return false;
        } else {
            Log.i(logTag, "Usefal face, keep it!"); // 可用脸
            return true;
        }
    }

    /**
     * Runs on the worker thread started by analyzeAlbumPhoto, and reports only through uiHandler
     * messages, never by touching views. It sends faceFoundMessage if any detected face passes
     * checkFace; any exception, such as a missing detector, is reported as noFaceMessage.
     */
    public void detectFace() {
        // 检测人脸
        try {
            uiHandler.sendEmptyMessage(detectingMessage);
            // Fills faces from index 0 and returns how many it filled, at most maxFaces, so the
            // loop reads only that many entries.
            int numberOfFaceDetected = faceDetector.findFaces(detectBitmap, faces);
            Log.i(logTag, "detect number of faces：n = " + numberOfFaceDetected);
            int validCount = 0; // 有效人脸数
            if (numberOfFaceDetected < 1) { // 没有检测到人脸
                Log.i(logTag, "there is no face in the image");
                uiHandler.sendEmptyMessage(noFaceMessage);
            } else {
                for (int i = 0; i < numberOfFaceDetected; i++) {
                    FaceDetector.Face face = faces[i];
                    PointF midFacePoint = new PointF(); // 脸部点的定义
                    float eyeDistance = face.eyesDistance(); // 两眼的距离
                    face.getMidPoint(midFacePoint); // 脸部点的中点
                    // Cast to int, so the rectangle's half-side is the eye distance rounded down.
                    int faceEyeDistance = (int) eyeDistance;// 脸部左眼，右眼距离，半幅
                    Rect faceRect = new Rect((int) (midFacePoint.x - faceEyeDistance), (int) (midFacePoint.y
                            - faceEyeDistance), (int) (midFacePoint.x + faceEyeDistance), (int) (midFacePoint.y
                            + faceEyeDistance));
                    if (checkFace(faceRect)) { // 脸的大小有效则计数
                        validCount += 1;
                    }
                }
                if (validCount == 0) {
                    uiHandler.sendEmptyMessage(noFaceMessage);
                } else {
                    uiHandler.sendEmptyMessage(faceFoundMessage);
                }
            }
        } catch (Exception e) {
            LogUtils.logError(logTag, e.toString());
            uiHandler.sendEmptyMessage(noFaceMessage);
        }
    }
    
    Runnable detectTask = new Runnable() {
        
        @Override
        public void run() {
            detectFace();
        }
    };
    
    //------------------------------------------------------------------------------
    //相机预览成像区调整，铺满屏幕宽度，顶部对齐
    //------------------------------------------------------------------------------
    
    private int previewWidth = 640;
    private int previewHeight = 480;
    
    private void adjustPreviewLayout() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = (int) ((previewWidth * screenWidth) / (previewHeight * 1.0f));
        
        FrameLayout.LayoutParams params =
            new FrameLayout.LayoutParams(screenWidth, screenHeight);
        params.gravity = Gravity.TOP;
        // Surface and mask share the same params, so the mask overlay lines up with the preview;
        // faceHint measures against this surface size.
        cameraSurface.setLayoutParams(params);
        faceMask.setLayoutParams(params);
    }
    
    //-------------------------------------------------------------------------------
    // 照相机预览捕捉，Camera对象，反馈一幅实时画面，打开相机预览捕捉，核心
    //-------------------------------------------------------------------------------
    private Bitmap previewBitmap = null; // 当前显示的照片
    
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogUtils.info(logTag, "surfaceDestroyed");
            releaseCamera();
        }
        
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogUtils.info(logTag, "surfaceCreated");
            openCamera();
        }
        
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LogUtils.info(logTag, "surfaceChanged");
            
        }
    };

    /**
     * openCamera runs from surfaceCreated on the main thread, so android.hardware.Camera delivers
     * these frames on the main looper.
     */
    PreviewCallback previewCallback = new PreviewCallback() {
        /** 相机预览帧回调 */
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            handlePreviewFrame(data, camera);
        }
    };
    
    /**
     * Starts at 1 and drops to 0 on single-camera devices. frontFacing is true exactly when
     * cameraId equals CAMERA_FACING_FRONT, which is 1.
     */
    private int cameraId = 1;
    /**
     * Saved by doStartPreview after a successful reconfiguration.
     */
    private float previewRatio = -1;
    /**
     * Does nothing while a camera is already open, so callers must releaseCamera first to reopen.
     * If open fails, it cleans up and returns with state unchanged. cameraParams is read back
     * after setParameters so handlePreviewFrame uses the preview size the driver accepted.
     * setDisplayOrientation only turns the on-screen preview; frame bytes still arrive in sensor
     * orientation, which is why handlePreviewFrame rotates them.
     */
    private void openCamera() {
        LogUtils.info(logTag, "openCamera");

        // 先判断是否已经打开了摄像头
        if (camera == null) {
            // 判断设备存在可用的摄像头数量，如果是一个的话id=0
            if(Camera.getNumberOfCameras() == 1) {
                cameraId = 0;
            }
            try {
            	camera = Camera.open(cameraId);
            	frontFacing = (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraId);
            } catch (Exception e) {
                LogUtils.logError(logTag, e.toString());
                releaseCamera();
                return;
            }
            
            // 设置预览界面
            android.hardware.Camera.Parameters params = camera.getParameters();
            params.setPictureFormat(ImageFormat.JPEG);
            
            Size size = chooseBestSize(params.getSupportedPreviewSizes(), 1);
            params.setPreviewSize(size.width, size.height);
            camera.setParameters(params);
            cameraParams = camera.getParameters();
            
            camera.setDisplayOrientation(90);                   // 设置预览时放置的角度，不设置这个的话。相机屏幕就横着预览
            camera.setPreviewCallback(previewCallback);         // PreviewCallback回调onPreviewFrame，取得预览帧数据
            try {
            	camera.setPreviewDisplay(cameraSurface.getHolder()); // 设置此摄像机是使用的SurfaceHolder
                camera.startPreview(); // 将预览显示在屏幕上。
                // These flags change only if startPreview succeeds; an IOException is printed and
                // leaves them as they were.
                state = previewingState;
                previewing = true;
                paused = false;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Callbacks are cleared before stopPreview and release, so no frame arrives for a released
     * camera. Setting camera to null lets openCamera open a new one.
     */
    private void releaseCamera()
    {
        if (camera != null) {
            // here to release camera resources
            camera.setPreviewCallback(null);
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            camera.lock();
            camera.release();
            camera = null;
        }
        previewing = false;
    }
    
    // 选取宽度最接近屏幕宽度乘以scale的尺寸
    private Size chooseBestSize(List<Size> sizes, int scale) {
        Size best = null;
        if (sizes != null && sizes.size() > 0)
        {
            final int width = AppUtils2.getScreenWidth() * scale;
            int[] incrementVals = new int[sizes.size()];
            int index = 0;
            for (Size item : sizes)
            {
                incrementVals[index] = Math.abs(item.width - width);
                index++;
            }
            int sIndex = 0;
            int sVal = 0;
            for (int i = 0; i < incrementVals.length; i++)
            {
                if (i == 0)
                {
                    sVal = incrementVals[i];
                    sIndex = 0;
                }
                else if (incrementVals[i] < sVal)
                {
                    sVal = incrementVals[i];
                    sIndex = i;
                }
            }
            best = sizes.get(sIndex);
        }
        return best;
    }
    //预览
    private Camera.Parameters cameraParams;
    private Camera camera = null;
    /**
     * Static, so the value is shared by every instance of this activity.
     */
    private static volatile boolean previewing = false;
    /**
     * When true, handlePreviewFrame skips frames; it is set by capture, photo display, face found
     * and onPause.
     */
    private boolean paused = false;

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false; 
    }
    
    /**
     * Releases a camera that is still open, detaches the surface callback so no late
     * surfaceCreated reopens it, then shuts down faceApi and the detection thread.
     */
    @Override
    protected void onDestroy() {
        if (camera != null) {
            // here to release camera resources
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            previewing = false;
        }
        cameraSurface.getHolder().removeCallback(surfaceCallback);
        faceApi.a(this);
        detectThread.quit();
        super.onDestroy();
    }

    /**
     * Reconfigures an already open camera: it stops any running preview, applies the helper's
     * base, exposure and zoom settings, picks picture and preview sizes for the given ratio with
     * 720 as the size bound, and restarts the preview. On an IOException it returns with
     * previewing false and previewRatio unchanged.
     */
    public void doStartPreview(SurfaceHolder holder, float ratio) {
        Log.i(logTag, "doStartPreview...");
        if (previewing) {
            camera.stopPreview();
        }
        if (camera != null) {
            try {
                cameraParams = camera.getParameters();
                cameraParams.setPictureFormat(ImageFormat.JPEG);

                CameraParamsHelper.getInstance().applyBaseSettings(cameraParams);
                CameraParamsHelper.getInstance().applyExposure(cameraParams);

                Size bestPictSize = CameraParamsHelper.getInstance().chooseBestPictureSize(
                        cameraParams.getSupportedPictureSizes(), ratio, 720);
                cameraParams.setPictureSize(bestPictSize.width, bestPictSize.height);

                Size bestpreviewSize = CameraParamsHelper.getInstance().chooseBestPreviewSize(
                        cameraParams.getSupportedPreviewSizes(), ratio, 720);
                cameraParams.setPreviewSize(bestpreviewSize.width, bestpreviewSize.height);
                camera.setDisplayOrientation(90);

                CameraParamsHelper.getInstance().applyZoom(cameraParams);

                // 对焦模式
                List<String> focusModes = cameraParams.getSupportedFocusModes();
                // "continuous-video" is the string value of FOCUS_MODE_CONTINUOUS_VIDEO; the mode
                // is set only if the device lists it.
                if (focusModes.contains("continuous-video")) {
                    cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
                camera.setParameters(cameraParams);

                camera.setPreviewDisplay(holder);
                camera.startPreview();
                state = previewingState;
                
            } catch (IOException e) {
                e.printStackTrace();
                previewing = false;
                return;
            }
            previewing = true;
            previewRatio = ratio;
            cameraParams = camera.getParameters();
            LogUtils.info(logTag,"最终设置:PreviewSize--With = " + cameraParams.getPreviewSize().width + "Height = "
                    + cameraParams.getPreviewSize().height);
        }
    }

    /* doTakePicture 拍照 */
    public void doTakePicture() {
        if (previewing && (camera != null)) {
            try {
                cameraParams = camera.getParameters();
                cameraParams.setPictureFormat(ImageFormat.JPEG);
                // 设置相机的图片尺寸,进一步设定,不考虑太小的相机预览图尺寸
                float ratio = ScreenMetrics.screenRatio(this);
                Size bestPictSize = CameraParamsHelper.getInstance().chooseBestPictureSize(
                        cameraParams.getSupportedPictureSizes(), ratio, 720);
                cameraParams.setPictureSize(bestPictSize.width, bestPictSize.height);
                Size bestpreviewSize = CameraParamsHelper.getInstance().chooseBestPreviewSize(
                        cameraParams.getSupportedPreviewSizes(), ratio, 720);
                cameraParams.setPreviewSize(bestpreviewSize.width, bestpreviewSize.height);
                camera.setParameters(cameraParams);
            } catch (Exception e) {
                LogUtils.logError(logTag, e.toString());
            }
            // 设置快门和相机参数调优，完成拍照
            camera.takePicture(shutterCallback, null, jpegCallback);
        }
    }
    
    /**
     * Clicks within 1500 ms of the last one are ignored. The old camera must be released first,
     * because openCamera does nothing while camera is non-null.
     */
    private void switchCamera() {
        if (isValidClick(1500)) {
            if (Camera.getNumberOfCameras() == 1) {
                LogUtils.error("只有后置摄像头，不能切换");
            } else {
                releaseCamera();
                if(1 == cameraId){
                    cameraId = 0;
                }else{
                    cameraId = 1;
                } 
                openCamera();
            }
        }
    }
    
    /**
     * Only logs the shutter moment.
     */
    ShutterCallback shutterCallback = new ShutterCallback() {
        /** the call back method of shutter * */
        @Override
        public void onShutter() {
            LogUtils.info(logTag, "myShutterCallback:onShutter...");
        }
    };

    PictureCallback rawCallback = new PictureCallback() {
        /**
         * 拍摄的未压缩图象数据的回调接口
         */
        @Override
        public void onPictureTaken(byte[] _data, Camera _camera) {
            LogUtils.info(logTag, "myRawCallback:onPictureTaken...");
        }
    };

    /** 拍摄的压缩后数据的回调接口 在此处显示照片并开始分析 */
    PictureCallback jpegCallback = new PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            LogUtils.info(logTag, "myJpegCallback:onPictureTaken...");
            
            if (null != data) {
                Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);// data是字节数据，将其解析成位图

                CameraPreviewDetActivity.this.camera.stopPreview();
                CameraPreviewDetActivity.previewing = false;
                Bitmap rotateBitmap;
                if (frontFacing) {
                    rotateBitmap = ImageUtil.rotateBitmap(b, 270, frontFacing);// 图片矫正
                } else {
                    rotateBitmap = ImageUtil.rotateBitmap(b, 90, frontFacing);// 图片矫正
                }

                if (rotateBitmap != null) {
                    // 将处理过的图片显示在界面上，并可进行裁剪
                    ImageUtil.saveBitmap(rotateBitmap);
                    showPhoto(rotateBitmap);// showPhoto负责显示图片
                    fromAlbum = false;
                    startScanAnimation(1000, 1, new AnimationListener() {
                        
                        @Override
                        public void onAnimationStart(Animation animation) {}
                        
                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                        
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            uiHandler.sendEmptyMessage(faceFoundMessage);
                        }
                    });
                }
            } else {
                CameraPreviewDetActivity.this.camera.startPreview();
                previewing = true;
                state = previewingState;
            }
            shutterLayout.setEnabled(true);
        }
    };
    
    a.a_2[] faceInfos;
    boolean frontFacing = false;
    private int minFaceSize = 0;
    /**
     * Runs for each preview frame unless paused or the camera is not yet configured. The callback
     * is detached while the frame is processed, so frames are not handled while work is in
     * progress, and reattached only if previewing is still true, because releaseCamera clears that
     * flag. Results go to the UI through the faceInfos field and faceResultTask.
     */
    public void handlePreviewFrame(final byte[] buffer, final Camera camera) {
        //处理YUV数据回调
        //处理期间暂停预览回调
        if (paused || cameraParams == null) {
            return;
        }
        camera.setPreviewCallback(null);

        Size size = cameraParams.getPreviewSize();

        // 取出亮度数据并旋转90度
        byte[] imageData = new byte[size.width * size.height];// 建立一等缓冲相同大小的，存储旋转90度之后的数据，
        int k = 0;
        // Reads the columns from last to first, each from bottom to top, giving an image
        // size.height wide and size.width tall. For a 4 x 2 frame, the output rows are [7,3],
        // [6,2], [5,1], [4,0] as buffer indices.
        for (int i = size.width - 1; i >= 0; i--) {// 逆时针旋转，所以需要从最后一列而来，进行按列赋值
            for (int j = size.height - 1; j >= 0; j--) {
                imageData[k] = buffer[j * size.width + i];// 向右下角行列坐标方向赋值
                k++;
            }
        }

        faceApi.a(true);
        faceApi.b(true);
        // size.height is the width of the rotated image. With 480 and minFaceRatio 0.3 this gives
        // 144; that first value is cached and reused for later frames.
        faceApi.a(minFaceSizeFor(size.height));
        faceInfos = faceApi.a(imageData, size.height, size.width);
        runOnUiThread(faceResultTask);

        if (previewing) {
            this.camera.setPreviewCallback(previewCallback); //注意previewCallback还会被调用
        }
    }
    
    /**
     * Returns round(width x minFaceRatio), computed once; it stays 0 while that product rounds to
     * 0, as with width 1 (0.3 rounds to 0).
     */
    private int minFaceSizeFor(int width) {
        if (minFaceSize == 0 && Math.round(width * minFaceRatio) > 0) {
            minFaceSize =  Math.round(width * minFaceRatio);
        }
        return minFaceSize;
    }
    
    private float minFaceRatio = 0.3f;
    /**
     * Runs on the UI thread after each processed frame. readyState is dropped first, so readiness
     * must be earned again by faceHint on this frame. No faces gives the empty hint, more than one
     * gives the multiple-faces hint, and exactly one passes its b, c, d and e fields to faceHint
     * as left, top, right and bottom.
     */
    Runnable faceResultTask = new Runnable() {
        @Override
        public void run() {
            faceMask.setFaceInfo(faceInfos);
            if (state == readyState) {
                state = previewingState;
            }

            if (faceInfos == null || faceInfos.length < 1) {
                setScanResult(R.string.take_photo_face_empty);
            } else if (faceInfos.length > 1) {
                setScanResult(R.string.take_photo_face_multi);
            } else if (faceInfos.length == 1) {
                a.a_2 face = faceInfos[0];
                setScanResult(faceHint(face.b, face.c, face.d, face.e));
            }
        }
    };
    
    /**
     * The ready hint shows the aligned image and hides the face mask; any other hint shows the
     * aligning image and the mask. The empty string hides both, while the tip text stays visible.
     */
    public void setScanResult(int stringId) {
    	scanTips.setText(stringId);
    	photoMask.setVisibility(View.VISIBLE);
    	if(stringId == R.string.take_photo_face_ready) {
        	photoMask.setImageResource(R.drawable.aligned);
        	faceMask.setVisibility(View.GONE);
    	} else {
        	photoMask.setImageResource(R.drawable.aligning);
        	faceMask.setVisibility(View.VISIBLE);
    	}
        
    	if (stringId == R.string.empty_str) {
    	    faceMask.setVisibility(View.GONE);
            photoMask.setVisibility(View.GONE);
    	}
        scanTips.setVisibility(View.VISIBLE);
    }
    
    private Matrix previewMatrix = new Matrix();
    /**
     * Reused on each call, so no RectF is allocated per frame.
     */
    private RectF faceRect = new RectF();
    /**
     * Allowed distance in pixels, on each axis, between the face centre and the centre of the
     * preview.
     */
    final float faceThreshold = 100.0f;
    // 根据人脸在预览区的位置和大小返回提示文字
    private int faceHint(float left, float top, float right, float bottom) {
        int result = R.string.take_photo_face_right;
        float width = cameraSurface.getWidth();
        float height = cameraSurface.getHeight();
        faceRect.set(left * width, top * height, right * width, bottom * height);
        if (faceRect.width() > (AppUtils2.getScreenWidth() / 1.4f)) {
            result = R.string.take_photo_face_far;
        } else if (faceRect.width() < (AppUtils2.getScreenWidth() / 3.4f)) {
            result = R.string.take_photo_face_near;
        } else {
            float faceCenterX = faceRect.centerX();
            float faceCenterY = faceRect.centerY();
            // Horizontal centre is half the screen width, vertical centre is half the surface
            // height.
            float xOffset = (AppUtils2.getScreenWidth() * 0.5f) - faceCenterX;
            float yOffset = (height * 0.5f) - faceCenterY;
            
            state = previewingState;
            if (Math.abs(xOffset) <= faceThreshold && Math.abs(yOffset) <= faceThreshold) {
                state = readyState;
                result = R.string.take_photo_face_ready;
            } else if (xOffset > faceThreshold) {
                // A positive xOffset means the face is left of centre; the left and right hints
                // swap for the front camera because its preview is mirrored.
                result = (frontFacing == false) ? R.string.take_photo_face_left
                        : R.string.take_photo_face_right;
            } else if (xOffset < -faceThreshold) {
                result = (frontFacing == false) ? R.string.take_photo_face_right
                        : R.string.take_photo_face_left;
            } else if (yOffset > faceThreshold) {
                result = R.string.take_photo_face_down;
            } else if (yOffset < -faceThreshold) {
                result = R.string.take_photo_face_up;
            } else {
                result = R.string.empty_str;
            }
        }
        
        return result;
    }
    
    ImageView photoMask;
    private void bindViews() {
        // These two views are used only by setScanResult and the scan animation, both of which run
        // after onCreate.
        photoMask = (ImageView) findViewById(R.id.iv_photo_mask);
        scanTips = (TextView) findViewById(R.id.tv_scan_ok_tips);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(logTag, "onActivityResult");
        if (requestCode == takePhotoRequest && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String resultImage = data.getStringExtra("currentimage");
                shutterButton.setImageResource(R.drawable.ok_circle);
                showAlbumImage(resultImage);
            }
        } else if (requestCode == this.scanResultRequest && resultCode == Activity.RESULT_OK) {
            resetToPreview();//测试完了重来一次才对
        }
    }
}
