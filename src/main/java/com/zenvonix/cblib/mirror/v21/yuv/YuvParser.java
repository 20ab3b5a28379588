/*
 * Contract for splitting a raw YUV frame from a ByteBuffer into plane arrays.
 */
package com.zenvonix.cblib.mirror.v21.yuv;

import java.nio.ByteBuffer;
import java.util.List;

public interface YuvParser {
    void parse(ByteBuffer mVideoPlayBuffer, List<byte[]> container, byte[] videoData, int videoWidth, int videoHeight);
}
