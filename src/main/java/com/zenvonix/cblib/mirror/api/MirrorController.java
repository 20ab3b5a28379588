package com.zenvonix.cblib.mirror.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import com.zenvonix.cblib.mirror.common.alg.SkinAnalysisV2;
import com.zenvonix.cblib.mirror.common.callback.Callback2;
import com.zenvonix.cblib.mirror.common.detection.DetectionImageMapper;
import com.zenvonix.cblib.mirror.common.enums.AiDirectSeriesVersion;
import com.zenvonix.cblib.mirror.common.enums.CBImageType;
import com.zenvonix.cblib.mirror.common.model.AnalysisResult;
import com.zenvonix.cblib.mirror.common.utils.LogUtils;
import com.zenvonix.cblib.mirror.v21.download.CBFileType;
import com.zenvonix.cblib.mirror.v21.download.DownloadFileInfo;
import com.zenvonix.cblib.mirror.v21.download.FileWriter;
import com.zenvonix.cblib.mirror.v21.callback.DecodeCallback;
import com.zenvonix.cblib.mirror.v21.callback.FrameCallback;
import com.zenvonix.cblib.mirror.v21.enums.CBDetectionType;
import com.zenvonix.cblib.mirror.v21.enums.CBRenderType;
import com.zenvonix.cblib.mirror.v21.manager.CommandManager;
import com.zenvonix.cblib.mirror.v21.manager.Player;
import com.zenvonix.cblib.mirror.v21.manager.VideoPlayer;
import com.zenvonix.cblib.mirror.v21.ndk.Checksum;
import com.zenvonix.cblib.mirror.v21.packet.CBCommand;
import com.zenvonix.cblib.mirror.v21.packet.CBCommandType;
import com.zenvonix.cblib.mirror.v21.packet.CBPacket;
import com.zenvonix.cblib.mirror.v21.packet.SequenceCounter;
import com.zenvonix.cblib.mirror.v21.packet.SwitchLightPacket;
import com.zenvonix.cblib.mirror.v21.packet.command.AckPacket;
import com.zenvonix.cblib.mirror.v21.packet.command.DataPacket;
import com.zenvonix.cblib.mirror.v21.packet.command.FirmwareStartPacket;
import com.zenvonix.cblib.mirror.v21.packet.command.ModePacket;
import com.zenvonix.cblib.mirror.v21.packet.command.ParamsPacket;
import com.zenvonix.cblib.mirror.v21.packet.command.SettingPacket;
import com.zenvonix.cblib.mirror.v21.packet.command.StatusPacket;
import com.zenvonix.cblib.mirror.v21.packet.command.ValuePacket;
import com.zenvonix.cblib.mirror.v21.packet.firmware.FirmwareHeader;
import com.zenvonix.cblib.mirror.v21.packet.firmware.FirmwareImage;
import com.zenvonix.cblib.mirror.v21.packet.firmware.FirmwareReader;
import com.zenvonix.cblib.mirror.v21.packet.response.OilResultPacket;
import com.zenvonix.cblib.mirror.v21.processing.ElapsedTimer;
import com.zenvonix.cblib.mirror.v21.processing.FrameProcessor;
import com.zenvonix.cblib.mirror.v21.processing.SkinAnalysisSession;
import com.zenvonix.cblib.mirror.v21.settings.ImageSettings;
import com.zenvonix.cblib.mirror.v21.stats.ImageCounters;
import com.zenvonix.cblib.mirror.v21.stats.PathConstants;
import com.zenvonix.cblib.mirror.v21.yuv.YuvParser;
import com.zenvonix.cblib.socket.tcp.client.bean.ClientConfig;
import com.zenvonix.cblib.socket.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Functional disclosure:coordinate CBMirror process logic
 */

public class MirrorController implements MirrorEngine, Callback2.PacketCallback, DecodeCallback {

    private final String logTag = MirrorController.class.getSimpleName();
    /**
     * Host for the command socket; connect reads it and setOutputPath replaces it.
     */
    private String deviceHost = "10.10.10.1";
    public final String defaultHost = "192.168.30.101";

