/*
 * Checks that the NV21 and NV12 parsers split a 2×2 frame into a luma plane and two chroma planes,
 * in the opposite chroma order, and add nothing when the frame is too short.
 */
package com.zenvonix.cblib.mirror.v21.yuv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YuvParserTest {

    /**
     * Parses at width 2 and height 2 with a scratch array the size of the frame, and returns the
     * planes added to the list.
     */
    private static List<byte[]> parse(YuvParser parser, byte[] frame) {
        List<byte[]> planes = new ArrayList<>();
        parser.parse(ByteBuffer.wrap(frame), planes, new byte[frame.length], 2, 2);
        return planes;
    }

    @Test
    public void semiPlanarChromaOrder() {
        // Four luma bytes for 2×2 pixels, then one interleaved chroma pair, 10 and 20.
        byte[] frame = {1, 2, 3, 4, 10, 20};
        List<byte[]> nv21 = parse(new NV21Parser(), frame);
        assertEquals(3, nv21.size());
        assertArrayEquals(new byte[]{1, 2, 3, 4}, nv21.get(0));
        // NV21 puts the second byte of each pair (20) in plane 1 and the first (10) in plane 2;
        // NV12 does the reverse.
        assertArrayEquals(new byte[]{20}, nv21.get(1));
        assertArrayEquals(new byte[]{10}, nv21.get(2));
        List<byte[]> nv12 = parse(new NV12Parser(), frame);
        assertArrayEquals(new byte[]{10}, nv12.get(1));
        assertArrayEquals(new byte[]{20}, nv12.get(2));
    }

    @Test
    public void shortFrameAddsNothing() {
        // Three bytes are fewer than the six a 2×2 frame needs, so the list stays empty.
        assertEquals(0, parse(new NV21Parser(), new byte[]{1, 2, 3}).size());
    }
}
