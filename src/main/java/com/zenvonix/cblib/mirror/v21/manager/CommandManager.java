/*
 * Runs the command channel to the device over a TCP client session and keeps a MirrorStatus record
 * of what the device reports. connect sets up the session with an IntHeaderProtocol, a periodic
 * heartbeat request and manual reads, and registers this object as listener. When the link comes
 * up, onConnected sends a login request and starts a heartbeat watchdog. onResponse parses each
 * reply through a ResponseHandler, updates the device record from login and preview replies, and
 * forwards selected message types to the data callback. Heartbeat replies refresh the watchdog,
 * which drops the link after 20000 ms without one, and failed connects are retried on a
 * main-thread Handler.
 */
package com.zenvonix.cblib.mirror.v21.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenvonix.cblib.mirror.common.callback.Callback2;
import com.zenvonix.cblib.mirror.common.utils.LogUtils;
import com.zenvonix.cblib.mirror.v21.callback.FrameCallback;
import com.zenvonix.cblib.mirror.v21.callback.MirrorListener;
import com.zenvonix.cblib.mirror.v21.model.MirrorStatus;
import com.zenvonix.cblib.mirror.v21.packet.CBPacket;
import com.zenvonix.cblib.mirror.v21.packet.CBPacketHandler;
import com.zenvonix.cblib.mirror.v21.packet.ResponseHandler;
import com.zenvonix.cblib.mirror.v21.packet.SequenceCounter;
import com.zenvonix.cblib.mirror.v21.packet.command.NameInfoPacket;
import com.zenvonix.cblib.mirror.v21.packet.response.LoginPacket;
import com.zenvonix.cblib.mirror.v21.packet.response.PreviewPacket;
import com.zenvonix.cblib.socket.tcp.client.ClientSession;
import com.zenvonix.cblib.socket.tcp.client.TcpConnConfig;
import com.zenvonix.cblib.socket.tcp.client.bean.ClientConfig;
import com.zenvonix.cblib.socket.tcp.client.bean.TcpMsg;
import com.zenvonix.cblib.socket.tcp.client.helper.protocol.IntHeaderProtocol;
import com.zenvonix.cblib.socket.tcp.client.listener.ClientListener;
import com.zenvonix.cblib.socket.util.Logger;

import java.net.SocketException;
import java.util.concurrent.TimeoutException;

public class CommandManager implements ClientListener {

    private final String tag = CommandManager.class.getSimpleName();
    private Context context;

    /**
     * Created lazily by getDeviceInfo and discarded by setUserKey with a negative key. Read it
     * through getDeviceInfo rather than the field, which can be null.
     */
    private MirrorStatus deviceInfo;

    private ClientSession socketClient;
    private FrameCallback downloadCallback;
    private CBPacketHandler packetManager;

    private MirrorListener decoder;

    /**
     * Set true by onConnected and false by disconnect. reconnectRunnable retries only while this
     * is true, so an explicit disconnect also stops retries.
     */
    private boolean connected;
    /**
     * Retry counter for reconnectRunnable, reset to 0 on every successful connect.
     */
    private int connectCount;

    Callback2.ResultCallback callback;
    private Callback2.PacketCallback dataCallback;
    private ClientConfig connConfig;

    /**
     * The getDeviceInfo calls create the record here, so the keys start at -1, meaning no login
     * and no preview yet.
     */
    public CommandManager(Context context) {
        this.connected = false;
        this.connectCount = 0;
        this.context = context;
        getDeviceInfo().setUserKey(-1);
        getDeviceInfo().setPreviewKey(-1);
    }

    public int getUserKey() {
        return getDeviceInfo().getUserKey();
    }

    /**
     * A negative user key discards the whole record. The next getDeviceInfo call creates a fresh
     * one with user key and preview key -1.
     */
    public void setUserKey(int userKey) {
        if (userKey < 0) {
            this.deviceInfo = null;
        } else {
            getDeviceInfo().setUserKey(userKey);
        }
    }

    public int getPreviewKey() {
        return getDeviceInfo().getPreviewKey();
    }

    public void setPreviewKey(int previewKey) {
        getDeviceInfo().setPreviewKey(previewKey);
    }

    /**
     * Takes effect only after connect has created packetManager. Before that the callback is
     * silently ignored.
     */
    public void setFlashCallback(Callback2.SizeCallback callback) {
        if (this.packetManager != null) {
            this.packetManager.setFlashCallback(callback);
        }
    }

    public void setDataCallback(Callback2.PacketCallback callback) {
        this.dataCallback = callback;
    }

    public void setDownloadCallback(FrameCallback callback) {
        this.downloadCallback = callback;
    }

    /**
     * A no-op before connect has created the session.
     */
    public void sendData(byte[] data) {
        if (this.socketClient != null) {
            ClientSession client = this.socketClient;
            client.sendMsg(data);
        }
    }

    /**
     * Clears connected even when the session is already down, so a pending reconnectRunnable will
     * report a timeout instead of reconnecting.
     */
    public void disconnect() {
        if (this.socketClient != null && this.socketClient.isConnected()) {
            this.socketClient.disconnect();
        }
        this.connected = false;
    }

