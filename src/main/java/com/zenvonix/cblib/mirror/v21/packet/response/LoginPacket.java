/*
 * Decodes a login response laid out at fixed offsets: four 32-byte text fields, a little-endian
 * int userKey, an admin flag byte and three reserved bytes. Parser passes each text field through
 * CommandNames.trimTrailingZeros before turning it into a String. Builder then fills the single
 * packet it owns. getHeaderSize reports the same 136-byte length that Parser consumes. An empty or
 * out-of-bounds slice gives a packet with null strings, userKey 0 and isAdmin false.
 */
package com.zenvonix.cblib.mirror.v21.packet.response;

import com.zenvonix.cblib.mirror.v21.packet.CBPacket;
import com.zenvonix.cblib.mirror.v21.util.CommandNames;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LoginPacket extends CBPacket {
    private String devName;
    private String devUuid;
    private String firmVer;
    private String softVer;
    private boolean isAdmin;
    private int userKey;
    private String reserved;

    public String getDevName() {
        return devName;
    }

    public String getDevUuid() {
        return devUuid;
    }

    public String getSoftVer() {
        return softVer;
    }

    public int getUserKey() {
        return userKey;
    }
    public boolean isAdmin() { return isAdmin; }

    @Override
    public int getHeaderSize() {
        // four 32-byte strings, userKey, isAdmin and 3 reserved bytes
        return 32 + 32 + 32 + 32 + 4 + 4;
    }

    @Override
    public String toString() {
        return "RespLoginPacket{" +
                "packet='" + header + '\'' +
                "\n userKey=" + userKey +
                ", isAdmin=" + isAdmin +
                ", reserved='" + reserved + '\'' +
                "\ndevName='" + devName + '\'' +
                ", devUUID='" + devUuid + '\'' +
                ", firmVer='" + firmVer + '\'' +
                ", softVer='" + softVer + '\'' +
                '}';
    }

    public static class Parser {
        public LoginPacket parse(byte[]data, int offset, int length) {
            LoginPacket packet;
            // A slice needs at least 136 bytes to parse. A non-empty shorter slice passes this
            // check, and one of the reads below then throws BufferUnderflowException.
            if(data.length >= offset + length && length > 0) {
                ByteBuffer byteBuffer = ByteBuffer.wrap(data, offset, length);
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                // Offsets are relative to the slice start: devName 0 to 31, devUuid 32 to 63,
                // firmVer 64 to 95 and softVer 96 to 127.
                byte[] devName = new byte[32];
                byteBuffer.get(devName);
                byte[] devUuid = new byte[32];
                byteBuffer.get(devUuid);
                byte[] firmVer = new byte[32];
                byteBuffer.get(firmVer);
                byte[] softVer = new byte[32];
                byteBuffer.get(softVer);
                int userKey = byteBuffer.getInt();
                // Only the value 1 becomes true in setAdmin, so a flag byte of 2 or 0xFF is read
                // as not admin.
                byte isAdmin = byteBuffer.get();
                byte[] reserved = new byte[3];
                byteBuffer.get(reserved);
                // Trailing zero padding is trimmed before decoding in the platform default
                // charset. The reserved bytes are decoded untrimmed.
                packet = new Builder()
                        .setDevName(new String(CommandNames.trimTrailingZeros(devName)))
                        .setDevUuid(new String(CommandNames.trimTrailingZeros(devUuid)))
                        .setFirmVer(new String(CommandNames.trimTrailingZeros(firmVer)))
                        .setSoftVer(new String(CommandNames.trimTrailingZeros(softVer)))
                        .setAdmin(isAdmin == 1)
                        .setUserKey(userKey)
                        .setReserved(new String(reserved))
                        .getPacket();
            } else {
                packet = new Builder().getPacket();
            }
            return packet;
        }
    }

    public static class Builder extends CBPacket.Builder {
        /**
         * The same packet instance receives every setter call and is what getPacket and build
         * return.
         */
        private LoginPacket packet = new LoginPacket();
        @Override
        public CBPacket build() {
            return getPacket();
        }

        public Builder setDevName(String devName) {
            packet.devName = devName;
            return this;
        }
        public Builder setAdmin(boolean admin) {
            packet.isAdmin = admin;
            return this;
        }
        public Builder setDevUuid(String devUuid) {
            packet.devUuid = devUuid;
            return this;
        }
        public Builder setFirmVer(String firmVer) {
            packet.firmVer = firmVer;
            return this;
        }
        public Builder setSoftVer(String softVer) {
            packet.softVer = softVer;
            return this;
        }
        public Builder setReserved(String reserved) {
            packet.reserved = reserved;
            return this;
        }
        public Builder setUserKey(int userKey) {
            packet.userKey = userKey;
            return this;
        }

        public LoginPacket getPacket() {
            return packet;
        }
    }
}
