/*
 * Checks that the login parser reads four zero-padded 32-byte text fields, a user key and an admin
 * byte. Trailing zeros are cut from each string, and only an admin byte of 1 counts as admin. A
 * range past the array gives an empty packet.
 */
package com.zenvonix.cblib.mirror.v21.packet.response;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginPacketTest {

    /** Little-endian body placed after two bytes of other data. */
    private static ByteBuffer body(int size) {
        return ByteBuffer.allocate(2 + size).order(ByteOrder.LITTLE_ENDIAN).put(new byte[]{9, 9});
    }

    /**
     * Writes the string's bytes into a 32-byte zeroed field, so shorter strings end in zero bytes
     * that the parser must trim.
     */
    private static ByteBuffer text(ByteBuffer b, String s) {
        byte[] field = new byte[32];
        System.arraycopy(s.getBytes(), 0, field, 0, s.length());
        return b.put(field);
    }

    /**
     * The body is 4 × 32 text bytes + a 4-byte key + 1 admin byte + 3 zero bytes = 136.
     */
    private static byte[] login(int admin) {
        ByteBuffer b = body(136);
        text(text(text(text(b, "Mirror"), "uuid-1"), "fw1.2"), "sw3.4");
        return b.putInt(0x12345678).put((byte) admin).put(new byte[3]).array();
    }

    @Test
    public void readsTrimmedStringsKeyAndAdminFlag() {
        // The third text field is written but not checked here; the fourth is read as the software
        // version.
        LoginPacket p = new LoginPacket.Parser().parse(login(1), 2, 136);
        assertEquals("Mirror", p.getDevName());
        assertEquals("uuid-1", p.getDevUuid());
        assertEquals("sw3.4", p.getSoftVer());
        assertEquals(0x12345678, p.getUserKey());
        assertTrue(p.isAdmin());
        // An admin byte of 2 is not admin, so the flag is tested against 1 rather than against
        // nonzero.
        assertFalse(new LoginPacket.Parser().parse(login(2), 2, 136).isAdmin());
    }

    @Test
    public void badRangeGivesEmptyPacket() {
        // 2 + 137 = 139 is more than the 138-byte array, so the strings stay null, the key is 0
        // and admin is false.
        LoginPacket p = new LoginPacket.Parser().parse(login(1), 2, 137);
        assertNull(p.getDevName());
        assertEquals(0, p.getUserKey());
        assertFalse(p.isAdmin());
    }
}
