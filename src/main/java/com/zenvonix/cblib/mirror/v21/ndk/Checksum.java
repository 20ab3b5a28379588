/*
 * A native byte-array routine whose library loads when the class initializes.
 */
package com.zenvonix.cblib.mirror.v21.ndk;

public class Checksum {
    public static native int getCrc32(byte[] array);
    static {
        System.loadLibrary("Checksum");
    }
}
