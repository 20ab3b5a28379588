/*
 * Callback contract for decode lifecycle events; onFrame passes a YuvParser together with the
 * ByteBuffer holding frame data.
 */
package com.zenvonix.cblib.mirror.v21.callback;

import com.zenvonix.cblib.mirror.v21.yuv.YuvParser;

import java.nio.ByteBuffer;

public interface DecodeCallback {
    void onPrepared();
    void onFirstFrame();
    void onFrame(YuvParser parser, ByteBuffer byteBuffer);
     void onStopped();
    void onDecodeFailed();
    void onRelease();
}
