/*
 * Receives a video stream on a local TCP server and decodes it onto a Surface. start creates the
 * decoder (FFmpeg or H.264, by render type), creates the server on socketConfig's port once, and
 * launches a DecodeThread. While that thread runs, onMessage queues incoming messages in
 * frameQueue. The thread cuts the byte stream into packets of a 12-byte header plus up to 1400
 * payload bytes and passes each copy to a FrameAssembler. Assembled frames go through
 * onFrameAssembled, which waits for a starting frame, stops when playback falls more than 5000 ms
 * behind the stream timestamps, and hands the rest to the decoder.
 */
package com.zenvonix.cblib.mirror.v21.manager;

import android.os.Environment;
import android.view.Surface;

import com.zenvonix.cblib.mirror.common.flags.DebugFlags;
import com.zenvonix.cblib.mirror.common.utils.LogUtils;
import com.zenvonix.cblib.mirror.v21.callback.DecodeCallback;
import com.zenvonix.cblib.mirror.v21.decoder.H264Decoder;
import com.zenvonix.cblib.mirror.v21.decoder.VideoDecoder;
import com.zenvonix.cblib.mirror.v21.decoder2.FFMPEGVideoDecoder;
import com.zenvonix.cblib.mirror.v21.download.FileWriter;
import com.zenvonix.cblib.mirror.v21.enums.CBRenderType;
import com.zenvonix.cblib.mirror.v21.packet.FrameAssembler;
import com.zenvonix.cblib.mirror.v21.packet.frame.EncodedPacket;
import com.zenvonix.cblib.mirror.v21.packet.frame.AvPacket;
import com.zenvonix.cblib.mirror.v21.processing.FrameDispatcher;
import com.zenvonix.cblib.socket.tcp.client.ClientSession;
import com.zenvonix.cblib.socket.tcp.client.TcpConnConfig;
import com.zenvonix.cblib.socket.tcp.client.bean.ClientConfig;
import com.zenvonix.cblib.socket.tcp.client.bean.TcpMsg;
import com.zenvonix.cblib.socket.tcp.client.helper.protocol.IntHeaderProtocol;
import com.zenvonix.cblib.socket.tcp.server.ServerClient;
import com.zenvonix.cblib.socket.tcp.server.ServerConfig;
import com.zenvonix.cblib.socket.tcp.server.listener.ServerEventListener;
import com.zenvonix.cblib.socket.util.Logger;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;

public class VideoPlayer implements Player, ServerEventListener {

    private final String tag = VideoPlayer.class.getSimpleName();

    private ServerClient socketServer;
    private VideoDecoder renderer;
    private DecodeThread decodeThread;
    private ClientConfig socketConfig;
    private CBRenderType renderType;
    private DecodeCallback decoderCallback;

    private FrameDispatcher frameRenderer;
    private FileWriter fileDownloader;

    private static final Object decodeLock = new Object();
    private final int queueSize = 5000;
    /**
     * Byte chunks from onMessage, consumed by DecodeThread. It holds 1024 entries, and offer drops
     * new chunks once it is full.
     */
    public ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<>(1024);

    /**
     * Joins received packets into frames and reports them through packetCallback.
     */
    private FrameAssembler packetAssembler = new FrameAssembler(true);

    boolean paused = true;
    /**
     * False until a starting frame arrives. Until then every assembled frame is discarded. Cleared
     * again by stop and by the lag timeout.
     */
    boolean frameAssembling = false;
    int frameCount = 0;
    int errorCount = 0;
    int dropCount = 0;
    long lastFrameTime = 0;
    long lastDecodeTime = 0;
    long startTime = 0;
    /**
     * Stream time of the starting frame (pts / 1000), paired with lastFrameTime to measure how far
     * decoding lags the stream.
     */
    long baseTimestamp;
    int receivedCount;

    long lastTimeA;
    long lastTimeB;

    @Override
    public void setDecoderCallback(DecodeCallback decoderCallback) {
        this.decoderCallback = decoderCallback;
    }

