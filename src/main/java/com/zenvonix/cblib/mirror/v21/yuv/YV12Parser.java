/*
 * Reads a Y plane and two quarter-size planes from the ByteBuffer and copies them back to back
 * into videoData in the order they were read. The plane read first after Y goes into the array
 * named u, yet the container receives y, v, u. Index 1 of the container therefore holds the plane
 * that came last in the buffer.
 */
package com.zenvonix.cblib.mirror.v21.yuv;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.List;

public class YV12Parser implements YuvParser {
    private final String tag = YV12Parser.class.getSimpleName();
    public YV12Parser(){
        Log.i("IYuvParser", tag+" init");
    }

    @Override
    public void parse(ByteBuffer mVideoPlayBuffer, List<byte[]> container, byte[] videoData, int videoWidth, int videoHeight) {
        // At 1280x720, the three reads take 921600, 230400 and 230400 bytes, and the ByteBuffer
        // must have that many remaining or get throws BufferUnderflowException.
        if(videoData.length >= videoWidth * videoHeight * 3 / 2) {

            byte[] y = new byte[videoWidth * videoHeight];
            mVideoPlayBuffer.get(y);
            byte[] u = new byte[videoWidth * videoHeight / 4];
            mVideoPlayBuffer.get(u);
            byte[] v = new byte[videoWidth * videoHeight / 4];
            mVideoPlayBuffer.get(v);
            container.add(y);
            container.add(v);
            container.add(u);


            System.arraycopy(y,0,videoData,0,y.length);
            System.arraycopy(u,0,videoData,y.length,u.length);
            System.arraycopy(v,0,videoData,y.length+u.length,v.length);
        }
    }
}
