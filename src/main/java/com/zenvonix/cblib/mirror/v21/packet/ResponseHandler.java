/*
 * Turns reads from a TCP session into packets, using two calls of parse for most messages. A
 * 16-byte header is parsed first. For message types that carry a body, the header is kept in
 * lastPacket and a read of the body is requested. The next call parses that body as the matching
 * response packet and fires the download, capture or flash callbacks. Each branch ends by asking
 * socketClient for the next number of bytes, so the read size always follows the state kept in
 * lastPacket, fileSize and receivedBytes.
 */
package com.zenvonix.cblib.mirror.v21.packet;

import com.zenvonix.cblib.mirror.common.callback.Callback2;
import com.zenvonix.cblib.mirror.v21.callback.FrameCallback;
import com.zenvonix.cblib.mirror.v21.callback.MirrorListener;
import com.zenvonix.cblib.mirror.v21.packet.response.CapturePacket;
import com.zenvonix.cblib.mirror.v21.packet.response.FlashProgressPacket;
import com.zenvonix.cblib.mirror.v21.packet.response.LogPacket;
import com.zenvonix.cblib.mirror.v21.packet.response.LoginPacket;
import com.zenvonix.cblib.mirror.v21.packet.response.OilResultPacket;
import com.zenvonix.cblib.mirror.v21.packet.response.PreviewPacket;
import com.zenvonix.cblib.socket.tcp.client.ClientSession;
import com.zenvonix.cblib.socket.util.Logger;

public class ResponseHandler implements CBPacketHandler {

    private final String tag = ResponseHandler.class.getSimpleName();
    /**
     * Every read request goes to this session; when it is null, requestBytes does nothing and no
     * further data is asked for.
     */
    private ClientSession socketClient;

    /**
     * Header still waiting for its body. It is cleared once the body is handled, but the early
     * returns in the download branch keep it, so the next chunk comes back to the same case.
     */
    private CBPacket lastPacket;
    private byte[] buffer;

    public ResponseHandler(ClientSession socketClient) {
        this.socketClient = socketClient;
        receivedBytes = 0;
        fileSize = 0;
    }

    private FrameCallback captureCallback;
    private MirrorListener mirrorListener;
    Callback2.SizeCallback callback;
    /**
     * Holds the header's seq value, copied when a body is handled, and passed as the second
     * argument to every frame callback.
     */
    private int dataLength;
    @Override
    public void setDownloadCallback(FrameCallback captureCallback) {
        this.captureCallback = captureCallback;
    }
    @Override
    public void setMirrorListener(MirrorListener mirrorListener) {
        this.mirrorListener = mirrorListener;
    }