    public boolean isConnected() {
        return this.socketClient != null ? this.socketClient.isConnected() : false;
    }

    /**
     * With a null config nothing is opened, though the callback is still stored. dataCallback,
     * downloadCallback and decoder are handed to the new handler here, so set them before calling.
     */
    public void connect(ClientConfig config, Callback2.ResultCallback callback) {
        this.callback = callback;
        this.connConfig = config;
        if (this.connConfig != null) {
            // Heartbeat payload: a type-32 packet with sequence 10. onResponse treats type-32
            // replies as heartbeat answers and refreshes the watchdog with them.
            byte[] checkRequest = new CBPacket.Builder()
                    .setMsgType(32)
                    .setMsgType(32)
                    .setSeq(10)
                    .toBytes();
            this.socketClient = ClientSession.getTcpClient(config);
            this.socketClient.addTcpClientListener(this);
            // Auto-reconnect is off because reconnection is driven by onConnectFailed and
            // reconnectRunnable. With the Manually read strategy, reads are requested explicitly,
            // as onConnected does after the login request.
            TcpConnConfig connConfig = new TcpConnConfig.Builder()
                    .setProtocol(new IntHeaderProtocol())
                    .setAutoReconnect(false)
                    .setHeartbeatInterval(2000)
                    .setHeartbeatData(checkRequest)
                    .setReadStrategy(TcpConnConfig.ReadStrategy.Manually)
                    .build();
            this.socketClient.config(connConfig);
            // Avoids a second connect on a session that getTcpClient returned already connected or
            // connecting.
            if (this.socketClient.isDisconnected()) {
                this.socketClient.connect();
            }
            // A new handler is built on every connect, so callbacks set afterwards through
            // setDataCallback or setDownloadCallback do not reach it until the next connect.
            this.packetManager = new ResponseHandler(this.socketClient);
            this.packetManager.setPacketCallback(dataCallback);
            this.packetManager.setDownloadCallback(downloadCallback);
            this.packetManager.setMirrorListener(decoder);
        }
    }

    @Override
    public void onConnected(ClientSession client) {
        LogUtils.info(this.tag, "CBCommandManager: onConnected");
        this.connected = true;
        this.connectCount = 0;
        // Cancels any queued retry, since the link is now up.
        this.handler.removeCallbacks(this.reconnectRunnable);
        if (client.isConnected()) {
            // Login request of type 31 with a fresh sequence number. The reply comes back through
            // onResponse as a type-31 LoginPacket.
            byte[] loginReq = new NameInfoPacket
                    .NameInfoPacketBuilder()
                    .setName("admin")
                    .setDescription("YOUR_PASSWORD")
                    .setMsgType(31)
                    .setSeq(SequenceCounter.getInstance().nextSeq())
                    .toBytes();
            LogUtils.info(this.tag, "loginReq length = " + loginReq.length);
            sendData(loginReq);
            socketClient.read(16);
        }
        // start ignores repeat calls while the checker is running. lastHeartTime stays 0 until the
        // first heartbeat reply, so no timeout can fire before then.
        heartbeat.start();
    }

    @Override
    public void onSend(ClientSession client, TcpMsg msg) {
        if (msg == null) {
            LogUtils.info(this.tag, "CBCommandManager: onSend:null");
        } else {
            byte[] data = msg.getData();
            if (msg == null || data == null) {
                LogUtils.info(this.tag, "SocketClient: onSend: data is empty");
            }
        }
    }

    @Override
    public void onDisconnected(ClientSession client, String info, Exception e) {
        Logger.error(this.tag, "CBCommandManager: onDisconnected = " + info);
        if (this.callback != null) {
            // Any disconnect, including one forced by the heartbeat timeout, is reported as an
            // error to the connect callback.
            this.callback.onError(e);
        }
        heartbeat.stop();
    }

    @Override
    public void onConnectFailed(String info) {
        // Retries once after 1000 ms. reconnectRunnable decides whether to connect again or give
        // up.
        this.handler.postDelayed(this.reconnectRunnable, 1000L);
    }

