// Stand-in for the native library "Checksum" (libChecksum.so, which can't be had): the CRC-32 behind
// com.zenvonix.cblib.mirror.v21.ndk.Checksum.getCrc32, computed over the bytes it is given (the
// standard CRC-32 the mirror reports for its images). The host binds the native method to this.
package jni.checksum;

import java.util.zip.CRC32;

public final class ChecksumLibrary {

    private ChecksumLibrary() {
    }

    public static int getCrc32(byte[] array) {
        CRC32 crc = new CRC32();
        crc.update(array, 0, array.length);
        return (int) crc.getValue();
    }
}
