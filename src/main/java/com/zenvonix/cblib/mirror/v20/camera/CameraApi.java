/*
 * Describes a camera session: connecting, starting and stopping the media stream, reading and
 * writing settings, taking pictures and downloading images. It also takes callbacks for connection
 * failures and battery level. getPreviewControl and the frame size getters give what a preview
 * painter needs to fetch and size frames.
 */
package com.zenvonix.cblib.mirror.v20.camera;

import android.util.SparseArray;

import com.zenvonix.cblib.mirror.common.callback.Callback2;
import com.zenvonix.cblib.mirror.common.enums.CBImageType;
import com.zenvonix.cblib.mirror.v21.download.DownloadFileInfo;
import com.lannotix.wificam.customer.PreviewControl;
import com.lannotix.wificam.customer.type.ICatchPreviewMode;

import java.util.List;

/**
 * connect reports the connection result to its callback, and takePicture reports the capture result to its own.
 */
public interface CameraApi {
    void connect(Callback2.ResultCallback<Object> listener);
    void takePicture(Callback2.ResultCallback<Object> listener);

    boolean isConnected();

    public int getFrameHeight();

    public boolean initCamera();
    public boolean destroySession();
    public boolean stopMediaStream();

    public void setDebugLogEnabled(boolean switchOn);
    /**
     * The return value reports whether the stream started in the given mode.
     */
    public boolean startMediaStream(ICatchPreviewMode previewMode);
    public boolean setProperty(String k, String v);
    public String getSetting(String key);
    /**
     * The callback receives the downloaded files keyed in a SparseArray.
     */
    public void downloadImages(List<CBImageType> types, String storePathName,
                            Callback2.ValueCallback<SparseArray<DownloadFileInfo>> downloadCallback);
    public void setConnectionFailureCallback(Callback2.ResultCallback<Object> outListener);
    public void setBatteryLevelCallback(Callback2.ResultCallback<Integer> outListener);
    public void sendHeartbeat();
    public void cancelPendingTasks();
    public int getFrameWidth();
    public PreviewControl getPreviewControl();
}
