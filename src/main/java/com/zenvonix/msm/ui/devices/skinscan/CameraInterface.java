/*
 * Wraps one android.hardware.Camera for the skin-scan screens through a single shared instance
 * from getInstance. Callers use it in order: openCamera, then startPreview on a SurfaceHolder,
 * then takePicture; releaseCamera closes the device. The fields camera, parameters, previewing and
 * previewRatio are shared by every caller of the singleton, so one screen's release closes the
 * camera for all of them.
 */
package com.zenvonix.msm.ui.devices.skinscan;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.ui.devices.skinscan.matrix.CameraParamsHelper;

import java.io.IOException;

public class CameraInterface {
    private Camera camera;
    private Camera.Parameters parameters;
    /**
     * Controls takePicture. startPreview and jpegCallback set it; takePicture, releaseCamera and a
     * failed preview attach clear it.
     */
    private boolean previewing =false;
    /**
     * -1 means no preview has started since the last release; otherwise it holds the ratio from
     * the last successful startPreview.
     */
    private float previewRatio = -1;
    /**
     * -1 until openCamera succeeds; releaseCamera keeps the last opened id.
     */
    private int cameraId = -1;
    private boolean ready = false;

    private static CameraInterface instance;

    /**
     * openCamera calls onCameraOpened synchronously, and only after Camera.open returns.
     * onPictureTaken2 receives the decoded JPEG, or null when the camera returned no data.
     */
    public static interface PhotoCallback {
        void onPictureTaken2(Bitmap b);
        void onCameraOpened();
    }

    private CameraInterface() {

    }

    public synchronized static CameraInterface getInstance() {

        if (instance == null) {
            instance = new CameraInterface();
        }
        return instance;
    }

    /**
     * If Camera.open throws, the error is only logged and the callback is not invoked. In that
     * case camera and cameraId keep their previous values, so callers should check getCamera()
     * before starting a preview.
     */
    public void openCamera(PhotoCallback callback, int cameraId) {

        try{
            int checkCallPermission = AppUtils2.getContext().checkCallingOrSelfPermission(
                    "android.permission.CAMERA");
            int checkPermission = AppUtils2.getContext().getPackageManager().checkPermission("android.permission.CAMERA", "com.zenvonix.smartdevice");

            if(checkPermission == PackageManager.PERMISSION_GRANTED){
            }
            LogUtils.info("CameraInterface", "Camera start openWifi....");
            camera = Camera.open(cameraId);
            LogUtils.info("CameraInterface", "Camera openWifi....");
            this.cameraId = cameraId;
            if(callback != null){
                callback.onCameraOpened();
            }
        }catch(Exception ex){
            LogUtils.logError("CameraInterface",ex.toString());
            ex.printStackTrace();
        }
    }
    /**
     * A running preview is stopped before the preview size is changed. All settings go into the
     * local parameters and are pushed with one setParameters call, then read back so the logs show
     * the sizes the driver accepted.
     */
    public void startPreview(SurfaceHolder surfaceHolder,float previewRate){
        Log.i("CameraInterface", "doStartPreview...");
        if(previewing){
            camera.stopPreview();
        }
        if(camera != null){
            parameters = camera.getParameters();
            parameters.setPictureFormat(PixelFormat.JPEG);//图片格式
            CameraParamsHelper.getInstance().applyBaseSettings(parameters);
            CameraParamsHelper.getInstance().applyAntiBanding(parameters);
            Camera.Size pictureSize = CameraParamsHelper.getInstance().getOptimalPictureSize(parameters.getSupportedPictureSizes(), previewRate, 720);
            parameters.setPictureSize(pictureSize.width, pictureSize.height);

            Camera.Size previewSize = CameraParamsHelper.getInstance().getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), previewRate, 720);
            parameters.setPreviewSize(previewSize.width, previewSize.height);

            camera.setDisplayOrientation(90);
            CameraParamsHelper.getInstance().applyZoom(parameters);

            // Continuous-video focus is set only when the device lists it; otherwise the focus
            // mode already in parameters stays.
            if (parameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }

            camera.setParameters(parameters);
            try {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();//开启预览
            } catch (IOException e) {
                e.printStackTrace();
                previewing = false;
                return;
            }

            previewing = true;
            previewRatio = previewRate;
            parameters = camera.getParameters();
            LogUtils.info("CameraInterface", "最终设置:PreviewSize--With = " + parameters.getPreviewSize().width + "Height = " + parameters.getPreviewSize().height);
            LogUtils.info("CameraInterface", "最终设置:PictureSize--With = " + parameters.getPictureSize().width + "Height = " + parameters.getPictureSize().height);
        }
    }
    /**
     * Clears the preview callback before stopping the preview. A second call does nothing because
     * camera is then null.
     */
    public void releaseCamera(){
        if(camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
            previewRatio = -1;
            camera.release();
            camera = null;
        }
    }
    PhotoCallback pictureCallback = null;
    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        public void onShutter() {
            LogUtils.info("CameraInterface", "myShutterCallback:onShutter...");
        }
    };
    Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
            LogUtils.info("CameraInterface", "myRawCallback:onPictureTaken...");
        }
    };

    /**
     * Runs when the JPEG is ready. The preview is restarted and previewing set back to true so the
     * next takePicture works. The bitmap is delivered last and is null if data was null.
     */
    Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
            LogUtils.info("CameraInterface", "myJpegCallback:onPictureTaken...");
            Bitmap b = null;
            if(null != data){
                b = BitmapFactory.decodeByteArray(data, 0, data.length);//data是字节数据，将其解析成位图
                CameraInterface.this.camera.stopPreview();
                previewing = false;
            }
            //再次进入预览
            CameraInterface.this.camera.startPreview();
            previewing = true;

            if (pictureCallback != null) {
                pictureCallback.onPictureTaken2(b);
            }
        }
    };
    /**
     * Does nothing unless a preview is running. Clearing previewing right away means repeated taps
     * are ignored until jpegCallback restarts the preview.
     */
    public void takePicture(PhotoCallback callback){
        if(previewing && camera != null){
            camera.takePicture(shutterCallback, null, jpegCallback);
            previewing = false;
            this.pictureCallback = callback;
        }
    }

    /**
     * Reads a fresh copy from the driver on each call and caches it in the field; returns null
     * when no camera is open.
     */
    public Camera.Parameters getParameters() {
        if (camera != null) {
            parameters = camera.getParameters();
            return parameters;
        }
        return null;
    }

    public Camera getCamera(){
        return camera;
    }

    public int getCameraId() {
        return cameraId;
    }
}
