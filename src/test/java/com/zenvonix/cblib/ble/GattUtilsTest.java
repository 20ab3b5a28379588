package com.zenvonix.cblib.ble;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GattUtilsTest {

    @Test
    public void parsesShortAndLongUuidsAndSkipsOtherTypes() {
        byte[] scan = {
                2, 0x01, 0x06,                       // flags: skipped
                5, 0x03, 0x0D, 0x18, 0x0F, 0x18,     // two 16-bit uuids
                17, 0x07,                            // one 128-bit uuid, little-endian
                0x10, 0x0F, 0x0E, 0x0D, 0x0C, 0x0B, 0x0A, 0x09,
                0x08, 0x07, 0x06, 0x05, 0x04, 0x03, 0x02, 0x01,
                0, 0x03, 0x11, 0x11};                // zero length ends parsing
        List<UUID> uuids = GattUtils.parseUuids(scan);
        assertEquals(Arrays.asList(
                UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("01020304-0506-0708-090a-0b0c0d0e0f10")), uuids);
    }
}