    @Override
    public void onResponse(ClientSession client, TcpMsg msg) {
        if (msg == null) {
            LogUtils.info(this.tag, "CBCommandManager: onResponse:null");
        } else {
            byte[] data = msg.getData();
            if (msg == null || data == null) {
                LogUtils.info(this.tag, "SocketClient: onResponse: data is empty");
            } else {
                if (data == null) {
                    LogUtils.info(this.tag, "CBCommandManager: onResponse: packet is null");
                } else {
                    // Relies on packetManager from connect. parse returns null for data it cannot
                    // read, and such replies are dropped.
                    CBPacket info = this.packetManager.parse(msg.getData());
                    if (info != null) {
                        switch (info.getMsgType()) {
                            case 31:
                                // A type-31 reply with ack flag 0 is a successful login and must
                                // parse as a LoginPacket. Serial and name both take the device
                                // name, and model takes the device UUID.
                                if (info.getAckFlag() == 0) {
                                    MirrorStatus deviceInfo = getDeviceInfo();
                                    LoginPacket loginPacket = (LoginPacket) info;
                                    if (deviceInfo != null && loginPacket != null) {
                                        deviceInfo.setUserKey(loginPacket.getUserKey());
                                        deviceInfo.setSerial(loginPacket.getDevName());
                                        deviceInfo.setAuthorized(loginPacket.isAdmin());
                                        deviceInfo.setModel(loginPacket.getDevUuid());
                                        deviceInfo.setVersion(loginPacket.getSoftVer());
                                        deviceInfo.setName(loginPacket.getDevName());
                                    }
                                }
                                dispatchPacket(info);
                                break;
                            // Heartbeat answer: it only refreshes the watchdog and is not passed
                            // to the data callback.
                            case 32:
                                this.heartbeat.updateHeartTime(System.currentTimeMillis());
                                break;
                            case 71:
                            case 82:
                                if (info.getAckFlag() == 0) {
                                    // Types 71 and 82 must parse as PreviewPacket. The preview key
                                    // is kept in the previewKey field.
                                    int previewKey = ((PreviewPacket) info).getPreviewKey();
                                    getDeviceInfo().setPreviewKey(previewKey);
                                }
                                dispatchPacket(info);
                                break;
                            case 72:
                            case 83:
                                if (info.getAckFlag() == 0) {
                                    getDeviceInfo().setPreviewKey(-1);
                                }
                                dispatchPacket(info);
                                break;
                            // Passed through unchanged. Types not listed in this switch are
                            // dropped without notice.
                            case 90:
                            case 91:
                            case 216:
                            case 891:
                                dispatchPacket(info);
                                break;
                            // Stops the watchdog and sends nothing to the data callback.
                            case 306:
                                this.heartbeat.stop();
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Ack flag 0 goes to onCommandSucceeded and any other flag to onCommandFailed. Without a data
     * callback nothing is delivered.
     */
    private void dispatchPacket(CBPacket packet) {
        if (this.dataCallback != null) {
            if (packet.getAckFlag() == 0) {
                this.dataCallback.onCommandSucceeded(packet);
            } else {
                this.dataCallback.onCommandFailed(packet);
            }
        }
    }

    public void removeSocketListener() {
        if (this.socketClient != null) {
            ClientSession sock = this.socketClient;
            sock.removeTcpClientListener(this);
        }
    }

    /**
     * Lazily creates the record, so callers never get null.
     */
    public MirrorStatus getDeviceInfo() {
        if (deviceInfo == null) {
            deviceInfo = new MirrorStatus();
        }
        return deviceInfo;
    }

    /**
     * Main-looper handler shared by reconnectRunnable and the heartbeat checker. Both run on the
     * main thread, and HeartbeatChecker.stop clears all of its pending callbacks.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            // Reconnects only when the session is down and connected was set by an earlier
            // success. The post-increment allows counts 0 to 4, so there are five retries; on the
            // sixth failure connectCount is 5, and the callback gets a TimeoutException.
            // connectCount is not incremented when isConnected is already true, because of
            // short-circuit evaluation.
            if (!isConnected() && connectCount++ < 5 && connected) {
                Logger.error(tag, "mReconnectRunnable reconnect,connectCount:" + connectCount);
                CommandManager.this.connect(connConfig, callback);
            } else {
                if (callback != null) {
                    callback.onError(new TimeoutException("connect timeout exception!"));
                }
            }
        }
    };

    private HeartbeatChecker heartbeat = new HeartbeatChecker();
    /**
     * Watchdog that checks every 10000 ms on the shared handler and forces a disconnect when no
     * heartbeat reply has arrived for more than timeoutMillis.
     */
    private class HeartbeatChecker {
        private final int timeoutMillis;
        private long lastHeartTime;

        private boolean running;

        public HeartbeatChecker() {
            this.timeoutMillis = 20000;
        }

        public void updateHeartTime(long heartTimeMillis) {
            this.lastHeartTime = heartTimeMillis;
        }

        public void start() {
            if (running) {
                return;
            }
            running = true;
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        long currentTimeMillis = System.currentTimeMillis();
                        LogUtils.info(tag, "currentTimeMillis = " + currentTimeMillis + ",heartTimeMillis = " + lastHeartTime + ",diff = " + (currentTimeMillis - lastHeartTime));
                        // lastHeartTime 0 means no reply yet and never times out. For example,
                        // with a last reply at 100000 and a check at 125000, the difference of
                        // 25000 exceeds 20000, so the session is dropped and the checker stopped.
                        // Otherwise the same runnable re-posts itself.
                        if (currentTimeMillis - lastHeartTime > timeoutMillis && lastHeartTime != 0L) {
                            socketClient.disconnectWithError(tag + ",CheckHeart timeout > " + timeoutMillis, new SocketException("SocketException"));
                            stop();
                        } else {
                            handler.postDelayed(this, 10000L);
                        }
                    }
                });
            }
        }

        /**
         * Resets lastHeartTime so a later start waits for a fresh reply.
         * removeCallbacksAndMessages(null) also removes a queued reconnectRunnable, since both
         * share the handler.
         */
        public void stop() {
            running = false;
            lastHeartTime = 0L;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }

    }

}
