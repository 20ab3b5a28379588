/*
 * Runs a face-capture screen as a state machine kept in state, where almost every transition and
 * UI change happens in the handler's callback. Camera.Face arrays arrive as message 0 from the
 * live preview. Each array is mapped into face-view pixels and turned into a positioning hint, and
 * a single face that is centred and the right size sets STATE_READY, which lets the shutter
 * capture. The saved photo is then shown for confirmation. A second tap copies the shown view into
 * a bitmap and runs FaceDetector on a new thread, which posts either a no-face result or a found
 * result that opens ScanResultActivity.
 */
package com.zenvonix.msm.ui.devices.skinscan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.ImageUtil;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.zenvonix.msm.ui.common.widget.ItemTitlebar;
import com.zenvonix.msm.ui.common.widget.gestureview.GestureImageView;
import com.zenvonix.msm.ui.devices.skinscan.matrix.MatrixHelper;
import com.zenvonix.msm.ui.devices.skinscan.matrix.ScreenMetrics;
import com.zenvonix.msm.ui.devices.skinscan.photo.SelectPhotoActivity;
import com.umeng.analytics.MobclickAgent;

@SuppressWarnings("deprecation")
public class SkinScanActivity extends BaseActivity {
    
    /** No Face */
    private final int MSG_NO_FACE = 1000;
    /** Found Face */
    private final int MSG_FACE_FOUND = 1001;
    /** States */
    private final int STATE_ALIGNING = 2001;
    /**
     * Only getFaceHintRes sets this state, and only when one face is both sized and centred; the
     * shutter captures only in this state.
     */
    private final int STATE_READY = 2002;
    /**
     * Set on the capturing shutter tap and again when the photo is displayed; a tap in this state
     * starts still-image face detection.
     */
    private final int STATE_CAPTURED = 2003;
    /**
     * Set on the tap that starts detection and by MSG_NO_FACE; taps in this state only show a
     * toast until returnBack restores STATE_ALIGNING.
     */
    private final int STATE_NO_FACE = 2004;
    /**
     * Set when the still-image detector finds a usable face; a further tap sends MSG_RESET_FLOW
     * again.
     */
    private final int STATE_CONFIRM = 2005;

    /** CurrentState */
    private int state = 0;

    /** Camera surface view */
    CameraSurfaceView cameraView = null;

    /** Titlebar */
    ItemTitlebar titleBar;

    /** PhotoButton */
    ImageView photoButton;

    /** Face view */
    FaceView faceView;

    /** Photo Mask */
    ImageView photoMask;

    /** Tip textview */
    TextView scanTipsText;
    
    /** TempPhotoView */
    GestureImageView tempPhotoView;

    /** Shutter layout */
    RelativeLayout shutterLayout;

    /** Photo layout */
    RelativeLayout photoLayout;

    /**
     * adjustPreviewSize fills it with the screen density, and switchCamera passes it to
     * startPreview; it is -1 before onCreate runs.
     */
    float previewRatio = -1;

    /**
     * Built with the handler, so its detection results are handled on the handler's thread along
     * with all other messages.
     */
    FaceDetectListener faceListener = null;

    /**
     * faceMatrix and faceRect are reused on every getFaceHintRes call and are fully reconfigured
     * or overwritten each time.
     */
    private Matrix faceMatrix = new Matrix();

    private RectF faceRect = new RectF();

    /**
     * Largest pixel offset, checked on each axis on its own, between the face centre and the
     * target point that still counts as centred.
     */
    final float centerTolerance = 100f;

    /**
     * Refreshed from the camera id in getFaceHintRes; it selects the photo rotation and swaps the
     * direction hints.
     */
    boolean frontCamera = false;

    TextView rightTitleText;

    ImageView shutterButton;

    /**
     * Updated on every switchCamera call, including ignored ones.
     */
    long lastSwitchTime;

    /**
     * Lets start and stop act only on a real change; both methods synchronize on the activity.
     */
    boolean faceDetecting = false;

    private final Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                Camera.Face[] faces = (Camera.Face[]) msg.obj;
                faceView.setFaces(faces);
                // A new frame drops READY back to ALIGNING, and getFaceHintRes raises it again
                // only if this frame's single face is still centred.
                if (state == STATE_READY) {
                    state = STATE_ALIGNING;
                }

                //Here to check face in frame.
                if (faces == null || faces.length < 1) {
                    setScanResult(R.string.take_photo_face_empty);
                    break;
                }

