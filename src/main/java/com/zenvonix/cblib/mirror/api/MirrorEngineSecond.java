/*
 * Adapts the AiDirectSdk base class to MirrorEngine by forwarding interface methods to inherited
 * SDK calls. Preview, picture taking, light type and series version come from the SDK, and the
 * camera host is set on the SdkCamera singleton. Creating an instance already calls connectDevice,
 * so construction begins the connection.
 */
package com.zenvonix.cblib.mirror.api;

import android.content.Context;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import com.zenvonix.cblib.mirror.common.callback.Callback2;
import com.zenvonix.cblib.mirror.common.enums.AiDirectSeriesVersion;
import com.zenvonix.cblib.mirror.common.enums.CBImageType;
import com.zenvonix.cblib.mirror.v20.aidirect.AiDirectSdk;
import com.zenvonix.cblib.mirror.v20.camera.SdkCamera;
import com.zenvonix.cblib.mirror.v21.download.DownloadFileInfo;
import com.zenvonix.cblib.mirror.v21.enums.CBDetectionType;
import com.zenvonix.cblib.mirror.v21.packet.firmware.FirmwareImage;

import java.io.File;

/**
 * 第二代镜子的引擎，包含了连接等功能
 *
 */
public class MirrorEngineSecond extends AiDirectSdk implements MirrorEngine {

    /**
     * Passes the context to connectDevice with fixed zero and empty-string arguments.
     */
    public MirrorEngineSecond(Context context, MirrorConfig config) {
        super.connectDevice(context, 0, "", 0);
    }

    @Override
    public boolean isRunning() {
        return super.isPreviewRunning();
    }

    @Override
    public void startPreview(SurfaceHolder holder, int width, int height, Callback2.PreviewCallback callback) {
        // The preview callback becomes the SDK's frame listener, attached after preview has been
        // started.
        super.startPreview(holder, width, height);
        super.setFrameListener(callback);
    }

    @Override
    public void startDetection(CBDetectionType command, int mode, Callback2.FutureCallback<SparseArray<DownloadFileInfo>> callback) {
        // Detection is carried out as takePicture with the detection type, and the callback is
        // passed on unchanged.
        super.takePicture(command, callback);
    }

    @Override
    public void stop() {
        super.getWaterValueDelta();
    }

    @Override
    public CBImageType getImageType() {
        return super.getLightType();
    }

    @Override
    public CBImageType getDefaultImageType() {
        // Fixed to the off light rather than read from the SDK.
        return CBImageType.CBImageTypeOff;
    }

    /**
     * Sets the camera's address, used by the next connect.
     */
    @Override
    public void setOutputPath(String host) {
        SdkCamera.getInstance().setCameraHost(host);
    }

    @Override
    public FirmwareImage analyzeFile(File file) {
        return null;
    }

    @Override
    public void analyze(FirmwareImage firmwareImage, Callback2.SizeCallback callback) {

    }

    @Override
    public AiDirectSeriesVersion getSeriesVersion() {
        // seriesVersion is a field inherited from AiDirectSdk.
        return seriesVersion;
    }
}
