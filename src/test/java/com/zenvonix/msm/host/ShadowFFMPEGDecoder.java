package com.zenvonix.msm.host;

import com.zenvonix.cblib.mirror.v21.ndk.FFMPEGDecoder;

import jni.skinanalysis.FFMPEGLibrary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: a JVM can't load the native library "SkinAnalysis", so its loading is skipped
 * and the decoder's native methods are bound to its stand-in (stubs/java/jni/skinanalysis).
 */
@Implements(FFMPEGDecoder.class)
public class ShadowFFMPEGDecoder {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int getVersion() {
        return FFMPEGLibrary.getVersion();
    }

    @Implementation
    protected static int decodeInit(Object surface, int w, int h) {
        return FFMPEGLibrary.decodeInit(surface, w, h);
    }

    @Implementation
    protected static int decodeFrame(byte[] inBuffer, int inBufferSize) {
        return FFMPEGLibrary.decodeFrame(inBuffer, inBufferSize);
    }

    @Implementation
    protected static int decodeRelease() {
        return FFMPEGLibrary.decodeRelease();
    }

    @Implementation
    protected static boolean isRelease() {
        return FFMPEGLibrary.isRelease();
    }
}
