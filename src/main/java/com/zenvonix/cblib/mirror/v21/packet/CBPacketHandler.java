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
     * 添加日志监听器
     *
     * @param listener 日志监听器
     */
    void addLogListener(Callback2.PacketCallback listener);

    /**
     * 添加帧监听器
     *
     * @param listener 帧监听器
     */
    void addFrameListener(Callback2.SizeCallback listener);

    void addEventListener(FrameCallback listener);
    /**
     * Overloads addLogListener with a different type; a bare null argument would not compile
     * without a cast.
     */
    void addLogListener(MirrorListener listener);
}
