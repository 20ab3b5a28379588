package com.zenvonix.msm.host;

import com.zenvonix.cblib.mirror.v21.ndk.Checksum;

import jni.checksum.ChecksumLibrary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: a JVM can't load the native library "Checksum", so its loading is skipped and
 * the native method is bound to its stand-in (stubs/java/jni/checksum).
 */
@Implements(Checksum.class)
public class ShadowChecksum {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int getCrc32(byte[] array) {
        return ChecksumLibrary.getCrc32(array);
    }
}