                if (faces.length > 1) {
                    setScanResult(R.string.take_photo_face_multi);
                    break;
                }
                
                if (faces.length == 1) {
                    setScanResult(getFaceHintRes(faces[0].rect));
                }
                break;
            // Sent 1500 ms after onResume and after a camera switch, or at once when takePicture
            // fails; it shows the preview and restarts live detection.
            case 1:
                cameraView.setVisibility(View.VISIBLE);
                startFaceDetection2();
                state = STATE_ALIGNING;
                break;
            // Arrives after the picture is saved or after an album file is set as the cache path,
            // and swaps the live preview for the still photo.
            case MSG_CAPTURE_DONE:
                state = STATE_CAPTURED;
                shutterLayout.setEnabled(true);
                titleBar.setRightTextVisible(false);
                stopFaceDetection2();
                
                setScanResult(R.string.empty_str);
                cameraView.setVisibility(View.GONE);
                tempPhotoView.setVisibility(View.VISIBLE);
                int width = cameraView.getWidth();
                int height = cameraView.getHeight();
                // The photo is decoded at a size sampled toward the preview's size, and
                // computeScale sets the gesture view's minimum zoom for it.
                Bitmap bitmap = ImageUtil.decodeSampledBitmap(ImageUtil.getOutputPath(), width, height);
                if (bitmap != null) {
                    float scale = computeScale(bitmap, width, height);
                    tempPhotoView.setMinScale(scale);
                    tempPhotoView.setImageBitmap(bitmap);
                }
                // The shutter icon now stands for confirmation; the next tap runs still-image
                // detection.
                shutterButton.setImageResource(R.drawable.ok_circle); 
                photoMask.setImageResource(R.drawable.aligned);
                photoMask.setVisibility(View.VISIBLE);
                break;
            // Stops live detection and opens ScanResultActivity, leaving this activity open.
            case MSG_RESET_FLOW:
                stopFaceDetection2();
                startResultActivity();
                break;
            case MSG_START_DETECT:
                // The scan line animates while the photo, as currently shown in the view, is
                // captured to a bitmap and searched on a new thread, so the UI does not wait for
                // findFaces.
                scanLine.setVisibility(View.VISIBLE);
                scanLine.startAnimation(scanAnimation);
                