    @Override
    public void setSocketConfig(ClientConfig socketConfig) {
        this.socketConfig = socketConfig;
    }

    @Override
    public void start(CBRenderType renderType, Surface mediaSurface) {
        // The decoder type is chosen only when no decoder exists. release clears renderer, so the
        // next start after stop picks the type again.
        if (renderer == null) {
            if (renderType == CBRenderType.CBRenderTypeFFMPEG) {
                renderer = new FFMPEGVideoDecoder();
            } else {
                renderer = new H264Decoder();
            }
        }
        // The server is created once. socketConfig must be set before the first start, because
        // its port is read here.
        if (socketServer == null) {
            socketServer = ServerClient.getTcpServer(socketConfig.getPort());
            ServerConfig config = new ServerConfig.Builder()
                    .setTcpConnConfig(new TcpConnConfig.Builder()
                            .setProtocol(new IntHeaderProtocol())
                            .setAutoReconnect(false)
                            .setReadStrategy(TcpConnConfig.ReadStrategy.AutoReadToTrailer)
                            .build())
                    .build();
            socketServer.config(config);
            socketServer.addServerListener(this);
            this.renderType = renderType;
            renderer.setSurface(mediaSurface);
            frameRenderer = new FrameDispatcher(renderer);
            if (socketServer.isClosed()) {
                socketServer.startServer();
            }
            if (DebugFlags.enabled) {
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MirrorApp/play_before.h264");
                fileDownloader = new FileWriter(file);
            }
        }
        // On later starts the surface is applied only when the decoder reports itself closed.
        if (renderer.isClosed()) {
            renderer.setSurface(mediaSurface);
        }
        // Applied on every start, so set the decoder callback before calling start.
        renderer.setFrameListener(decoderCallback);
        startDecodeThread();
    }

    /**
     * Stops any previous DecodeThread and creates a new one. reset clears the parser state and
     * sets running before a new thread runs the loop.
     */
    public synchronized void startDecodeThread() {
        if (decodeThread != null) {
            decodeThread.stopRunning();
            decodeThread = null;
        }
        if (decodeThread == null) {
            synchronized (decodeLock) {
                if (decodeThread == null) {
                    decodeThread = new DecodeThread();
                }
            }
        }
        // reset must run before the thread starts; otherwise running may still be false and run
        // would exit at once.
        decodeThread.reset();
        new Thread(decodeThread).start();
    }

    /**
     * Stops the decode loop and drops the decoder. The server is kept, so a later start reuses
     * it.
     */
    public synchronized void release()  {
        if (this.frameRenderer != null) {
            this.frameRenderer.reset();
        }
        packetAssembler.setCallback(null);
        if (fileDownloader != null) {
            fileDownloader.close();
        }
        if (decodeThread != null) {
            decodeThread.stopRunning();
        }
        if (renderer != null) {
            renderer.reset();
            renderer = null;
        }
    }

    @Override
    public void onConnect(ServerClient server) {
        Logger.info(tag, "onCreated");
    }

    @Override
    public void onDisconnect(ServerClient server) {
        Logger.info(tag, "onListened = " + server);
    }

    @Override
    public void onAccept(ServerClient server, ClientSession client) {
        Logger.info(tag, "onAccept = " + client);
    }

    @Override
    public void onMessageSent(ServerClient server, ClientSession client, TcpMsg msg) {

    }

    @Override
    public void onMessage(ServerClient server, ClientSession client, TcpMsg msg) {
        if (msg == null) {
            Logger.info(tag, "onReceive:null");
        } else {
            byte[] data = msg.getData();
            if (msg == null || data == null) {
                Logger.info(tag, "onReceive data is empty");
            } else {
                if (data == null) {
                    Logger.info(tag, "onReceive packet is null");
                } else {
                    // Data arriving while no decode thread runs is dropped rather than queued.
                    if (decodeThread != null && decodeThread.isRunning()) {
                        frameQueue.offer(data);
                    }
                }
            }
        }
    }

    @Override
    public void onSendError(ServerClient server, ClientSession client, String info, Exception e) {
        Logger.info(tag, "onClientClosed");
    }