    @Override
    public void setFlashCallback(Callback2.SizeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setPacketCallback(Callback2.PacketCallback packetCallback) {
    }

    /**
     * capMode and crcCode come from the last capture body (306) and are reused by the 420/421
     * download callbacks that follow it.
     */
    private int capMode;
    private int crcCode;
    @Override
    public CBPacket parse(byte[] bytes) {
        CBPacket result = null;

        this.buffer = bytes;

        // 前 16 字节为包头
        if (bytes.length >= 16) {
            // Any buffer of at least 16 bytes is read as a header first; a body reaches the lower
            // switch only when its leading bytes match none of these types.
            CBPacket packet = new CBPacket.PacketParser().parse(bytes,0,16);

            switch (packet.getMsgType()) {
                // These types need their body before a result exists: store the header, request
                // msgSize bytes and return null.
                case 31:
                case 71:
                case 82:
                case 90:
                case 91:
                case 92: {
                    //读取下一个数据包
                    requestBytes(packet.getMsgSize());
                    lastPacket = packet;
                    Logger.debug(tag,"SocketClient: onResponse: packet = " + lastPacket);
                    return result;
                }
                // Header-only reply: ask for the next 16-byte header and hand the header back at
                // once.
                case 32: {
                    requestBytes(16);
                    Logger.debug(tag,"----------------心跳正常--------------");
                    return packet;
                }
                case 72:
                // The header is returned at once and msgSize bytes are requested, but lastPacket
                // is not set.
                case 83: {
                    //读取下一个数据包
                    requestBytes(packet.getMsgSize());
                    Logger.debug(tag,"SocketClient: onResponse: packet = " + packet);
                    return packet;
                }
                case 216: {
                    //读取下一个数据包
                    requestBytes(packet.getMsgSize());
                    Logger.debug(tag,"SocketClient: onResponse: packet = " + packet);
                    return packet;
                }
                case 306: {
                    //读取下一个数据包
                    requestBytes(packet.getMsgSize());
                    lastPacket = packet;
                    Logger.debug(tag,"SocketClient: onResponse: packet = " + lastPacket);
                    return result;
                }
                // The length to read comes from fileSize, which an earlier 306 or 92 body set;
                // when it is still 0, requestBytes falls back to 16.
                case 420: {
                    lastPacket = packet;
                    Logger.debug(tag,"SocketClient: onResponse: FileSize = " + fileSize + " , packet = " + lastPacket);
                    requestBytes(fileSize);
                    return result;
                }
                case 421: {
                    lastPacket = packet;
                    Logger.debug(tag,"SocketClient: onResponse: FileSize = " + fileSize + " , packet = " + lastPacket);
                    requestBytes(fileSize);
                    return result;
                }
                case 891: {
                    requestBytes(16);
                    return packet;
                }
                case 5139: {
                    switch (packet.getMsgSubType()) {
                        case 761:
                        case 764:
                        case 765: {
                            //如果是包含确认信息就不读取后续的包
                            lastPacket = packet;
                            Logger.debug(tag,"SocketClient: onResponse: packet = " + lastPacket);
                            // A body is read only for an acknowledged (flag 0) header with a
                            // non-zero size; otherwise just the next header is requested while
                            // lastPacket stays set.
                            if (packet.getAckFlag() == 0 && packet.getMsgSize() > 0) {
                                requestBytes(packet.getMsgSize());
                                return result;
                            }
                            requestBytes(16);
                            return result;
                        }

                        default:
                            requestBytes(16);
                            return result;
                    }
                }

                // Unmatched types fall through to the body handling below, using the previously
                // stored header.
                default:
                    break;
            }
        }
         if (lastPacket != null) {
             // Copied before the switch so every body case, and the download callbacks, see the
             // same value.
             dataLength = lastPacket.getSeq();
            switch (lastPacket.getMsgType()) {
                case 31: {
                    LoginPacket loginPacket = new LoginPacket.Parser().parse(bytes,0,lastPacket.getMsgSize());
                    loginPacket.setHeader(lastPacket);
                    Logger.debug(tag,"loginPacket = " + loginPacket);
                    result = loginPacket;
                    break;
                }

                case 71:
                case 82: {
                    PreviewPacket previewPacket = new PreviewPacket.Parser().parse(bytes,0,lastPacket.getMsgSize());
                    previewPacket.setHeader(lastPacket);
                    Logger.debug(tag,"previewPacket = " + previewPacket);
                    result = previewPacket;
                    break;
                }
                case 72:
                case 83: {
                    result = lastPacket;
                    break;
                }

                case 90: {
                    SwitchLightPacket switchLightPacket = new SwitchLightPacket.Parser().parse(bytes,0,lastPacket.getMsgSize());
                    switchLightPacket.setHeader(lastPacket);

                    Logger.debug(tag,"switchLightPacket = " + switchLightPacket);
                    result = switchLightPacket;
                    break;
                }

                case 91: {
                    OilResultPacket oilResultPacket = new OilResultPacket.Parser().parse(bytes,0,lastPacket.getMsgSize());
                    oilResultPacket.setHeader(lastPacket);
                    Logger.debug(tag,"oilResultPacket = " + oilResultPacket);

                    result = oilResultPacket;

                    break;
                }

                case 92: {
                    LogPacket logPacket = new LogPacket.Parser().parse(bytes,0,lastPacket.getMsgSize());
                    logPacket.setHeader(lastPacket);
                    Logger.debug(tag,"logPacket = " + logPacket);

                    // Sets how many log bytes the following 420/421 header will request.
                    fileSize = logPacket.getLogSize();

                    result = logPacket;
                    break;
                }

                case 216: {
                    result = lastPacket;
                    break;
                }

                case 306: {
                    CapturePacket capturePacket = new CapturePacket.Parser().parse(bytes,0,lastPacket.getMsgSize());
                    result = capturePacket;
                    capturePacket.setHeader(lastPacket);

                    // Picture size for the download that follows, for example 5000, which a later
                    // 420/421 header then requests in full.
                    fileSize = capturePacket.getPicSize();
                    capMode = capturePacket.getCapMode();
                    crcCode = capturePacket.getFlags();
                    if (capturePacket.getMsgSubType() != 0) {
                        Logger.error(tag,"capMode:"+capMode+",repeat image !");
                    }

                    Logger.debug(tag,"capturePacket1 ,crcCode=" + Integer.toHexString(crcCode));
                    Logger.debug(tag,"capturePacket1 = " + capturePacket);
                    if (captureCallback != null) {
                        captureCallback.onDownloadStart(result.getMsgType(),dataLength,capMode);
                    }
                    break;
                }

                case 420:
                case 421: {
                    result = lastPacket;
                    //大小为零就不操作了
                    if (fileSize == 0) {
                       requestBytes(16);
                       return result;
                    }
                    // Example: fileSize 5000 and a first chunk of 4096 gives 4096 < 5000, so 904
                    // more bytes are requested; the next 904-byte chunk brings the total to 5000
                    // and completes the download.
                    receivedBytes += bytes.length;
                    Logger.debug(tag,"capturePacket2 fileOffset = " + receivedBytes + ", " + fileSize+",capMode = " + capMode + ",packet = " + result);

                    if (captureCallback != null) {
                        captureCallback.onDownloading(result.getMsgType(),dataLength,capMode,bytes);
                    }

                    // Return early without clearing lastPacket, so the remaining bytes are routed
                    // back to this case.
                    if (receivedBytes < fileSize) {
                       requestBytes(fileSize - receivedBytes);
                       return result;
                    }
                    if (captureCallback != null) {
                        captureCallback.onDownloaded(result.getMsgType(),dataLength,capMode,crcCode);
                    }

                    // Reset so that the next capture or log transfer counts from zero.
                    receivedBytes = 0;
                    fileSize = 0;

                    break;
                }

                case 891: {
                    result = lastPacket;
                    Logger.debug(tag,"lowPowerPacket = " + result);
                    break;
                }

                case 5139: {
                    switch (lastPacket.getMsgSubType()) {
                        // There is no break here: after logging the outcome, it falls through to
                        // parse the progress carried by the same body.
                        case 761: {
                            if (lastPacket.getAckFlag() == 0) {
                                Logger.debug(tag,"开始烧录");
                            } else {
                                Logger.debug(tag,"烧录失败");
                            }
                            // 继续读取烧录进度
                        }
                        case 764: {
                            FlashProgressPacket progressPacket = new FlashProgressPacket.Parser().parse(bytes,0,lastPacket.getMsgSize());

                            if (lastPacket.getAckFlag() == 0) {
                                byte progress = progressPacket.getProgress();
                                Logger.debug(tag,"正在烧录======="+progress+"%");
                                if (callback != null) {
                                    // Progress is reported against a total of 100, for example 50
                                    // gives onSizeChanged(100, 50); only exactly 100 also triggers
                                    // onSuccess.
                                    callback.onSizeChanged(100, progress);
                                }
                                if (progress == 100) {
                                    Logger.debug(tag,"烧录成功");
                                    if (callback != null)
                                    callback.onSuccess("烧录成功");
                                }
                            } else {
                                Logger.debug(tag,"烧录失败");
                                if (callback != null)
                                callback.onError(new Throwable("烧录失败"));
                            }
                            break;
                        }
                        case 765: {
                            // Success or failure here depends only on the header's ack flag, not
                            // on the parsed body.
                            new FlashProgressPacket.Parser().parse(bytes,0,lastPacket.getMsgSize());

                            if (lastPacket.getAckFlag() == 0) {
                                if (callback != null) {
                                    callback.onSuccess("烧录成功");
                                }
                                Logger.debug(tag,"烧录成功");
                            } else {
                                if (callback != null) {
                                    callback.onError(new Throwable("烧录失败"));
                                }
                                Logger.debug(tag,"烧录失败");
                            }
                            break;
                        }

                        default:
                            break;
                    }

                    break;
                }

                default:
                    break;
            }

            // The body has been consumed, so the next buffer is treated as a fresh header.
            lastPacket = null;
        }

         // After a body, or an unmatched header, the next read is always a 16-byte header.
         requestBytes(16);
        return result;
    }

    /**
     * Running byte count of the current 420/421 transfer, and the size expected for it; both start
     * at 0 in the constructor.
     */
    private int receivedBytes;
    private int fileSize;

    public void requestBytes(int size) {
        if (socketClient != null) {
            // A size of zero or less, as when fileSize is unset, becomes a 16-byte header read.
            int length = size > 0? size: 16;
            socketClient.read(length);
        }
    }
}
