/*
 * Decoder contract: set a surface and frame listener, then pass encoded packets to decode one at a
 * time.
 */
package com.zenvonix.cblib.mirror.v21.decoder;

import android.view.Surface;

import com.zenvonix.cblib.mirror.v21.callback.DecodeCallback;
import com.zenvonix.cblib.mirror.v21.packet.frame.EncodedPacket;

public interface VideoDecoder {

    void setSurface(Surface surface);

    void setFrameListener(DecodeCallback listener);

    void decode(EncodedPacket packet);

    void reset();

    boolean isClosed();
}
