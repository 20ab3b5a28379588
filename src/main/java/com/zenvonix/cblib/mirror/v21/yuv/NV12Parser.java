/*
 * Reads an NV12 frame, a full Y plane followed by one plane of interleaved U and V bytes, and
 * splits it into separate Y, U and V arrays added in that order.
 */
package com.zenvonix.cblib.mirror.v21.yuv;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.List;

public class NV12Parser implements YuvParser {
    private final String tag = NV12Parser.class.getSimpleName();
    public NV12Parser(){
        Log.i("IYuvParser", tag+" init");
    }

    @Override
    public void parse(ByteBuffer mVideoPlayBuffer, List<byte[]> container, byte[] videoData, int videoWidth, int videoHeight) {
        if(videoData.length >= videoWidth * videoHeight * 3 / 2) {
            // get(videoData) fills the whole array, so the ByteBuffer must have at least
            // videoData.length bytes remaining or it throws BufferUnderflowException.
            mVideoPlayBuffer.get(videoData);

            byte[] y = new byte[videoWidth * videoHeight];
            for (int i = 0; i < y.length; i++) {
                y[i] = videoData[i];
            }
            byte[] u = new byte[videoWidth * videoHeight / 4];
            byte[] v = new byte[videoWidth * videoHeight / 4];

            // U V
            int j = videoWidth * videoHeight;
            // At 1280x720, j is 921600; U takes the even offsets 921600, 921602 and so on, V the
            // odd ones, 230400 bytes each.
            for (int i = 0; i < u.length; i++) {
                u[i] = videoData[j + i * 2];
                v[i] = videoData[j + 1 + i * 2];
            }
            container.add(y);
            container.add(u);
            container.add(v);
        }
    }
}
