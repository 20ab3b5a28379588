/*
 * Wraps a property-control handle and a camera-control handle behind three calls: read a status
 * value, write a string property by id and read a string property by id. Each call logs a start
 * and an end message and reaches the device only when the property handle is non-null. Each call
 * turns the four caught camera-library exceptions into a log line and a stack trace. Instead of
 * throwing, a skipped or failed call returns a fallback: -1, false or null.
 */
package com.zenvonix.cblib.mirror.v20.camera2;

import com.zenvonix.cblib.socket.util.Logger;
import com.lannotix.wificam.customer.CameraControl;
import com.lannotix.wificam.customer.PropertyControl;
import com.lannotix.wificam.customer.exception.IchCameraModeException;
import com.lannotix.wificam.customer.exception.IchDevicePropException;
import com.lannotix.wificam.customer.exception.IchInvalidSessionException;
import com.lannotix.wificam.customer.exception.IchSocketException;

public class CameraProperties {
    private PropertyControl camera;
    private CameraControl cameraControl;

    /**
     * Both handles are stored as given, with no null check; a null property handle makes every
     * method skip its device call and return its fallback.
     */
    public CameraProperties(PropertyControl camera, CameraControl cameraControl) {
        this.camera = camera;
        this.cameraControl = cameraControl;
    }

    public int getBatteryElectric() {
        // -1 is returned unchanged when the property handle is null or one of the four caught
        // exceptions is thrown.
        int electric = -1;
        Logger.info("[Normal] -- CameraProperties: ", "start getBatteryElectric");
        try {
            if (camera != null) {
                electric = cameraControl.getStatus();
            }
        } catch (IchSocketException ex) {
            Logger.info("[Error] -- CameraProperties: ", "IchSocketException");
            ex.printStackTrace();
        } catch (IchCameraModeException ex) {
            Logger.info("[Error] -- CameraProperties: ", "IchCameraModeException");
            ex.printStackTrace();
        } catch (IchInvalidSessionException ex) {
            Logger.info("[Error] -- CameraProperties: ", "IchInvalidSessionException");
            ex.printStackTrace();
        } catch (IchDevicePropException ex) {
            Logger.info("[Error] -- CameraProperties: ", "IchDevicePropException");
            ex.printStackTrace();
        }
        Logger.info("[Normal] -- CameraProperties: ", "end getBatteryElectric electric =" + electric);
        return electric;
    }

    public boolean setStringProperty(int cameraPropertyId, String value) {
        // false is returned both when the handle is null and when a caught exception is thrown, so
        // a false result does not say which happened.
        boolean retValue = false;
        Logger.info("[Normal] -- CameraProperties: ", "start setStringPropertyValue value = " + value);
        try {
            if (camera != null) {
                // The id and the string go to the device unchanged, and the device's own boolean
                // becomes the result.
                retValue = camera.setProperty(cameraPropertyId, value);
            }
        } catch (IchSocketException ex) {
            Logger.info("[Error] -- CameraProperties: ", "IchSocketException");
            ex.printStackTrace();
        } catch (IchCameraModeException ex) {
            Logger.info("[Error] -- CameraProperties: ", "IchCameraModeException");
            ex.printStackTrace();
        } catch (IchInvalidSessionException ex) {
            Logger.info("[Error] -- CameraProperties: ", "IchInvalidSessionException");
            ex.printStackTrace();
        } catch (IchDevicePropException ex) {
            Logger.info("[Error] -- CameraProperties: ", "IchDevicePropException");
            ex.printStackTrace();
        }
        Logger.info("[Normal] -- CameraProperties: ", "end setCameraSsid retValue =" + retValue);
        return retValue;
    }

    public String getStringProperty(int type) {
        // null is returned when the handle is null or a caught exception is thrown, so callers
        // must handle a null string.
        String retValue = null;
        Logger.info("[Normal] -- CameraProperties: ", "start getCameraSsid date = ");
        try {
            if (camera != null) {
                // Only the id is passed, and the device supplies the string value that is
                // returned.
                retValue = camera.getProperty(type);
            }
        } catch (IchSocketException ex) {
            Logger.info("[Error] -- CameraProperties: ", "IchSocketException");
            ex.printStackTrace();
        } catch (IchCameraModeException ex) {
            Logger.info("[Error] -- CameraProperties: ", "IchCameraModeException");
            ex.printStackTrace();
        } catch (IchInvalidSessionException ex) {
            Logger.info("[Error] -- CameraProperties: ", "IchInvalidSessionException");
            ex.printStackTrace();
        } catch (IchDevicePropException ex) {
            Logger.info("[Error] -- CameraProperties: ", "IchDevicePropException");
            ex.printStackTrace();
        }
        Logger.info("[Normal] -- CameraProperties: ", "end getCameraSsid retValue =" + retValue);
        return retValue;
    }
}
