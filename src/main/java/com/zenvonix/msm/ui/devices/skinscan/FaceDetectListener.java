/*
 * Receives camera face-detection results and forwards them to the UI through a Handler. The
 * preview-frame and surface callbacks it also implements are empty.
 */
package com.zenvonix.msm.ui.devices.skinscan;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.zenvonix.cblib.common.utils.LogUtils;

public class FaceDetectListener implements Camera.FaceDetectionListener, Camera.PreviewCallback, SurfaceHolder.Callback {

    private static final String TAG = FaceDetectListener.class.getSimpleName();
    private Context context;
    private Handler handler = null;

    public FaceDetectListener(Context ctx,Handler h){
        this.context = ctx;
        this.handler = h;
    }
    /**
     * Each non-null result is posted as what 0 with the Camera.Face array as obj, so the handler
     * must be set before detection starts. A null array is only logged.
     */
    @Override
    public void onFaceDetection(Camera.Face[] faces, Camera camera) {
        LogUtils.info(TAG, "onFaceDetection");
        if(faces != null) {
            LogUtils.info(TAG, "onFaceDetection face:" + faces.length);
            Message m = handler.obtainMessage();
            m.what = 0;
            m.obj = faces;
            m.sendToTarget();
        }else{
            LogUtils.info(TAG, "onFaceDetection null face");
        }
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
