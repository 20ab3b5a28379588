/*
 * Reads an I420 frame from the ByteBuffer: the full Y plane, then a quarter-size U plane, then V.
 * It adds them to the container in Y, U, V order and copies them back to back into videoData.
 */
package com.zenvonix.cblib.mirror.v21.yuv;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.List;

public class I420Parser implements YuvParser {
    private final String tag = I420Parser.class.getSimpleName();
    public I420Parser(){
        Log.i("IYuvParser", tag+" init");
    }

    @Override
    public void parse(ByteBuffer mVideoPlayBuffer, List<byte[]> container, byte[] videoData, int videoWidth, int videoHeight) {
        // At 1280x720 the planes are 921600, 230400 and 230400 bytes, 1382400 in all; the
        // ByteBuffer must have that many remaining or get throws BufferUnderflowException.
        if(videoData.length >= videoWidth * videoHeight * 3 / 2) {

            byte[] y = new byte[videoWidth * videoHeight];
            mVideoPlayBuffer.get(y);
            byte[] u = new byte[videoWidth * videoHeight / 4];
            mVideoPlayBuffer.get(u);
            byte[] v = new byte[videoWidth * videoHeight / 4];
            mVideoPlayBuffer.get(v);
            container.add(y);
            container.add(u);
            container.add(v);


            System.arraycopy(y,0,videoData,0,y.length);
            System.arraycopy(u,0,videoData,y.length,u.length);
            System.arraycopy(v,0,videoData,y.length+u.length,v.length);
        }
    }
}
