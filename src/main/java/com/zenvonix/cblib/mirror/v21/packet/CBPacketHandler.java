package com.zenvonix.cblib.mirror.v21.packet;

import com.zenvonix.cblib.mirror.common.callback.Callback2;
import com.zenvonix.cblib.mirror.v21.callback.FrameCallback;
import com.zenvonix.cblib.mirror.v21.callback.MirrorListener;

public interface CBPacketHandler {
    /**
     * 解析数据
     *
     * @param data 待解析的数据
     * @return 返回解析结果
     */
    CBPacket parse(byte[] data);

    /**
     * 设置命令回包的回调
     *
     * @param listener 命令回包的回调
     */
    void setPacketCallback(Callback2.PacketCallback listener);

    /**
     * 设置固件烧录进度的回调
     *
     * @param listener 固件烧录进度的回调
     */
    void setFlashCallback(Callback2.SizeCallback listener);

    void setDownloadCallback(FrameCallback listener);
    void setMirrorListener(MirrorListener listener);
}
