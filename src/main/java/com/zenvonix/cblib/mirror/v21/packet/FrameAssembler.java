/*
 * Reassembles video frames from numbered transport packets. Pack 0 starts a frame: its frame
 * number is recorded and, when frame heads are expected, its 32-byte head is parsed into the
 * shared EncodedPacket. Packets of that frame are stored by pack index. When the last pack
 * arrives, their payloads are concatenated into one reusable buffer, which is set on the
 * EncodedPacket and passed to the callback. With DebugFlags enabled, the raw packets are also
 * written to a file.
 */
package com.zenvonix.cblib.mirror.v21.packet;

import android.os.Environment;

import com.zenvonix.cblib.mirror.common.flags.DebugFlags;
import com.zenvonix.cblib.mirror.common.utils.LogUtils;
import com.zenvonix.cblib.mirror.v21.download.FileWriter;
import com.zenvonix.cblib.mirror.v21.packet.frame.EncodedPacket;
import com.zenvonix.cblib.mirror.v21.packet.frame.AvPacket;
import com.zenvonix.cblib.mirror.v21.packet.frame.PacketInfo;
import com.zenvonix.cblib.socket.util.Logger;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class FrameAssembler {
    private final String logTag = FrameAssembler.class.getSimpleName();
    /**
     * Every assembled frame shares this buffer, and it is returned without copying, so a callback
     * must finish with the data before the next frame is assembled. Its capacity is 921600 bytes.
     */
    private byte[] frameBuffer = new byte[1280 * 720];
    /**
     * Indexed by pack number. Slots are overwritten between frames, and the list is only emptied
     * by the size check at a frame start.
     */
    private List<AvPacket> packetList = new ArrayList<AvPacket>(66);
    private EncodedPacket frameBuilder = new EncodedPacket();
    private int currentFrameNo = -1;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss-SSS");
    int frameNo = -1;
    private AssembleCallback callback = null;
    /**
     * Frame number taken from the latest pack 0. It stays -1 until then, and packets of any other
     * frame are ignored.
     */
    private int frameSeq = -1;
    private boolean hasFrameHead;


    private int lastPackIndex = 0;

    public FrameAssembler(boolean hasFrameHead) {
        this.hasFrameHead = hasFrameHead;
        if (DebugFlags.enabled) {
            recorder = new FileWriter(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ExampleVendor/assemble_before.h264"));
        }
    }

    /**
     * Passing null also closes the debug recorder when one exists.
     */
    public void setCallback(AssembleCallback cb) {
        callback = cb;
        if (cb == null && recorder != null) {
            recorder.close();
        }
    }

    /**
     * @param hasHead 除了frameHead外，是否还额外多了一组packetHead数据
     * @param packet  帧数据，里面有包序号和帧序号
     * @param cb      帧回调
     */
    public void handlePacket(boolean hasHead, AvPacket packet, AssembleCallback cb) {
        // Each call replaces the stored callback.
        this.callback = cb;
        addPacket(hasHead, packet);
    }

    private FileWriter recorder;

    public void addPacket(boolean hasHead, AvPacket packet) {
        // Pack 0 starts a new frame even if the previous one never completed.
        if (packet.getPackNo() == 0) {
            frameSeq = packet.getFrameNo();
            if (hasFrameHead) {
                PacketInfo info = extractFrameHead(packet, hasHead);
                frameBuilder.setInfo(info);
            }
            // Set to -1 so that pack 0 itself passes the continuity check below.
            lastPackIndex = -1;
            // Past 100 entries the list is emptied at a frame start so it cannot grow without bound.
            if (packetList.size() > 100) {
                packetList.clear();
            }
        }
        if (frameSeq == packet.getFrameNo()) {
            short packIndex = packet.getPackNo();
            // A gap is only logged, and the packet is still stored.
            if (packIndex != (lastPackIndex + 1)) {
                Logger.error(logTag, "packIndex =" + lastPackIndex + ",packNo = " + packIndex);
            }
            if (packIndex < 0) {
                Logger.error(logTag, "invalid packNo = " + packIndex);
                return;
            }
            lastPackIndex = packIndex;
            if (packIndex < packetList.size()) {
                packetList.set(packIndex, packet);
            } else {
                packetList.add(packet);
            }
            if (DebugFlags.enabled) {
                if (recorder != null) {
                    recorder.writeWithRotation(packet.getBytes());
                }
            }
            // The last pack triggers assembly whether or not all earlier packs arrived; with
            // getPackNum() 5, pack 4 does.
            if (packet.getPackNo() == packet.getPackNum() - 1) {
                int offset = 0;
                if (hasHead) {
                    offset = 12; //去掉12字节的包头
                }
                byte[] frameData = assembleFrame(packetList, packet.getPackNum(), offset);
                frameBuilder.setData(frameData);
                // A failed assembly returns null and has already called onError, so onFrame is
                // skipped.
                if (callback != null && frameData != null) {
                    callback.onFrame(frameBuilder);
                }
            }
        }
    }

    private byte[] assembleFrame(List<AvPacket> packetList, int size, int packetHeadSize) {
        // Having fewer stored slots than the frame's pack count is an error reported to the
        // callback.
        if (packetList == null || size > packetList.size()) {
            if (callback != null) {
                callback.onError(new Throwable("帧错误"));
            }
            LogUtils.error(logTag, "packetList == null || size > packetList.size(),assemblePacketToFrame: 帧错误!");
            return null;
        }
        int frameContentSize = 0;
        int index;
        for (int i = 0; i < size; i++) {
            AvPacket frameBean = packetList.get(i);
            // With a 12-byte packet head and frame heads on, pack 0 with getPackSize() 1000 copies
            // 968 bytes starting at byte 44, and pack 1 with size 1000 copies 1000 bytes from byte
            // 12.
            index = headerOffset(frameBean);
            byte[] packetData = frameBean.getBytes();
            int length = frameBean.getPackSize() - index;
            // A packet that would read past its array or overflow the buffer is skipped whole
            // rather than truncated.
            if (packetData != null && length >= 0
                    && packetHeadSize + index + length <= packetData.length
                    && frameContentSize + length <= frameBuffer.length) {
                System.arraycopy(packetData, packetHeadSize + index, frameBuffer, frameContentSize, length);
                frameContentSize += length;
            }
        }

        // The whole buffer is returned, and the count of copied bytes stays local.
        return frameBuffer;
    }

    private PacketInfo extractFrameHead(AvPacket packetInfo, boolean hasHead) {
        PacketInfo frameHeadInfo = null;
        ByteBuffer frameHead = null;
        int pos = hasHead ? 12 : 0;
        byte[] packetData = packetInfo.getBytes();
        if (packetData != null) {
            // the 32-byte frame head must fit after the offset
            if (pos >= 0 && pos < packetData.length && pos + 32 < packetData.length) {
                // The condition is strict, so with pos 12 the packet needs at least 45 bytes.
                frameHead = ByteBuffer.wrap(packetData, pos, 32);
            }
        }

        if (frameHead != null) {
            frameHeadInfo = new PacketInfo();
            // The reads below consume exactly 32 bytes: 4+1+1+2+4+4+8+2+2+1+1+2.
            frameHead.order(ByteOrder.LITTLE_ENDIAN);
            frameHeadInfo.setChannel(frameHead.getInt()); //get int 32;
            frameHeadInfo.setFrameType(frameHead.get()); //get byte
            frameHeadInfo.setFlags(frameHead.get());
            byte[] r = new byte[2];
            frameHead.get(r);
            frameHeadInfo.setPayload(r);
            frameHeadInfo.setFrameNo(frameHead.getInt()); //32
            // Keeps the transport packet's frame number beside the one read from the head.
            frameHeadInfo.setPacketFrameNo(packetInfo.getFrameNo());
            frameHeadInfo.setFrameSize(frameHead.getInt()); //32
            frameHeadInfo.setPts(frameHead.getLong()); //64
            frameHeadInfo.setSideA(frameHead.getShort());
            frameHeadInfo.setSideB(frameHead.getShort());
            frameHeadInfo.setKeyFlag(frameHead.get());
            frameHeadInfo.setFlagsB(frameHead.get());
            frameHeadInfo.setSpare(frameHead.getShort());
        } else {
            Logger.error(logTag, "extractFrameHead frameHead = null");
        }
        return frameHeadInfo;
    }

    private int headerOffset(AvPacket frameBean) {
        // Only pack 0 carries the frame head, so only its first 32 bytes are skipped; negative
        // pack numbers are dropped by addPacket before this is called.
        return frameBean.getPackNo() <= 0 && hasFrameHead ? 32 : 0;
    }


    /**
     * Receives each assembled frame, or an error when the stored packs cannot make one.
     */
    public interface AssembleCallback {
        void onFrame(EncodedPacket frameBean);

        void onError(Throwable e);
    }
}