                scanBitmap = AppUtils2.captureView(tempPhotoView);
                initFaceDetect(scanBitmap);
                new Thread(detectRunnable).start();
                break;
            case MSG_STOP_SCAN_ANIM:
                // detectFace posts this once findFaces returns, before it posts its result.
                scanAnimation.cancel();
                scanLine.setVisibility(View.GONE);
                break;
            case MSG_NO_FACE:
                setScanResult(R.string.take_photo_face_empty);
                state = STATE_NO_FACE;
                break;
            case MSG_FACE_FOUND:
                // A usable face moves straight on to the result screen without waiting for another
                // tap.
                setScanResult(R.string.empty_str);
                state = STATE_CONFIRM;
                handler.sendEmptyMessage(MSG_RESET_FLOW);
                break;
            default:
                break;
            }
            return false;
        }
    });

    private final int MSG_PREVIEW_READY = 110;
    /**
     * These codes share one switch with 0, 1, 1000 and 1001, so they must stay distinct from those
     * values.
     */
    private final int MSG_CAPTURE_DONE = 111;
    private final int MSG_RESET_FLOW = 112;
    private final int MSG_START_DETECT = 113;
    private final int MSG_STOP_SCAN_ANIM = 114;

    private ImageView scanLine;

    private Animation scanAnimation;
    
    /**
     * Serves both the shutter area and the title bar's right text and dispatches on the view id.
     * Shutter taps move the state machine on: READY captures, CAPTURED starts detection, CONFIRM
     * opens results, and any other state shows a toast.
     */
    private class ShutterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.rl_btn_shutter:
                if (state == STATE_READY) {
                    // Setting the state and disabling the shutter block a second capture until
                    // MSG_CAPTURE_DONE or the failure path in takePicture turns the shutter back
                    // on.
                    state = STATE_CAPTURED;
                    shutterLayout.setEnabled(false);
                    takePicture();
                    stopFaceDetection2();
                    AnalyticsUtils.onEvent(activity, "Camera_shoot");
                } else if (state == STATE_CAPTURED) {
                    // While detection runs, taps only show a toast; MSG_NO_FACE or MSG_FACE_FOUND
                    // then sets the real outcome.
                    state = STATE_NO_FACE;
                    handler.sendEmptyMessage(MSG_START_DETECT);
                } else if (state == STATE_CONFIRM) {
                    handler.sendEmptyMessage(MSG_RESET_FLOW);
                    MobclickAgent.onEvent(activity, "camera_sure");
                } else {
                    AppUtils2.showToast(R.string.take_photo_no_face);
                }
                break;
            case R.id.tv_title_bar_right:
                switchCamera();
                AnalyticsUtils.onEvent(activity, "Camera_shot_switch");
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_scan);
        initViews();
        // Runs after initViews because it needs cameraView's layout params.
        adjustPreviewSize();
        bindListeners();
        faceListener = new FaceDetectListener(getApplicationContext(), handler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(activity);
        // Live detection starts 1.5 s after each resume through message 1; onDestroy removes any
        // copy still pending.
        handler.sendEmptyMessageDelayed(1, 1500);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(1);
    }

    private void initViews() {
        cameraView = (CameraSurfaceView) findViewById(R.id.camera_surfaceview);
        shutterButton = (ImageView) findViewById(R.id.iv_shutter);
        photoButton = (ImageView) findViewById(R.id.iv_photo);
        titleBar = (ItemTitlebar) findViewById(R.id.title_bar);
        titleBar.setRightTextVisible(true);
        titleBar.setLeftTextVisible(false);
        rightTitleText = (TextView) titleBar.findViewById(R.id.tv_title_bar_right);
        faceView = (FaceView) findViewById(R.id.face_view);
        photoMask = (ImageView) findViewById(R.id.iv_photo_mask);
        scanTipsText = (TextView) findViewById(R.id.tv_scan_ok_tips);
        tempPhotoView = (GestureImageView) findViewById(R.id.iv_temp_photo);
        shutterLayout = (RelativeLayout) findViewById(R.id.rl_btn_shutter);
        photoLayout = (RelativeLayout) findViewById(R.id.rl_iv_photo);
        scanLine = (ImageView) findViewById(R.id.iv_scan_line);
        
        // Moves the scan line from the top of its parent (fraction 0) to the bottom (fraction 1),
        // reversing every second and repeating until MSG_STOP_SCAN_ANIM cancels it.
        scanAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
                0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT,
                0, TranslateAnimation.RELATIVE_TO_PARENT, 1);
        scanAnimation.setDuration(1000);
        scanAnimation.setRepeatCount(Integer.MAX_VALUE);
        scanAnimation.setRepeatMode(Animation.REVERSE);
    }

    /**
     * Every hint passes through here. The ready hint shows the aligned mask and hides the face
     * boxes, any other hint shows the aligning mask and the boxes, and empty_str hides both. The
     * tip text is always made visible.
     */
    public void setScanResult(int stringId) {
        scanTipsText.setText(stringId);
        photoMask.setVisibility(View.VISIBLE);
        if (stringId == R.string.take_photo_face_ready) {
            photoMask.setImageResource(R.drawable.aligned);
            faceView.setVisibility(View.GONE);
        } else {
            photoMask.setImageResource(R.drawable.aligning);
            faceView.setVisibility(View.VISIBLE);
        }

        if (stringId == R.string.empty_str) {
            faceView.setVisibility(View.GONE);
            photoMask.setVisibility(View.GONE);
        }
        
        scanTipsText.setVisibility(View.VISIBLE);
    }

    private void bindListeners() {
        shutterLayout.setOnClickListener(new ShutterClickListener());
        rightTitleText.setOnClickListener(new ShutterClickListener());

        photoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SkinScanActivity.this,
                        SelectPhotoActivity.class);
                startActivity(intent);
                finish();
                AnalyticsUtils.onEvent(activity, "Camera_alnum");
            }
        });
    }

    /**
     * Adjust preview size to match the screen size.
     */
    private void adjustPreviewSize() {
        // Stretches the surface view to the full screen size in pixels.
        ViewGroup.LayoutParams params = cameraView.getLayoutParams();
        Point size = ScreenMetrics.getScreenSize(this);
        params.width = size.x;
        params.height = size.y;
        // The density is stored so that switchCamera can pass it to startPreview.
        previewRatio = ScreenMetrics.getDensity(this);
        cameraView.setLayoutParams(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1001 with a "currentimage" path makes that file the cache path and displays
        // it as if it had just been captured.
        if (resultCode == 1001 && data != null) {
            String tmpFile = data.getStringExtra("currentimage");
            ImageUtil.setCachePath(tmpFile);
            handler.sendEmptyMessageDelayed(MSG_CAPTURE_DONE, 0L);
        }
    }

    /**
     * Public and takes a View, so a layout click attribute can call it. With a captured photo on
     * screen it returns to the live preview and restarts detection; otherwise it closes the
     * activity.
     */
    public void returnBack(View v) {
        if (tempPhotoView.getVisibility() == View.VISIBLE) {
            tempPhotoView.setVisibility(View.GONE);
            cameraView.setVisibility(View.VISIBLE);
            titleBar.setRightTextVisible(true);
            state = STATE_ALIGNING;
            shutterButton.setImageResource(R.drawable.icon_camera3);
            startFaceDetection2();
        } else {
            try {
                finish();
                MobclickAgent.onEvent(activity, "camera_return");
            } catch (Exception e) {
                LogUtils.logError("SkinScanActivity", e.toString());
            }
        }
    }
    
    /**
     * Maps the camera's face rect into face-view pixels with a matrix set for the camera facing, a
     * 90° rotation and the view's size, then picks a hint. A mapped height above 300dp gives
     * take_photo_face_far and one below 200dp gives take_photo_face_near; position is checked only
     * between those two bounds.
     */
    private int getFaceHintRes(Rect rect) {
        int hintRes = R.string.take_photo_face_left;
        faceRect.set(rect);
        int id = CameraInterface.getInstance().getCameraId();
        if (id == Camera.CameraInfo.CAMERA_FACING_BACK) {
            frontCamera = false;
        } else if (id == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            frontCamera = true;
        }
        MatrixHelper.configure(faceMatrix, frontCamera, 90,
                faceView.getWidth(), faceView.getHeight());
        faceMatrix.mapRect(faceRect);

        float deltaX = 0f;
        float deltaY = 0f;
        if (faceRect.height() > AppUtils2.dpToPx(300f)) {
            hintRes = R.string.take_photo_face_far;
        } else if (faceRect.height() < AppUtils2.dpToPx(200f)) {
            hintRes = R.string.take_photo_face_near;
        } else {
            //For face position
            deltaX = faceRect.centerX() - AppUtils2.getDisplaySize().x / 2;
            deltaY =  faceRect.centerY() - AppUtils2.getDisplaySize().y / 2 + AppUtils2.dpToPx(90f);

            // Any in-range size first resets to ALIGNING; only the centred case raises it to
            // READY.
            state = STATE_ALIGNING;
            if (Math.abs(deltaX) <= centerTolerance && Math.abs(deltaY) <= centerTolerance) {
                state = STATE_READY;
                hintRes = R.string.take_photo_face_ready;
            } else if (deltaX > centerTolerance) {
                if (Math.abs(deltaY) <= centerTolerance) {
                    hintRes = frontCamera ? hintRes : R.string.take_photo_face_right;
                } else {
                    if (deltaY > centerTolerance) {
                        hintRes = frontCamera ? R.string.take_photo_face_up
                                : R.string.take_photo_face_down;
                    } else {
                        hintRes = frontCamera ? R.string.take_photo_face_down
                                : R.string.take_photo_face_up;
                    }
                }
            } else {
                if (Math.abs(deltaY) <= centerTolerance) {
                    hintRes = frontCamera ? R.string.take_photo_face_right : hintRes;
                } else {
                    if (deltaY > centerTolerance) {
                        hintRes = frontCamera ? R.string.take_photo_face_up
                                : R.string.take_photo_face_down;
                    } else {
                        hintRes = frontCamera ? R.string.take_photo_face_down
                                : R.string.take_photo_face_up;
                    }
                }
            }
        }

        return hintRes;
    }

    /**
     * Landscape bitmaps compare heights and portrait or square ones compare widths, always
     * dividing the larger value by the smaller. An exact width or height match then overrides that
     * result. For example, a 720×1280 bitmap in a 1080×1920 parent gives 1080/720 = 1.5, and a
     * null bitmap gives 1.0.
     */
    private float computeScale(Bitmap bitmap, int parentWidth, int parentHeight) {
        float scale = 1.0f;
        if (bitmap != null) {
        	if (bitmap.getWidth() > bitmap.getHeight()){
        		if (bitmap.getHeight() > parentHeight)
        			scale = 1.0f * bitmap.getHeight() / parentHeight;
        		else
        			scale = 1.0f * parentHeight / bitmap.getHeight();
        	} else {
        		if (bitmap.getWidth() > parentWidth)
        			scale = 1.0f * bitmap.getWidth() / parentWidth;
        		else
        			scale = 1.0f * parentWidth / bitmap.getWidth();
        	}
        	if (bitmap.getWidth() == parentWidth)
        		scale = 1.0f * bitmap.getHeight() / parentHeight;
        	if (bitmap.getHeight() == parentHeight)
        		scale = 1.0f * bitmap.getWidth() / parentWidth;
        }
        Log.d("SkinScanActivity", "the scale is:" + scale);
        return scale;
    }

    private void startResultActivity() {
        AppUtils2.startActivity(this, ScanResultActivity.class);
    }

    /**
     * If takePicture throws, the state and shutter are restored and message 1 restarts preview and
     * detection at once.
     */
    private void takePicture() {
        try {
            CameraInterface.getInstance().takePicture(photoCallback);
        } catch (Exception e) {
            LogUtils.logError("SkinScanActivity", e.toString());
            state = STATE_ALIGNING;
            shutterLayout.setEnabled(true);
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Rotates the captured frame by 90° for the back camera or 270° for the front one, passing
     * frontCamera to the rotation, and saves the result. MSG_CAPTURE_DONE is posted even when the
     * bitmap is null.
     */
    private CameraInterface.PhotoCallback photoCallback = new CameraInterface.PhotoCallback() {

        @Override
        public void onCameraOpened() {

        }

        @Override
        public void onPictureTaken2(Bitmap bitmap) {
            if (bitmap != null) {
                Bitmap newBm = null;
                if (frontCamera) {
                    newBm = ImageUtil.rotateBitmap(bitmap, 90f + 180f, frontCamera);
                } else {
                    newBm = ImageUtil.rotateBitmap(bitmap, 90f, frontCamera);
                }
                
                if (newBm != null) {
                    ImageUtil.saveBitmap(newBm);
                }
            }
            handler.sendEmptyMessageDelayed(MSG_CAPTURE_DONE, 0L);
        }
    };

    /**
     * Switch camera id 
     */
    private void switchCamera() {
        // Taps within 1500 ms of the previous tap are ignored, and because lastSwitchTime is still
        // updated, a run of fast taps keeps putting the next switch off.
        if (System.currentTimeMillis() - lastSwitchTime > 1500L) {
            stopFaceDetection2();
            // (id + 1) % 2 toggles between camera ids 0 and 1, for example 1 → 0.
            int id = (CameraInterface.getInstance().getCameraId() + 1) % 2;
            CameraInterface.getInstance().releaseCamera();
            CameraInterface.getInstance().openCamera(null, id);
            CameraInterface.getInstance().startPreview(
                    cameraView.getSurfaceHolder(), previewRatio);
            // Live detection resumes through message 1 once the new preview has had 1.5 s to
            // start.
            handler.sendEmptyMessageDelayed(1, 1500);
        }
        lastSwitchTime = System.currentTimeMillis();
    }
    
    /**
     * Starts only when the camera reports hardware face detection, meaning at least one detectable
     * face; otherwise faceDetecting stays false and no face boxes are fed.
     */
    private synchronized void startFaceDetection2() {
        if (!faceDetecting) {
            Camera.Parameters params = CameraInterface.getInstance().getParameters();
            if (params != null && params.getMaxNumDetectedFaces() > 0) {
                if (faceView != null) {
                    faceView.clearFaces();
                    faceView.setVisibility(View.VISIBLE);
                }
                CameraInterface.getInstance().getCamera().setFaceDetectionListener(faceListener);
                CameraInterface.getInstance().getCamera().startFaceDetection();
                faceDetecting = true;
            }
        }
    }

    private synchronized void stopFaceDetection2() {
        if (faceDetecting) {
            Camera.Parameters params = CameraInterface.getInstance().getParameters();
            if (params != null && params.getMaxNumDetectedFaces() > 0) {
                CameraInterface.getInstance().getCamera().setFaceDetectionListener(null);
                CameraInterface.getInstance().getCamera().stopFaceDetection();
                faceView.clearFaces();
            }
            // Cleared even when the parameters could not be read, so a later start is not blocked.
            faceDetecting = false;
        }
    }

    // ------检测人脸的类参数-------
    //the max faces that can be detected
    final int maxFaces = 10; 
    //Used to save the dataof face
    FaceDetector.Face[] detectedFaces; 
    //detector for face ;
    FaceDetector faceDetector = null;
    //the bitmap for detect
    Bitmap scanBitmap = null;

    // ---detect function---
    public void initFaceDetect(Bitmap bitmap) {
        // 这里需要手动转一下RGB_565
        scanBitmap = bitmap.copy(Bitmap.Config.RGB_565, true); 
        // The copy is made because FaceDetector works on RGB_565 bitmaps. The detector is built
        // for this bitmap's exact size, so this method must run before detectFace for each new
        // bitmap.
        int imgWidth = scanBitmap.getWidth();
        int imgHeight = scanBitmap.getHeight(); 
        
        Log.i("SkinScanActivity", "width of image = "+imgWidth+"h = "+imgHeight);
        faceDetector = new FaceDetector(imgWidth, imgHeight, maxFaces); 
        // Has room for maxFaces (10) results; findFaces fills it from index 0.
        detectedFaces = new FaceDetector.Face[maxFaces];
    }

    /**
     * Keeps a rectangle whose area is at least 10000 square pixels: 100×100 passes, while 99×100
     * (9900) is rejected.
     */
    public boolean checkFace(Rect faceRect)
    {
        int width = faceRect.width();
        int height = faceRect.height();
        
        int area = width*height;
        
        Log.i("SkinScanActivity", "width of face = "+width+  "高,h = "+height+"area of face = "+area);
       
        if (area < 10000) // 不是真正的人脸,放弃
        {
            Log.i("SkinScanActivity", "Unusefal face, give up!");
            return false;
        }else
        {
            Log.i("SkinScanActivity", "Usefal face, keep it!");
            return true;
        }
        
    }
    /**
     * Runs detectFace off the UI thread, and results come back only as handler messages.
     */
    Runnable detectRunnable = new Runnable() {
        
        @Override
        public void run() {
            detectFace();
        }
    };
    // 检测人脸的方法
    public void detectFace() {

        try
        {

            int faceCount = faceDetector.findFaces(scanBitmap, detectedFaces); // 调用人脸检测方法,并返回人脸总数
            int colorPoint = 0;

            Log.i("SkinScanActivity", "detect number of faces：n = "+faceCount); 
            
            
            handler.sendEmptyMessage(MSG_STOP_SCAN_ANIM);
            if (faceCount < 1) {
                Log.i("SkinScanActivity", "there is no face in the image");
                handler.sendEmptyMessage(MSG_NO_FACE);
            } else {
                // Each face becomes a square centred on the eye midpoint with a half-side equal to
                // the eye distance. For example, eyes 60 px apart with a midpoint at (300, 400)
                // give Rect(240, 340, 360, 460), which is 120×120 = 14400 and is kept. An eye
                // distance below 50 px always fails checkFace.
                for (int i = 0; i < faceCount; i++)
                {
                    FaceDetector.Face face = detectedFaces[i];
                    PointF eyesMP = new PointF();
                    float eyesDistance = face.eyesDistance();
                    face.getMidPoint(eyesMP);

                    int left = (int) (eyesMP.x - eyesDistance / 2);
                    int top = (int) eyesMP.y;
                    Point lp = new Point(left, top);
                    float x = eyesMP.x + (eyesDistance / 2);
                    float y = eyesMP.y;
                    Point rp = new Point((int) x, (int) y);
                    Rect faceRect = new Rect((int) (eyesMP.x- (int) eyesDistance),
                    		(int)(eyesMP.y- (int) eyesDistance), (int)(eyesMP.x+ (int) eyesDistance), 
                    		(int)(eyesMP.y+ (int) eyesDistance));
                    Log.i("SkinScanActivity", "x = " + lp.x + "y = " + lp.y);
                    if (checkFace(faceRect)) {
                    	colorPoint++;
                    }
                }
                // Only the count of usable faces is sent, and a count of zero is reported as no
                // face.
                if (colorPoint == 0) {
                    handler.sendEmptyMessage(MSG_NO_FACE);
                } else {
                    Message msg = Message.obtain();
                    msg.what = MSG_FACE_FOUND;
                    msg.obj = colorPoint;
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            // Exceptions are only logged, and no result message is posted in that case.
            LogUtils.logError("SkinScanActivity", e.toString());
        }
    }
}
