package com.zenvonix.cblib.mirror.v20.camera;

import android.util.SparseArray;

import com.zenvonix.cblib.mirror.common.callback.Callback2;
import com.zenvonix.cblib.mirror.common.enums.CBImageType;
import com.zenvonix.cblib.mirror.v21.download.DownloadFileInfo;
import com.lannotix.wificam.customer.PreviewControl;
import com.lannotix.wificam.customer.type.ICatchPreviewMode;

import java.util.List;

/**
 * Status listeners are registered with addStatusListener and detached with removeStatusListener.
 */
public interface CameraApi {
    void addStatusListener(Callback2.ResultCallback<Object> listener);
    void removeStatusListener(Callback2.ResultCallback<Object> listener);

    boolean isConnected();

    public int getRemainingSpace();

    public boolean isConnectedToCamera();
    public boolean isRecording();
    public boolean isStreaming();

    public void setPreviewEnabled(boolean switchOn);
    public boolean setPreviewMode(ICatchPreviewMode previewMode);
    public boolean setProperty(String k, String v);
    public String getSetting(String key);
    /**
     * The types list selects which images are fetched. Results come back through downloadCallback
     * as a SparseArray of DownloadFileInfo keyed by int.
     */
    public void downloadThumbnails(List<CBImageType> types, String storePathName,
                            Callback2.ValueCallback<SparseArray<DownloadFileInfo>> downloadCallback);
    public void addPreviewListener(Callback2.ResultCallback<Object> outListener);
    public void addPhotoCountListener(Callback2.ResultCallback<Integer> outListener);
    public void startPreview();
    public void stopPreview();
    public int getBatteryLevel();
    /**
     * Returns the same f type that PreviewPainter.setPreviewControl accepts.
     */
    public PreviewControl getCameraControl();
}
