/*
 * Gathers static BLE helpers: tables that map Android GATT constants to display names, a parser
 * that pulls service UUIDs out of raw advertising data, and readers that turn a few bytes into an
 * int. parseUuids walks the advertising data structure by structure, decodes only the 16-bit and
 * 128-bit service UUID list types and skips the rest by length. The integer readers differ in byte
 * order: readInt32 is little-endian, readInt16 big-endian, and readInt picks between them by array
 * length.
 */
package com.zenvonix.cblib.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class GattUtils {

    /**
     * Filled once in the static initializer and keyed by the framework's int constants; the
     * permission maps also map 0 to a placeholder name.
     */
    static private HashMap<Integer, String> serviceTypes;
    static private HashMap<Integer, String> propertyNames;
    static private HashMap<Integer, String> permissionNames;
    static private HashMap<Integer, String> permissionNamesAlt;

    static {

        serviceTypes = new HashMap<>();
        serviceTypes.put(BluetoothGattService.SERVICE_TYPE_PRIMARY, "PRIMARY");
        serviceTypes.put(BluetoothGattService.SERVICE_TYPE_SECONDARY, "SECONDARY");


        permissionNames = new HashMap<>();
        permissionNames.put(0, "UNKNOW");
        permissionNames.put(BluetoothGattCharacteristic.PERMISSION_READ, "READ");
        permissionNames.put(BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED, "READ_ENCRYPTED");
        permissionNames.put(BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED_MITM, "READ_ENCRYPTED_MITM");

        permissionNames.put(BluetoothGattCharacteristic.PERMISSION_WRITE, "WRITE");
        permissionNames.put(BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED, "WRITE_ENCRYPTED");
        permissionNames.put(BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED_MITM, "WRITE_ENCRYPTED_MITM");
        permissionNames.put(BluetoothGattCharacteristic.PERMISSION_WRITE_SIGNED, "WRITE_SIGNED");
        permissionNames.put(BluetoothGattCharacteristic.PERMISSION_WRITE_SIGNED_MITM, "WRITE_SIGNED_MITM");

        propertyNames = new HashMap<>();
        propertyNames.put(BluetoothGattCharacteristic.PROPERTY_BROADCAST, "BROADCAST");
        propertyNames.put(BluetoothGattCharacteristic.PROPERTY_EXTENDED_PROPS, "EXTENDED_PROPS");
        propertyNames.put(BluetoothGattCharacteristic.PROPERTY_INDICATE, "INDICATE");
        propertyNames.put(BluetoothGattCharacteristic.PROPERTY_NOTIFY, "NOTIFY");
        propertyNames.put(BluetoothGattCharacteristic.PROPERTY_READ, "READ");
        propertyNames.put(BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE, "SIGNED_WRITE");
        propertyNames.put(BluetoothGattCharacteristic.PROPERTY_WRITE, "WRITE");
        propertyNames.put(BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, "WRITE_NO_RESPONSE");


        permissionNamesAlt = new HashMap<>();
        permissionNamesAlt.put(0, "UNKNOW");
        permissionNamesAlt.put(BluetoothGattCharacteristic.PERMISSION_READ, "READ");
        permissionNamesAlt.put(BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED, "READ_ENCRYPTED");
        permissionNamesAlt.put(BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED_MITM, "READ_ENCRYPTED_MITM");

        permissionNamesAlt.put(BluetoothGattCharacteristic.PERMISSION_WRITE, "WRITE");
        permissionNamesAlt.put(BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED, "WRITE_ENCRYPTED");
        permissionNamesAlt.put(BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED_MITM, "WRITE_ENCRYPTED_MITM");
        permissionNamesAlt.put(BluetoothGattCharacteristic.PERMISSION_WRITE_SIGNED, "WRITE_SIGNED");
        permissionNamesAlt.put(BluetoothGattCharacteristic.PERMISSION_WRITE_SIGNED_MITM, "WRITE_SIGNED_MITM");
    }

    /**
     * Parse UUIDs out of advertising data from a device scan
     */
    public static List<UUID> parseUuids(byte[] scanData) {
        // Advertising data is encoded as a Length, Data Type, Data block. Length is
        // 1 byte, Data Type is 1 byte, and the length is determined by the length.

        // 0x02 = Incomplete List of 16-bit Service UUIDs
        // 0x03 = Complete List of 16-bit Service UUIDs
        // 0x06 = Incomplete List of 128-bit Service UUIDs
        // 0x07 = Complete List of 128-bit Service UUIDs

        ByteBuffer buffer = ByteBuffer.wrap(scanData).order(ByteOrder.LITTLE_ENDIAN);
        ArrayList<UUID> uuids = new ArrayList<>();
        // Needs a length byte, a type byte and at least one data byte before reading another
        // structure; shorter trailing bytes are ignored.
        while (buffer.remaining() > 2) {
            byte length = buffer.get();
            // A zero length marks the padding after the last structure, so parsing stops there.
            if (length == 0)
                break;

            switch (buffer.get()) {
                case 0x02: // Partial list of 16-bit Service UUIDs
                case 0x03: // Complete list of 16-bit Service UUIDs
                    // length still counts the type byte already read, so the loop stops with 1
                    // left; for example, length 5 yields two 16-bit UUIDs.
                    while (length >= 2) {
                        // The 16-bit value is placed in the Bluetooth base UUID: bytes 0x34 0x12
                        // read little-endian give 0x1234 and
                        // "00001234-0000-1000-8000-00805f9b34fb". %x on a Short formats its
                        // unsigned 16-bit value, so negative shorts still give four hex digits.
                        uuids.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", buffer.getShort())));
                        length -= 2;
                    }
                    break;
                case 0x06: // Partial list of 128-bit UUIDs
                case 0x07: // Complete list of 128-bit UUIDs
                    while (length >= 16) {
                        // Little-endian data puts the low half first, so the first long read is
                        // the least significant bits.
                        long lsb = buffer.getLong();
                        long msb = buffer.getLong();
                        uuids.add(new UUID(msb, lsb));
                        length -= 16;
                    }
                    break;
                default: // skip it
                    ((Buffer) buffer).position(buffer.position() + length - 1);
                    break;
            }
        }

        return uuids;
    }

    /**
     * Little-endian: {0x01, 0x02, 0x00, 0x00} gives 0x0201 = 513; masking each shifted byte stops
     * sign extension from setting high bits.
     */
    public static int readInt32(byte[] data) {
        return ((data[0] & 0x00FF))
                | ((data[1] << 8) & 0xFF00)
                | ((data[2] << 16) & 0xFF0000)
                | ((data[3] << 24) & 0xFF000000);
    }

    /**
     * Big-endian and cast to short, so {0x01, 0x02} gives 258 and {0xFF, 0xFE} gives -2.
     */
    public static short readInt16(byte[] data) {
        return (short) (((data[0] & 0xFF) << 8)
                | (data[1] & 0xFF));
    }

    /**
     * Arrays of 4 or more bytes use only the first four, and 2 or 3 bytes use the first two as a
     * signed short. A single byte is sign-extended, so 0xFF returns -1, the same as an empty
     * array.
     */
    public static int readInt(byte[] data) {
        if (data.length >= 4) {
            return readInt32(data);
        } else if (data.length >= 2) {
            return readInt16(data);
        } else if (data.length >= 1) {
            return data[0];
        } else {
            return -1;
        }
    }
}
