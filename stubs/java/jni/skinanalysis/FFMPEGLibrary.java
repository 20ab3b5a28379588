// Stand-in for the video decoder of the native library "SkinAnalysis" (FFmpeg, which can't be had):
// the calls of com.zenvonix.cblib.mirror.v21.ndk.FFMPEGDecoder. It decodes the frames the mirror
// device stand-in streams (head "SBF1", width, height, light, frame number, then a small I420
// picture) by scaling them to the size decodeInit was given and keeps the I420 picture as the frame
// shown on the surface. Frames it can't read are refused with -1. The host binds the native methods
// to these.
package jni.skinanalysis;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FFMPEGLibrary {

    /** The head of a stand-in frame: "SBF1". */
    public static final int MAGIC = 0x31464253;

    private static int width;
    private static int height;
    private static boolean released = true;
    private static byte[] lastFrame;
    private static int framesDecoded;

    private FFMPEGLibrary() {
    }

    public static int getVersion() {
        return 1;
    }

    public static synchronized int decodeInit(Object surface, int w, int h) {
        width = w;
        height = h;
        released = false;
        return 0;
    }

    public static synchronized int decodeFrame(byte[] in, int size) {
        if (released || in == null || size < 13) {
            return -1;
        }
        ByteBuffer b = ByteBuffer.wrap(in, 0, size).order(ByteOrder.LITTLE_ENDIAN);
        if (b.getInt() != MAGIC) {
            return -1;
        }
        int sw = b.getShort();
        int sh = b.getShort();
        b.get();
        b.getInt();
        int srcY = sw * sh;
        if (sw <= 0 || sh <= 0 || b.remaining() < srcY * 3 / 2) {
            return -1;
        }
        int base = b.position();
        byte[] out = new byte[width * height * 3 / 2];
        int outY = width * height;
        scalePlane(in, base, sw, sh, out, 0, width, height);
        for (int plane = 0; plane < 2; plane++) {
            scalePlane(in, base + srcY + plane * (srcY / 4), sw / 2, sh / 2,
                    out, outY + plane * (outY / 4), width / 2, height / 2);
        }
        lastFrame = out;
        framesDecoded++;
        return 0;
    }

    /** Nearest-neighbour scaling of one sw x sh plane at srcOff to dw x dh at dstOff. */
    private static void scalePlane(byte[] in, int srcOff, int sw, int sh, byte[] out, int dstOff, int dw, int dh) {
        for (int y = 0; y < dh; y++) {
            int sy = y * sh / dh;
            for (int x = 0; x < dw; x++) {
                out[dstOff + y * dw + x] = in[srcOff + sy * sw + x * sw / dw];
            }
        }
    }

    public static synchronized int decodeRelease() {
        released = true;
        return 0;
    }

    public static synchronized boolean isRelease() {
        return released;
    }

    /** The last decoded picture (I420, the size decodeInit was given), or null. */
    public static synchronized byte[] lastFrame() {
        return lastFrame;
    }

    public static synchronized int framesDecoded() {
        return framesDecoded;
    }

    public static synchronized int frameWidth() {
        return width;
    }

    public static synchronized int frameHeight() {
        return height;
    }
}
