package com.zenvonix.cblib.mirror.v21.manager;

import android.view.Surface;

import com.zenvonix.cblib.mirror.v21.callback.DecodeCallback;
import com.zenvonix.cblib.mirror.v21.enums.CBRenderType;
import com.zenvonix.cblib.socket.tcp.client.bean.ClientConfig;

/**
 * Playback contract: start begins decoding onto a surface, stop ends it, clearQueue drops
 * buffered input.
 */
public interface Player {

    void stop();

    void setDecoderCallback(DecodeCallback decoderCallback);

    void start(CBRenderType renderType, Surface surface);

    void setSocketConfig(ClientConfig socketConfig);

    void clearQueue();

    boolean isRunning();
}
