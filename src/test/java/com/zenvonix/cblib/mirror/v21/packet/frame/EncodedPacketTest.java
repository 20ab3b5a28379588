/*
 * Checks when an encoded packet counts as valid and where its start-code search reports the first
 * match.
 */
package com.zenvonix.cblib.mirror.v21.packet.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncodedPacketTest {

    /**
     * Builds a packet whose info holds only the given channel.
     */
    private static EncodedPacket packet(byte[] data, int channel) {
        PacketInfo info = new PacketInfo();
        info.setChannel(channel);
        EncodedPacket p = new EncodedPacket();
        p.setInfo(info);
        p.setData(data);
        return p;
    }

    @Test
    public void validNeedsDataInfoAndMagicChannel() {
        // Validity needs non-null data (empty is fine), info to be set, and the channel to equal
        // 0x6D465352.
        assertTrue(packet(new byte[0], 0x6D465352).isValid());
        assertFalse(packet(new byte[0], 1).isValid());
        assertFalse(packet(null, 0x6D465352).isValid());
        EncodedPacket noInfo = new EncodedPacket();
        noInfo.setData(new byte[0]);
        assertFalse(noInfo.isValid());
    }

    @Test
    public void findsFirstThreeOrFourByteStartCode() {
        // In 7,7,0,0,0,1 the four-byte code 0,0,0,1 begins at index 2, not at the 0,0,1 found at
        // index 3.
        assertEquals(2, packet(new byte[]{7, 7, 0, 0, 0, 1, 9, 9}, 0).findStartCodeIndex());
        // In 7,0,0,1 the three-byte code 0,0,1 begins at index 1.
        assertEquals(1, packet(new byte[]{7, 0, 0, 1, 9, 9}, 0).findStartCodeIndex());
        assertEquals(-1, packet(new byte[]{7, 0, 0, 2, 0, 9}, 0).findStartCodeIndex());
        // A code that begins at index 0 gives -1, the same result as no match at all.
        assertEquals(-1, packet(new byte[]{0, 0, 0, 1}, 0).findStartCodeIndex());
        assertEquals(-1, packet(null, 0).findStartCodeIndex());
    }
}
