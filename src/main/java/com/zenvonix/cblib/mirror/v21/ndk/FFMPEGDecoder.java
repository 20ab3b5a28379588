/*
 * Static native methods whose behavior lives in a native library, loaded once when the class
 * initializes.
 */
package com.zenvonix.cblib.mirror.v21.ndk;

public class FFMPEGDecoder {
    public static native int getVersion();

    public static native int decodeInit(Object surface, int w, int h);

    public static native int decodeFrame(byte[] inBuffer, int inBufferSize);

    public static native int decodeRelease();

    public static native boolean isRelease();

    static {
        System.loadLibrary("SkinAnalysis");
    }
}
