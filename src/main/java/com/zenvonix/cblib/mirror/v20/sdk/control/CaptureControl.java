package com.zenvonix.cblib.mirror.v20.sdk.control;

import com.lannotix.wificam.customer.CameraControl;
import com.lannotix.wificam.customer.EventListener;
import com.lannotix.wificam.customer.type.ICatchEventID;
import com.zenvonix.cblib.mirror.common.utils.LogUtils;

/**
 * Capture and camera events of one session. Listener errors are logged and reported as false.
 */
public class CaptureControl {
    private static final String TAG = "CaptureControl";
    private CameraControl cameraControl;

    public CaptureControl(CameraControl cameraControl) {
        this.cameraControl = cameraControl;
    }

    /**
     * Asks the camera for a still picture; ICH_EVENT_CAPTURE_COMPLETE follows when it is taken.
     */
    public boolean triggerCapturePhoto() {
        return cameraControl.capturePhoto();
    }

    public boolean addEventListener(ICatchEventID eventID, EventListener listener) {
        try {
            return cameraControl.addEventListener(eventID, listener);
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "addEventListener " + eventID + ": " + e);
            return false;
        }
    }

    public boolean removeEventListener(ICatchEventID eventID, EventListener listener) {
        try {
            return cameraControl.removeEventListener(eventID, listener);
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "removeEventListener " + eventID + ": " + e);
            return false;
        }
    }
}