    @Override
    public void onError(ServerClient server, String info, Exception e) {
        Logger.info(tag, "onServerClosed");
    }

    @Override
    public void clearQueue() {
        frameQueue.clear();
    }

    @Override
    public boolean isRunning() {
        return decodeThread != null ? decodeThread.isRunning() : false;
    }

    /**
     * Byte-level packet parser that alternates between collecting a 12-byte header and collecting
     * the payload length the header declares. It reuses its buffers across packets.
     */
    class DecodeThread implements  Runnable {

        /**
         * Largest payload accepted. A header declaring more is treated as a stream error.
         */
        private final int maxPacketSize = 1400;

        private boolean errorFlag = false;
        private boolean headerMode = true;
        private int headerIndex = 0;
        private volatile int dataIndex = 0;
        private int packetSize = 0;

        /**
         * dataBuffer is overwritten by the next packet, which is why onPacketReceived copies it.
         */
        byte[] headerBuffer = new byte[12];
        byte[] dataBuffer = new byte[maxPacketSize];
        AvPacket currentHeader = null;

        private volatile boolean running;

        public boolean isRunning() {
            return running;
        }

        public void stopRunning() {
            running = false;
        }

        public void reset() {
            errorFlag = false;
            headerMode = true;
            headerIndex = 0;
            dataIndex = 0;
            packetSize = 0;
            running = true;
        }

        @Override
        public void run() {
            // poll does not wait, so on an empty queue the loop goes round again until stopRunning
            // clears running.
            while (running) {
                byte[] buffer = frameQueue.poll();
                if (buffer != null) {
                    for (int i = 0; i < buffer.length; i++) {
                        byte b = buffer[i];
                        if (headerMode) {
                            // Header bytes 0 to 11 are collected first. The header is parsed only
                            // once the first payload byte arrives.
                            if (headerIndex < headerBuffer.length) {
                                headerBuffer[headerIndex++] = b;
                            } else {
                                // The 13th byte is stored as payload byte 0, leaving dataIndex at
                                // 1, and then the header is parsed for the payload length.
                                headerIndex = 0;
                                dataIndex = 0;
                                dataBuffer[dataIndex++] = b;
                                currentHeader = new AvPacket.Parser().parse(headerBuffer, 0, 12);
                                packetSize = currentHeader.getPackSize();
                                headerMode = false;
                                // On a bad length the queue is cleared and the rest of this chunk
                                // skipped. headerIndex is already 0, so parsing restarts with the
                                // next chunk treated as a fresh header.
                                if (packetSize <= 0 || packetSize > maxPacketSize) {
                                    errorFlag = true;
                                    headerMode = true;
                                    frameQueue.clear();
                                    break;
                                }
                                // A one-byte payload is already complete with the byte just
                                // stored, so it is delivered at once.
                                if (packetSize == 1) {
                                    dataIndex = 0;
                                    headerMode = true;
                                    onPacketReceived(dataBuffer, packetSize, currentHeader);
                                }
                            }
                        } else if (dataIndex < packetSize && dataIndex < dataBuffer.length) {
                            dataBuffer[dataIndex] = b;
                            if (dataIndex == packetSize - 1) {
                                dataIndex = 0;
                                headerIndex = 0;
                                headerMode = true;
                                // 包数据接收完毕
                                onPacketReceived(dataBuffer, packetSize, currentHeader);
                            }
                            dataIndex++;
                        }
                    }

                }
            }
            // Logs where parsing stopped and resets parser state when the loop ends.
            logState();
            if (errorFlag) {
                Logger.error(tag, "packet = " + currentHeader);
                errorFlag = false;
            }
        }

        public void logState() {
            Logger.error(tag, "bufferQueue.size() = " + frameQueue.size() +
                    ",packetSize = " + packetSize +
                    ",dataIndex = " + dataIndex +
                    ",headerIndex = " + headerIndex);
            headerMode = true;
            headerIndex = 0;
            dataIndex = 0;
            packetSize = 0;
        }
    }

