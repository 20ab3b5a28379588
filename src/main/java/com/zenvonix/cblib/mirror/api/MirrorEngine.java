/*
 * Declares what a mirror engine offers: connection, preview, detection that delivers downloaded
 * images keyed by integer, light switching, callbacks and lifecycle teardown. MirrorManager holds
 * one implementation at a time and calls close on it before replacing it with an engine of the
 * other generation.
 */
package com.zenvonix.cblib.mirror.api;

import android.util.SparseArray;
import android.view.SurfaceHolder;

import com.zenvonix.cblib.mirror.common.callback.Callback2;
import com.zenvonix.cblib.mirror.common.enums.AiDirectSeriesVersion;
import com.zenvonix.cblib.mirror.common.enums.CBImageType;
import com.zenvonix.cblib.mirror.common.model.AnalysisResult;
import com.zenvonix.cblib.mirror.v21.download.DownloadFileInfo;
import com.zenvonix.cblib.mirror.v21.enums.CBDetectionType;
import com.zenvonix.cblib.mirror.v21.packet.firmware.FirmwareImage;

import java.io.File;

/**
 * 镜子相关的操作约定：
 */
public interface MirrorEngine {

    /**
     * 镜子是否在运行中
     */
    boolean isRunning();

    /**
     * 是否已经连接上镜子
     */
    boolean isConnected();

    /**
     * 开始镜子上的扫描和检测
     */
    void startDetection(CBDetectionType type, int threshold,
                        Callback2.FutureCallback<SparseArray<DownloadFileInfo>> callback);

    /**
     * 设置输出路径
     */
    void setOutputPath(String outputPath);

    /**
     * MirrorEngineSecond implements this as an empty method, so there the callback is never
     * invoked.
     */
    void analyze(FirmwareImage sensitiveValue, Callback2.SizeCallback moistureValue);

    /**
     * 开启镜子上的预览画面
     */
    void startPreview(SurfaceHolder surface, int width, int height, Callback2.PreviewCallback callback);


    void setAnalysisCallback(Callback2.AnalysisCallback<AnalysisResult> callback);

    void setConnectionCallback(Callback2.ConnectionCallback callback);

    /**
     * 获取当前的灯光类型
     */
    CBImageType getImageType();

    /**
     * 获取默认的灯光类型
     */
    CBImageType getDefaultImageType();

    CBImageType switchLight(CBImageType value);

    void connect(AiDirectSeriesVersion seriesVersion);

    void pause();

    void stop();

    void disconnect();

    void detachCallbacks();

    /**
     * MirrorManager calls this on the current engine when switching to an engine of the other
     * generation.
     */
    void close();

    AiDirectSeriesVersion getSeriesVersion();

    void release();

    /**
     * MirrorEngineSecond always returns null here, so callers must handle a null image.
     */
    FirmwareImage analyzeFile(File file);
}