    /**
     * Shared counter; outgoing packets take nextSeq, except that analyze reuses one value for its
     * two packets.
     */
    private SequenceCounter packetSequence = SequenceCounter.getInstance();
    /**
     * Finished downloads of the current capture, keyed by CBImageType value; verifyCrc and
     * notifyAnalysis read from here.
     */
    private SparseArray<DownloadFileInfo> downloadedFiles = new SparseArray<>();
    /**
     * Files still expected from the device, keyed by slot 0 for UV, 1 for polarized and 2 for
     * white; the download callbacks look entries up by the reported fileId, so that id has to
     * match the slot.
     */
    private SparseArray<DownloadFileInfo> pendingFiles = new SparseArray<>();
    private SparseArray<FileWriter> downloadTargets = new SparseArray<>();
    /**
     * Fills a fresh byte array for every frame in onFrame; pause clears its renderer.
     */
    private FrameProcessor frameDecoder = new FrameProcessor();
    /**
     * Scores frames in onFrame while analysisEnabled is true, and is reset otherwise and in
     * onRelease.
     */
    private SkinAnalysisSession imageAnalyzer = new SkinAnalysisSession();
    private Boolean needReconnect;
    /**
     * Passed to the player when startPreview starts it.
     */
    private CBRenderType renderType = CBRenderType.CBRenderTypeFFMPEG;
    /**
     * 2000 is the starting bitrate, restored by disconnect and checked by onStopped.
     */
    private int bitrate = 2000;
    //the lightModel model param of the mirror
    private ImageSettings lightModel = new ImageSettings();
    //the detection type of the latest capture
    private CBDetectionType detectionType = CBDetectionType.DetectionTypeUnknown;//default value
    /**
     * Runs the final analysis on the downloaded image paths inside notifyAnalysis.
     */
    private SkinAnalysisV2 skinAnalyzer = new SkinAnalysisV2();
    private Context context;
    private Callback2.ConnectionCallback connectionCallback = null;
    private Callback2.AnalysisCallback<AnalysisResult> analysisCallback;
    private Callback2.PreviewCallback previewCallback;
    private Callback2.FutureCallback<SparseArray<DownloadFileInfo>> analysisCaptureCallback;
    private SurfaceHolder previewHolder;
    private int previewWidth;
    private int previewHeight;
    /**
     * Built with this controller; startPreview starts it, while pause, disconnect and the acks for
     * messages 72 and 83 stop it.
     */
    private ElapsedTimer timeoutMonitor;
    /**
     * Handler() with no Looper binds to the constructing thread's Looper; cancelPending clears it.
     */
    private Handler mainHandler = new Handler();
    /**
     * Also bound to the constructing thread's Looper, so the controller must be built on a thread
     * that has one, such as the main thread, and posted notices run there rather than on socket or
     * decoder threads. The callback returns false, so plain Messages get default handling; posted
     * Runnables run as usual.
     */
    private Handler callbackHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });
    /**
     * When true, onFrame scores each frame and sends exposure and white balance packets; when
     * false it only resets the analyzer.
     */
    private boolean analysisEnabled;
    /**
     * Number of files requested by the latest startDetection.
     */
    private int pendingDownloads;
    /**
     * Count of failed CRC checks in a row; reset to 0 when a check passes or when verifyCrc gives
     * up.
     */
    private int crcCheckErrorTimes = 0;
    /**
     * Command channel; it holds the user key and preview key that gate most methods here.
     */
    private CommandManager connection;
    private Player videoChannel;

    /**
     * Routes download chunks from the command channel to a new DownloadListener and command acks
     * to this controller.
     */
    public MirrorController(Context context, MirrorConfig mirrorConfig) {
        this.context = context;
        timeoutMonitor = new ElapsedTimer(this);
        connection = new CommandManager(context);
        connection.setDownloadCallback(new MirrorController.DownloadListener());
        connection.setDataCallback(this);
        videoChannel = new VideoPlayer();
        // The video socket config has an empty host and port 10003, the same number startPreview
        // sends as its status.
        ClientConfig videoConfig = new ClientConfig("", 10003);
        videoChannel.setSocketConfig(videoConfig);
    }

    /**
     * Uploads firmware: stores the callback on the command channel, then sends a start packet
     * carrying a FirmwareHeader with the image size, followed by the whole image in one data
     * packet, both of message type 5139. A null image reports FileNotFoundException to the
     * callback, but only while logged in.
     */
    @Override
    public void analyze(FirmwareImage firmware, Callback2.SizeCallback callback) {
        if (connection.getUserKey() != -1) {
            if (firmware != null) {
                connection.setFlashCallback(callback);
                FirmwareHeader header = new FirmwareHeader(firmware).setVersion(1128398853)
                        .setSize(firmware.getSize());
                // The start packet and the data packet share one sequence number. While not logged
                // in (user key -1) nothing is sent and the callback is not called.
                int currentPacketSeq = packetSequence.nextSeq();
                // The packet's sequence field carries the user key, while seq carries the counter
                // value.
                byte[] startData = new FirmwareStartPacket.FirmwareStartPacketBuilder().setHeader(header)
                        .setSequence(connection.getUserKey())
                        .setMsgType(5139)
                        .setSeq(currentPacketSeq)
                        .toBytes();
                connection.sendData(startData);
                byte[] data = new DataPacket.DataPacketBuilder().setData(firmware.getData())
                        .setMsgType(5139)
                        .setMsgSubType(761)
                        .setSeq(currentPacketSeq)
                        .toBytes();
                connection.sendData(data);
            } else if (callback != null) {
                callback.onError(new FileNotFoundException("firmware file not found,please check the path !"));
            }
        }
    }

    /**
     * True while the video player runs; startPreview checks it so a running player is not started
     * again.
     */
    @Override
    public boolean isRunning() {
        return videoChannel.isRunning();
    }

    @Override
    public boolean isConnected() {
        if (connection == null) {
            return false;
        }
        // The user key stays -1 until login, and any positive value counts as connected.
        return connection.getUserKey() > 0;
    }

    /**
     * Called directly rather than posted, unlike the other notify methods, so the listener runs on
     * the caller's thread.
     */
    private void notifyDisconnect(Throwable disconnectMsg) {
        if (connectionCallback != null) {
            connectionCallback.onDisconnect(disconnectMsg);
        }
    }

    @Override
    public void setConnectionCallback(Callback2.ConnectionCallback callback) {
        connectionCallback = callback;
    }

    @Override
    public void connect(AiDirectSeriesVersion seriesVersion) {
        // The check here is the socket state, not the login; isConnected on this class checks the
        // user key instead.
        Logger.debug(logTag, "connect() ,isConnect = " + connection.isConnected());
        if (!connection.isConnected()) {
            // The socket goes to port 9988 on deviceHost. Success here only means the socket is
            // open; being connected is reported after the login ack (message 31). A connect error
            // runs disconnect for a full teardown.
            connection.connect(new ClientConfig(deviceHost, 9988), new Callback2.ResultCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    Logger.debug(logTag,"connect() onSuccess ,but no login yet !");
                }

                @Override
                public void onError(Throwable msg) {
                    disconnect();
                }
            });
        }
    }

    /**
     * Teardown order: tell the listener, close the command socket, stop video and the timeout
     * monitor, drop queued notices, reset the keys, then restore bitrate and light settings.
     */
    @Override
    public void disconnect() {
        // This notice goes out on every call, including connect errors and decoder timeouts, not
        // only manual disconnects.
        notifyDisconnect( new Throwable("Disconnect with aiDirect manual !"));
        connection.disconnect();
        videoChannel.stop();
        timeoutMonitor.stop();
        // Removes every queued Runnable from both handlers, so posted notices that have not run
        // yet, such as a connect or analysis result, are dropped.
        cancelPending();
        // A user key of -1 means not logged in, and a preview key of -1 means not
        // previewing. Resetting both makes isConnected report false and lets startPreview send the
        // status packet again.
        connection.setUserKey(-1);
        connection.setPreviewKey(-1);
        bitrate = 2000;
        lightModel.resetDefaults();
    }

    /**
     * Stores the holder, size and callback every time, but starts streaming only when no preview
     * is active. On start it posts onPreparing, starts the timeout monitor, resends the stored
     * bitrate, starts the player on the holder's surface and then sends the status packet.
     */
    @Override
    public void startPreview(SurfaceHolder holder, int width, int height, Callback2.PreviewCallback callback) {
        if (holder == null) {
            Logger.error(logTag, "null preview holder!");
        } else {
            if (videoChannel != null) {
                // Routes onFrame, onFirstFrame, onStopped and the other decoder events to this
                // controller.
                videoChannel.setDecoderCallback(this);
            }
            previewHolder = holder;
            previewWidth = width;
            previewHeight = height;
            previewCallback = callback;
            Logger.info(logTag, "startPreview = " + connection.getPreviewKey() + ",isPreviewing = " + isRunning()
                    + " ,lastBitrate " + bitrate);
            if (connection.getPreviewKey() == -1 && !isRunning()) {
                notifyPreparing();
                timeoutMonitor.start();
                byte[] data = new StatusPacket.StatusPacketBuilder().setStatus(10003)
                        .setMsgType(71)
                        .setSeq(packetSequence.nextSeq())
                        .toBytes();
                // setBitrate also writes the value back to the bitrate field.
                setBitrate(bitrate);
                videoChannel.start(renderType, holder.getSurface());
                connection.sendData(data);
            }
        }
    }

    /**
     * Posted, so onPreparing reaches the listener on the handler's thread after startPreview
     * returns.
     */
    private void notifyPreparing() {
        postToCallback(new Runnable() {
            @Override
            public void run() {
                if (previewCallback != null) {
                    previewCallback.onPreparing();
                }
            }
        });
    }

    @Override
    public void detachCallbacks() {

    }

    // stops rendering and sends CMD_STOP_PREVIEW to the mirror
    @Override
    public void pause() {
        LogUtils.debug(logTag, "stopPreview");
        // This acts only while previewing. The current preview key is sent as the ack code, then
        // reset to -1 so startPreview can run again.
        if (connection.getPreviewKey() != -1) {
            timeoutMonitor.stop();
            // The ack code is the current preview key, read while building the packet and before
            // the key is reset below.
            byte[] data = new AckPacket.AckPacketBuilder().setCode(connection.getPreviewKey())
                                                          .setMsgType(72)
                                                          .setSeq(packetSequence.nextSeq())
                                                          .toBytes();
            videoChannel.stop();
            connection.sendData(data);
            connection.setPreviewKey(-1);
            frameDecoder.setRenderer(null);
            needReconnect = false;
        }
    }

    // captures the images needed for the given detection type
    @Override
    public void startDetection(CBDetectionType type, int capMode,
                               Callback2.FutureCallback<SparseArray<DownloadFileInfo>> callback) {
        // The callback is stored even when the call returns early because the user is not logged
        // in; in that case it is never called.
        analysisCaptureCallback = callback;
        if (pendingFiles.size() != 0) {
            pendingFiles.clear();
        }
        // Not logged in: the command socket is closed and nothing is captured.
        if(connection.getUserKey() == -1){
            connection.disconnect();
            return ;
        }
        // stop sends message 91, and pause ends any active preview before the capture request.
        stop();
        pause();
        long timestamp = System.currentTimeMillis();
        List<CBImageType> imageTypes = DetectionImageMapper.getCaptureImageTypes(type);
        DownloadFileInfo fileInfo = null;
        int currentCapMode = 0;
        for (CBImageType imageType : imageTypes) {
            // Each file time is the shared timestamp plus the type's time offset.
            fileInfo = new DownloadFileInfo(
                    0,
                    CBFileType.CB_FILE_TYPE_IMAGE,
                    imageType,
                    PathConstants.basePath,
                    timestamp + imageType.getTimeOffset(),
                    0
            );
            fileInfo.setWriter(
                    new FileWriter(
                            new File(fileInfo.getFilePath(), fileInfo.getFileName())));
            // The slot is the file id the download callbacks look up, and the bit goes into the
            // capture mode: UV uses slot 0 and 0x1, polarized slot 1 and 0x2, white slot 2 and
            // 0x4. For example, UV plus white gives slots 0 and 2 and mode 0x5.
            switch (fileInfo.getImageType()) {
                case CBImageTypeOfUV:
                    pendingFiles.put(0, fileInfo);
                    currentCapMode |= 0x1;
                    break;
                case CBImageTypeOfPolarized:
                    pendingFiles.put(1, fileInfo);
                    currentCapMode |= 0x2;
                    break;
                case CBImageTypeOfWhite:
                    currentCapMode |= 0x4;
                    pendingFiles.put(2, fileInfo);
                    break;
                default:
                    break;
            }
        }
        // If no listed type maps to a slot, nothing is sent and detectionType keeps its earlier
        // value.
        if (currentCapMode != 0) {
            this.detectionType = type;
            // Cleared so verifyCrc and notifyAnalysis see only this capture's images.
            downloadedFiles.clear();
            pendingDownloads = pendingFiles.size();
            int currentPacketSequence = packetSequence.nextSeq();
            byte[] data = new SettingPacket.SettingPacketBuilder().setMode(currentCapMode)
                    .setChannel(connection.getUserKey())
                    .setMsgType(306)
                    .setSeq(currentPacketSequence)
                    .toBytes();
            connection.sendData(data);
        }
    }


    /**
     * Requests a capture for the given mode bits without touching pendingFiles; verifyCrc uses it
     * to recapture only the failed images after putting their new entries back. Unlike
     * startDetection, it adds sub type 594.
     */
    public void takePhoto(int capMode) {
        if(connection.getUserKey()==-1){
            connection.disconnect();
            return ;
        }
        int currentPacketSeq = packetSequence.nextSeq();
        if(capMode!=0){
            byte[] data = new SettingPacket.SettingPacketBuilder().setMode(capMode)
                    .setChannel(connection.getUserKey())
                    .setMsgSubType(594)
                    .setMsgType(306)
                    .setSeq(currentPacketSeq)
                    .toBytes();
            connection.sendData(data);
        }else{
            LogUtils.error(logTag, "takePhoto,param error ,cap mode == " +capMode);
        }
    }

    /**
     * A null argument resolves to the current light, which matches the current type, so nothing is
     * sent and that type is returned. lightModel changes only when the ack for message 90 arrives
     * in onCommandSucceeded, not here.
     */
    @Override
    public CBImageType switchLight(CBImageType type) {
        if (type == null) {
            type = getImageType();
        }
        if (type != lightModel.getWhiteType()) {
            // lightIndex maps types other than UV, polarized and white to 4.
            byte[] data = new SwitchLightPacket.Builder().setLightMode(lightIndex(type))
                    .setMsgType(90)
                    .setSeq(packetSequence.nextSeq())
                    .toBytes();
            connection.sendData(data);
        }
        return type;
    }

    // sends CMD_OIL_RESULT
    @Override
    public void stop() {
        // Sends the same packet as requestOilResult; startDetection calls it before pausing the
        // preview.
        byte[] data = new CBPacket.Builder().setMsgType(91)
                .setSeq(packetSequence.nextSeq())
                .toBytes();
        connection.sendData(data);
    }

    /**
     * Called after the login ack; the reply is handled under message 91 in onCommandSucceeded.
     */
    public void requestOilResult() {
        byte[] data = new CBPacket.Builder().setMsgType(91)
                .setSeq(packetSequence.nextSeq())
                .toBytes();
        connection.sendData(data);
    }

    /**
     * The last water/oil reading (message 91's AD value), -1 before the first one.
     */
    public int getOilResult() {
        return lightModel.getRotation();
    }

    /**
     * Exposure goes in the mode field, gain in the gain field and the light index in the channel
     * field; the ack comes back as message 216 with sub type 591.
     */
    public void setExposureGain(CBImageType type, int exposure, int gain) {
        byte[] data = new ModePacket.ModePacketBuilder().setMode(exposure)
                .setGain(gain)
                .setChannel(lightIndex(type))
                .setMsgType(216)
                .setMsgSubType(591)
                .setSeq(packetSequence.nextSeq())
                .toBytes();
        connection.sendData(data);
    }

    /**
     * r goes in the width field, b in the height field and the light index in the start field; the
     * ack comes back as sub type 592.
     */
    public void setWhiteBalance(CBImageType type, int r, int b) {
        byte[] data = new ParamsPacket.ParamsPacketBuilder().setHeight(b)
                .setWidth(r)
                .setStart(lightIndex(type))
                .setMsgType(216)
                .setMsgSubType(592)
                .setSeq(packetSequence.nextSeq())
                .toBytes();
        connection.sendData(data);
    }

    @Override
    public void setAnalysisCallback(Callback2.AnalysisCallback<AnalysisResult> callback) {
        analysisCallback = callback;
    }

    /**
     * The value is stored right after sending, without waiting for the ack; the ack for sub type
     * 593 reports the stored value.
     */
    public void setBitrate(int bitrateParam) {
        byte[] data = new ValuePacket.ValuePacketBuilder().setValue(bitrateParam)
                .setMsgType(216)
                .setMsgSubType(593)
                .setSeq(packetSequence.nextSeq())
                .toBytes();
        connection.sendData(data);
        bitrate = bitrateParam;
    }

    /**
     * The light last confirmed by a switch-light ack, since only onCommandSucceeded writes the
     * white type outside reset and release.
     */
    @Override
    public CBImageType getImageType() {
        return lightModel.getWhiteType();
    }

    /**
     * Returns the same value as getImageType.
     */
    @Override
    public CBImageType getDefaultImageType() {
        return lightModel.getWhiteType();
    }

    @Override
    public void setOutputPath(String host) {
        // The next connect uses this host.
        deviceHost = host;
    }

    /**
     * Ends any preview and drops every listener and the holder but leaves the sockets open;
     * release goes on to disconnect.
     */
    @Override
    public void close() {
        pause();
        analysisCallback = null;
        connectionCallback = null;
        analysisCaptureCallback = null;
        previewCallback = null;
        previewHolder = null;
    }

    /**
     * close clears the listeners first, then the light state is set and the decoder and socket
     * listeners are detached before disconnect closes the sockets. disconnect also calls
     * lightModel.resetDefaults after the two set calls here.
     */
    @Override
    public void release() {
        needReconnect = false;
        close();
        lightModel.setWhiteType(CBImageType.CBImageTypeOff);
        lightModel.setPolarizedType(CBImageType.CBImageTypeOfWhite);
        videoChannel.setDecoderCallback(null);
        connection.removeSocketListener();
        // close has already cleared connectionCallback, so the notice sent by disconnect is
        // not delivered on release.
        disconnect();
    }

    /**
     * A fixed series; onStopped passes it to connect.
     */
    @Override
    public AiDirectSeriesVersion getSeriesVersion() {
        return AiDirectSeriesVersion.AiDirectVersionOfFirst;
    }

    /**
     * Returns the image only when its name is greater, comparing strings without case, than the
     * device's firmware version. For example, "V2.0" against "v1.5" matches on 'v', then '2' beats
     * '1', so the image is returned. A null file, an unread image, an empty name or an empty
     * device version gives null.
     */
    @Override
    public FirmwareImage analyzeFile(File file) {
        FirmwareImage image = null;
        if (file != null) {
            FirmwareReader fwm = new FirmwareReader();
            image = fwm.readImage(file);
            if (image != null && !TextUtils.isEmpty(image.getName())
                    && !TextUtils.isEmpty(connection.getDeviceInfo().getFirmwareVersion())
                    && image.getName().compareToIgnoreCase(connection.getDeviceInfo().getFirmwareVersion()) > 0) {
                return image;
            } else {
                image = null;
            }
        }
        return image;
    }

    /**
     * The inverse of indexToLight for 0 to 2, and the same slot numbers startDetection and
     * verifyCrc use; other types get 4.
     */
    private int lightIndex(CBImageType type) {
        int index = 4;
        switch (type) {
            case CBImageTypeOfUV:
                index = 0;
                break;
            case CBImageTypeOfPolarized:
                index = 1;
                break;
            case CBImageTypeOfWhite:
                index = 2;
                break;
            default:
                break;
        }
        return index;
    }


    // maps a light index reported by the mirror to its image type
    private CBImageType indexToLight(int index) {
        CBImageType type;
        switch (index) {
            case 0:
                type = CBImageType.CBImageTypeOfUV;
                break;
            case 1:
                type = CBImageType.CBImageTypeOfPolarized;
                break;
            case 2:
                type = CBImageType.CBImageTypeOfWhite;
                break;
            // Any index outside 0 to 2, such as the 4 that lightIndex gives for Off, maps to
            // CBImageTypeOff.
            default:
                type = CBImageType.CBImageTypeOff;
                break;
        }
        return type;
    }

    /**
     * Acks arrive here keyed by message type, with type 216 split further by sub type; only login,
     * stop preview, oil result, switch light and low power change state here or notify a listener.
     */
    @Override
    public void onCommandSucceeded(CBPacket packet) {
        switch (packet.getMsgType()) {
            // Being connected is reported here, on the login ack, not when the socket opens; an
            // oil reading is requested first.
            case 31:// CMD_LOGIN
                LogUtils.debug(logTag, "onCmdExeSuccess,CMD_LOGIN");
                requestOilResult();
                notifyConnected();
                break;
            case 72:// CMD_STOP_PREVIEW
            // Messages 72 and 83 both stop the timeout monitor that startPreview started.
            case 83:
                timeoutMonitor.stop();
                break;
            case 91: // CMD_OIL_RESULT
            {
                LogUtils.debug(logTag, "onCmdExeSuccess,CMD_OIL_RESULT");
                // The cast relies on the command channel delivering an OilResultPacket for message
                // 91.
                OilResultPacket or = (OilResultPacket) packet;
                int rotation = or.getAdValue();
                lightModel.setRotation(rotation);
                // While the stored index is 0 or less, the reading also becomes the baseline
                // index; later readings only update rotation. For example, readings 40 then 55
                // leave index at 40 and rotation at 55.
                if (lightModel.getIndex() <= 0) {
                    lightModel.setIndex(rotation);
                    new CBCommand(true, CBCommandType.CommandTypeBaseline, 0, rotation);
                } else {
                    new CBCommand(true, CBCommandType.CommandTypeWaterOil, 0, rotation);
                }
                // Lets the timeout monitor act on an oil reply as well.
                timeoutMonitor.notifyIfDue();
                break;
            }
            case 90:// CMD_SWITCH_LIGHT
            {
                LogUtils.debug(logTag, "onCmdExeSuccess,CMD_SWITCH_LIGHT");
                // The previous light is saved as the polarized type unless it was Off, then the
                // acked mode becomes the white type. For example, with white on, an ack for mode 0
                // sets polarized to white and white to UV.
                if (lightModel.getWhiteType() != CBImageType.CBImageTypeOff) {
                    lightModel.setPolarizedType(lightModel.getWhiteType());
                }
                SwitchLightPacket slp = (SwitchLightPacket) packet;
                lightModel.setWhiteType(indexToLight(slp.getLightMode()));
                new CBCommand(true, CBCommandType.CommandTypeSwitchLight, 0, lightModel.getWhiteType());
                break;
            }
            case 92:
                new CBCommand(true, CBCommandType.CommandTypeUploadLog, 0);
                break;
            case 216:
                switch (packet.getMsgSubType()) {
                    case 591://设置曝光、增益
                        new CBCommand(true, CBCommandType.CommandTypeSetExpGainParam, 0);
                        break;
                    case 592: //set white balance result
                        new CBCommand(true, CBCommandType.CommandTypeSetWBParam, 0);
                        break;
                    case 593:// set bitrate
                        new CBCommand(true, CBCommandType.CommandTypeSetBitrateParam, 0, bitrate);
                        break;
                    case 590://设置UUID
                        new CBCommand(true, CBCommandType.CommandTypeSetUUID, 0);
                        break;
                    default:
                        break;
                }
                break;
            case 306:// capture image
                new CBCommand(true, CBCommandType.CommandTypeCapImage, 0);
                break;
            // A low-power message is passed on to the connection listener through a posted notice.
            case 891:// CMD_LOW_POWER
                LogUtils.error(logTag, "CMD_LOW_POWER,低电量");
                notifyLowPower();
                break;
            default:
                break;
        }
    }

    /**
     * Failures are only logged, and no listener is notified; a failed login leaves the socket open
     * and the user key unchanged.
     */
    @Override
    public void onCommandFailed(CBPacket packet) {
        switch (packet.getMsgType()) {
            case 31:// CMD_LOGIN
                new CBCommand(false, CBCommandType.CommandTypeLogin, 1);
                LogUtils.error(logTag, "onCmdExeFailed, CMD_LOGIN ,packet:" + packet);
                break;
            case 72:// CMD_STOP_PREVIEW
            case 83:
                LogUtils.error(logTag, "onCmdExeFailed ,CMD_STOP_PREVIEW,packet:" + packet);
                break;
            case 91: // CMD_OIL_RESULT
                new CBCommand(false, CBCommandType.CommandTypeWaterOil, 1);
                LogUtils.error(logTag, "onCmdExeFailed ,CMD_OIL_RESULT,packet:" + packet);
                break;
            case 90:// CMD_SWITCH_LIGHT
                new CBCommand(false, CBCommandType.CommandTypeSwitchLight, 1);
                LogUtils.error(logTag, "onCmdExeFailed ,CMD_SWITCH_LIGHT,packet:" + packet);
                break;
            case 216:
                switch (packet.getMsgSubType()) {
                    case 591://设置曝光、增益
                        new CBCommand(false, CBCommandType.CommandTypeSetExpGainParam, 1);
                        break;
                    case 592:
                        new CBCommand(false, CBCommandType.CommandTypeSetWBParam, 1);
                        break;
                    case 593: // set bitrate
                        new CBCommand(false, CBCommandType.CommandTypeSetBitrateParam, 1);
                        break;
                    case 590://设置UUID
                        new CBCommand(false, CBCommandType.CommandTypeSetUUID, 1);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }


    /**
     * Called for every decoded frame. When analysis is on and the frame passes with scores, the
     * three scores are added to ImageCounters for the current light, and one exposure/gain packet
     * and one white-balance packet go out for that light.
     */
    @Override
    public void onFrame(YuvParser parser, ByteBuffer buffer) {
        // Read before process runs, so the array is sized for the bytes left in the buffer.
        int bufferSize = buffer.remaining();
        byte[] data = new byte[bufferSize];
        frameDecoder.process(parser, buffer, data);
        if (analysisEnabled) {
            boolean isPassed = imageAnalyzer.analyze(data, lightModel.getWhiteType());
            if (isPassed && !imageAnalyzer.hasNoScores()) {
                CBImageType type = lightModel.getWhiteType();
                int score1 = ImageCounters.addTotal(type, imageAnalyzer.getFirstScore());
                int score2 = ImageCounters.addFrames(type, imageAnalyzer.getSecondScore());
                int score3 = ImageCounters.addSamples(type, imageAnalyzer.getThirdScore());
                // The value returned by addTotal becomes the exposure and the counter capacity for
                // the light becomes the gain, while the running values from addFrames and
                // addSamples go out as r and b.
                setExposureGain(type, score1, ImageCounters.getCapacity(lightModel.getWhiteType()));
                setWhiteBalance(type, score2, score3);
            }
        } else {
            imageAnalyzer.reset();
        }
    }

    /**
     * The first decoded frame is what moves the preview listener from preparing to previewing.
     */
    @Override
    public void onFirstFrame() {
        postToCallback(new Runnable() {
            @Override
            public void run() {
                if (previewCallback != null) {
                    previewCallback.onPreviewing();
                }
            }
        });
    }

    @Override
    public void onPrepared() {
    }

    /**
     * Decoder timeout: the bitrate steps to 1000 when it is 2000 and to 500 otherwise, then the
     * preview stops and the connection is rebuilt.
     */
    @Override
    public void onStopped() {
        if (bitrate == 2000) {
            bitrate = 1000;
        } else {
            bitrate = 500;
        }
        LogUtils.error(logTag, "onDecoderTimeout ,lastBitrate = " + bitrate);
        // pause must run before disconnect, because disconnect sets the preview key to -1, after
        // which pause would send no stop ack.
        pause();
        needReconnect = true;
        // disconnect performs the full teardown, then connect reconnects to deviceHost.
        disconnect();
        LogUtils.error(logTag, "onDecoderTimeout ,重新建立连接！");
        connect(getSeriesVersion());
    }

    @Override
    public void onDecodeFailed() {
        // A frame that fails to decode is skipped; the stream goes on with the next one.
        LogUtils.error(logTag, "onDecodeFailed");
    }

    /**
     * Drops queued frames and analyzer state when the player releases.
     */
    @Override
    public void onRelease() {
        videoChannel.clearQueue();
        imageAnalyzer.reset();
    }

    /**
     * Passing null removes every callback and message queued on each handler.
     */
    private void cancelPending() {
        mainHandler.removeCallbacksAndMessages(null);
        callbackHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Posts the capture result, then, only when an analysis listener is set, posts onAnalysisStart
     * and runs skinAnalyzer. The three paths are looked up by image type value, with null for any
     * type that was not captured, and the last oil reading and detectionType are passed along.
     */
    private void notifyAnalysis(final SparseArray<DownloadFileInfo> images) {
        postToCallback(new Runnable() {
            @Override
            public void run() {
                if (analysisCaptureCallback != null) {
                    analysisCaptureCallback.onResult(images);
                }
            }
        });
        if (analysisCallback == null) {
            Logger.error(logTag, "mAnalysisCallback == null, cancel call skin analysis !");
            return;
        }
        notifyAnalysisStart();
        //white image path
        DownloadFileInfo offInfo = downloadedFiles.get(CBImageType.CBImageTypeOfWhite.getValue());
        String offPath = offInfo != null ? offInfo.getWriter().getPath() : null;
        //cross-polarized light image path
        DownloadFileInfo cpLightInfo = downloadedFiles.get(CBImageType.CBImageTypeOfPolarized.getValue());
        String cpLightImage = cpLightInfo != null ? cpLightInfo.getWriter().getPath() : null;
        //uv image path
        DownloadFileInfo uvInfo = downloadedFiles.get(CBImageType.CBImageTypeOfUV.getValue());
        String uvPath = uvInfo != null ? uvInfo.getWriter().getPath() : null;
        skinAnalyzer.analyze(context,
                offPath,
                cpLightImage,
                uvPath,
                lightModel.getRotation(),
                detectionType,
                new Callback2.ResultCallback<AnalysisResult>() {
                    @Override
                    public void onSuccess(final AnalysisResult r) {
                        //reset the detection type once the analysis has finished
                        detectionType = CBDetectionType.DetectionTypeUnknown;
                        postToCallback(new Runnable() {
                            @Override
                            public void run() {
                                if (analysisCallback != null) {
                                    analysisCallback.onAnalysisFinish(r);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final Throwable e) {
                        detectionType = CBDetectionType.DetectionTypeUnknown;
                        postToCallback(new Runnable() {
                            @Override
                            public void run() {
                                if (analysisCallback != null) {
                                    analysisCallback.onAnalysisFailed(e);
                                }
                            }
                        });
                    }
                });
    }

    // receives the captured image files from the mirror
    class DownloadListener implements FrameCallback {

        /**
         * Only logs; the start state is not acted on.
         */
        @Override
        public void onDownloadStart(int downloadStartState, int fileType, int fileId) {
            LogUtils.debug(logTag, "onDownloadStart");
            handleDownloadStart(downloadStartState);
        }

        @Override
        public void onDownloading(int downloadingState, int fileType, int fileId, byte[] chunk) {
            LogUtils.debug(logTag, "onDownloading");
            // fileId is the slot chosen in startDetection or verifyCrc; chunks for an unknown id
            // are dropped.
            DownloadFileInfo fileModel = pendingFiles.get(fileId);
            if(fileModel==null){
                LogUtils.error(logTag, "onDownloading ,fileModel == null");
                return ;
            }
            writeChunk(fileModel.getWriter(), chunk);
        }

        @Override
        public void onDownloaded(int downloadedState, int fileType, int fileId, int crcCode) {
            LogUtils.debug(logTag, "onDownloaded");
            // Closes the file, records the CRC the device reported, and moves the entry from
            // pendingFiles by fileId to downloadedFiles by image type; a recaptured file replaces
            // its failed entry under the same key.
            DownloadFileInfo fileModel = pendingFiles.get(fileId);
            if(fileModel==null){
                return ;
            }
            fileModel.getWriter().close();
            int imageTypeInt = fileModel.getImageType().getValue();
            fileModel.setExpectedCrc(crcCode);
            downloadedFiles.put(imageTypeInt, fileModel);
            pendingFiles.remove(fileId);
            // Verification waits until every requested file has finished.
            if (pendingFiles.size() == 0) {  //图片校验
                verifyCrc();
            }
        }

        /**
         * Reads the whole file into one array sized by its length and runs CRC32 over it through
         * Checksum; a missing file or any exception returns 0.
         */
        private int computeCrc(String filePath) {
            int crcCode = 0;
            try {
                File file = new File(filePath);
                if (!file.exists()) {
                    LogUtils.error(logTag, "file not exists,filePath:" + filePath);
                    return crcCode;
                }
                long fileSize = file.length();
                FileInputStream fis = new FileInputStream(file);
                byte[] data = new byte[(int) fileSize];
                try {
                    fis.read(data);
                } finally {
                    fis.close();
                }
                crcCode = Checksum.getCrc32(data);
                Logger.error(logTag, "fileSize:" + fileSize + ",real code:" + Integer.toHexString(crcCode));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return crcCode;
        }

        /**
         * For each downloaded image, the real CRC is computed once and cached, with 0 meaning not
         * computed yet, then compared with the device's value. Each mismatch gets a fresh file
         * entry in pendingFiles under its slot and adds its bit to capMode. For example, a failed
         * polarized image goes to slot 1 with capMode 0x2, and takePhoto(2) is called.
         */
        private void verifyCrc() {
            LogUtils.error(logTag, "checkCrc");
            int capMode = 0;
            DownloadFileInfo downloadFileInfo;
            int imageTypeInt, realCRCCode, crcCode;
            String filePath;
            for (int i = 0; i < downloadedFiles.size(); i++) {
                imageTypeInt = downloadedFiles.keyAt(i);
                downloadFileInfo = downloadedFiles.get(imageTypeInt);
                filePath = downloadFileInfo.getWriter().getPath();
                LogUtils.debug(logTag, "imageType:" + imageTypeInt + ",filePath:" + filePath);
                crcCode = downloadFileInfo.getExpectedCrc();
                LogUtils.debug(logTag, "imageType:" + imageTypeInt + ",crcCode:" + crcCode);
                realCRCCode = downloadFileInfo.getRealCrc();
                if (realCRCCode == 0) {
                    realCRCCode = computeCrc(filePath);
                    downloadFileInfo.setRealCrc(realCRCCode);
                    downloadedFiles.put(imageTypeInt, downloadFileInfo);
                }
                if (realCRCCode != crcCode) {
                    Logger.error(logTag, "************imageTypeInt:" + imageTypeInt + ",error *************");
                    String msg = "onDownloaded,crc code not equals exception,real code:" + Integer.toHexString(realCRCCode) + ",expect code:" + Integer.toHexString(crcCode);
                    Logger.error(logTag, msg);
                    long timestamp = System.currentTimeMillis();
                    CBImageType type = CBImageType.fromValue(imageTypeInt);
                    DownloadFileInfo fileInfo = new DownloadFileInfo(
                            0,
                            CBFileType.CB_FILE_TYPE_IMAGE,
                            type,
                            PathConstants.basePath,
                            timestamp + type.getTimeOffset(),
                            0
                    );
                    fileInfo.setWriter(
                            new FileWriter(
                                    new File(fileInfo.getFilePath(), fileInfo.getFileName())));
                    switch (fileInfo.getImageType()) {
                        case CBImageTypeOfUV:
                            pendingFiles.put(0, fileInfo);
                            capMode |= 0x1;
                            break;
                        case CBImageTypeOfPolarized:
                            pendingFiles.put(1, fileInfo);
                            capMode |= 0x2;
                            break;
                        case CBImageTypeOfWhite:
                            capMode |= 0x4;
                            pendingFiles.put(2, fileInfo);
                            break;
                        default:
                            break;
                    }
                }
            }
            if (capMode == 0) {
                LogUtils.error(logTag, "compare code result equals,capMode == 0");
                crcCheckErrorTimes = 0;
                notifyAnalysis(downloadedFiles);
            } else {
                // Post-increment: checks at counts 0, 1 and 2 each recapture, giving three
                // retries, and the fourth failing check reports the failure and resets the count.
                if (crcCheckErrorTimes++ < 3) {
                    LogUtils.error(logTag, "compare code result difference ,crcCheckErrorTimes:" + crcCheckErrorTimes);
                    takePhoto(capMode);
                } else {
                    crcCheckErrorTimes = 0;
                    handleDownloadFailed(new Throwable("图片校验异常!"));
                }
            }

        }
    }

    // appends a received chunk to the image file
    public void writeChunk(FileWriter fileWriter, byte[] data) {
        fileWriter.write(data, 0, data.length);
    }

    /**
     * Only logs the start state.
     */
    public void handleDownloadStart(int result) {
        LogUtils.info(logTag, "handleDownloadStart = " + result);
    }

    /**
     * The failure reaches the analysis listener, not the capture callback stored by
     * startDetection.
     */
    public void handleDownloadFailed(Throwable message) {
        LogUtils.error(logTag, "handleDownloadFailed, error msg:" + message.toString());
        final Throwable error = message;
        postToCallback(new Runnable() {
            @Override
            public void run() {
                if (analysisCallback != null) {
                    analysisCallback.onAnalysisFailed(error);
                }
            }
        });
    }

    /**
     * Posted to callbackHandler; called from the login ack.
     */
    protected void notifyConnected() {
            postToCallback(new Runnable() {
                @Override
                public void run() {
                    if (connectionCallback != null) {
                        connectionCallback.onConnectSucceed();
                    }
                }
            });
    }

    protected void notifyAnalysisStart() {
        postToCallback(new Runnable() {
            @Override
            public void run() {
                if (analysisCallback != null) {
                    analysisCallback.onAnalysisStart();
                }
            }
        });
    }

    protected void notifyLowPower() {
        postToCallback(new Runnable() {
            @Override
            public void run() {
                if (connectionCallback != null) {
                    connectionCallback.onLowPower();
                }
            }
        });
    }

    /**
     * Every notice except the disconnect notice goes through here, so listeners run on the Looper
     * of the thread that built the controller.
     */
    private void postToCallback(Runnable runnable) {
            callbackHandler.post(runnable);
    }
}