    public void onPacketReceived(byte[] data, int len, AvPacket header) {
        if (receivedCount++ == 0) {
            lastTimeA = System.currentTimeMillis();
        } else {
            lastTimeB = System.currentTimeMillis();
        }

        lastTimeA = lastTimeB;
        if (data == null) {
            Logger.info(tag, "onHandler: data is null");
        } else if (len < 0) {
            Logger.info(tag, "onHandler: len < 0");
        } else if (header != null && len <= data.length) {
            // Copies the payload because dataBuffer is reused for the next packet while the
            // assembler may keep this one.
            byte[] tempData = new byte[len];
            System.arraycopy(data, 0, tempData, 0, len);
            header.setBytes(tempData);
            // Packets with a null header or a length larger than the buffer are skipped.
            packetAssembler.handlePacket(false, header, this.packetCallback);
        }
    }


    FrameAssembler.AssembleCallback packetCallback = new FrameAssembler.AssembleCallback() {
        @Override
        public void onFrame(EncodedPacket frame) {
            // Invalid frames are dropped. Frames are decoded only while a decoder exists, and an
            // assembler error is reported to the caller as onStopped.
            if (!frame.isValid()) {
                return;
            }
            if (renderer != null) {
                onFrameAssembled(frame);
            }
        }
        @Override
        public void onError(Throwable e) {
            if (decoderCallback != null) {
                decoderCallback.onStopped();
            }
        }
    };

    /**
     * 视频拼包监听事件
     */
    private void onFrameAssembled(EncodedPacket frame) {
        // Decoding begins only at a frame of type 73 whose frame number is a multiple of 15. The
        // stream and wall-clock times of that frame become the base for the lag check.
        if (!frameAssembling && frame.getInfo().getFrameType() == 73 && frame.getInfo().getFrameNo() % 15 == 0) {
            frameAssembling = true;
            baseTimestamp = frame.getInfo().getPts() / 1000L;
            lastFrameTime = System.currentTimeMillis();
        }
        if (!frameAssembling) {
            Logger.info(tag, "H264 onAssembled:isStartDecode = false , ignore, frame = " + frame);
            return;
        }
        // Lag is wall time elapsed minus stream time elapsed, with pts / 1000 compared against
        // milliseconds. For example, a frame 2000 ms into the stream arriving 8000 ms after the
        // start frame gives 6000 > 5000, so decoding stops and the callback gets onStopped.
        if ((System.currentTimeMillis() - lastFrameTime) - ((frame.getInfo().getPts() / 1000L) - baseTimestamp) > 5000) {
            if (decodeThread != null) {
                decodeThread.stopRunning();
                frameAssembling = false;
            }
            Logger.error(tag, "H264 onAssembled timeout >  " + 5000);
            if (decoderCallback != null) {
                Logger.error(tag, "decoderCallback.onDecoderTimeout，" + 5000);
                decoderCallback.onStopped();
            }
            return;
        }
        // 下载远程视频
        if (DebugFlags.enabled) {
            if (fileDownloader != null) {
                // The debug capture file is reset once it exceeds 200 * 1024 * 1024 = 209715200
                // bytes.
                if (fileDownloader.getFile() != null && fileDownloader.getFile().exists() && fileDownloader.getFile().length() > 200 * 1024 * 1024) {
                    fileDownloader.reset();
                }
                fileDownloader.writeWithRotation(frame.getData());
            }
        }
        // Reads renderer once into a local, since release can set the field to null from another
        // thread.
        VideoDecoder currentRenderer = renderer;
        if (currentRenderer != null) {
            currentRenderer.decode(frame);
        }
    }

    @Override
    public void stop() {
        // Clears the timing and assembly state so the next start waits for a new starting frame,
        // then releases the decoder.
        LogUtils.debug(tag, "stop preview " );
        lastDecodeTime = 0;
        startTime = 0;
        baseTimestamp = 0;
        lastFrameTime = 0;
        frameCount = 0;
        errorCount = 0;
        dropCount = 0;
        paused = true;
        frameAssembling = false;
        frameQueue.clear();
        release();
    }

}
