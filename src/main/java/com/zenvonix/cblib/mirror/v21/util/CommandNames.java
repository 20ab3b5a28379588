/*
 * Helpers for readable logs. They name numeric message types and subtypes for CBPacket.toString
 * and trim trailing zero bytes.
 */
package com.zenvonix.cblib.mirror.v21.util;

public class CommandNames {
    /**
     * Counts zero bytes from the end and copies the rest into a new array: {1,0,2,0,0} gives
     * {1,0,2}, an all-zero array gives an empty one, and null comes back as null. A non-null input
     * always yields a fresh array, even without trailing zeros.
     */
    public static byte[] trimTrailingZeros(byte[] buffer)
    {
        if (buffer != null)
        {
            int n = buffer.length - 1;
            int cntZero = 0;
            // n is decremented even when the test fails, but the loop ends there, so the count is
            // unaffected.
            while (n >= 0 && buffer[n--] == 0)
                cntZero++;
            byte[] array = new byte[buffer.length - cntZero];
            for (int i = 0; i < array.length; i++)
                array[i] = buffer[i];
            buffer = array;
        }
        return buffer;
    }
    public static String getMsgTypeName(int msgType) {
        String msgName = "";
        // Two codes can share a name, as 71 and 82 do, so a name does not identify its code;
        // unlisted codes give CmdUnknown.
        switch (msgType) {
            case 31:
                msgName = "CmdLogin";
                break;
            case 71:
            case 82: //0x52
                msgName = "CmdStartPreview";
                break;
            case 72:
            case 83: //0x53
                msgName = "CmdStopPreview";
                break;
            case 90: //0x5A
                msgName = "CmdSwitchLight";
                break;
            case 91: //0x5B
                msgName = "CmdOilResult";
                break;
            case 92:
                msgName = "CmdUploadLog";
                break;
            case 216: //0xD8
                msgName = "CmdSetParam";
                break;
            case 306: //0x132
                msgName = "CmdCapImage";
                break;
            case 420: //0x1A4
                msgName = "CmdCapImage2";
                break;
            case 421: //0x1A5
                msgName = "CmdUploadLog2";
                break;
            case 891: //0x37B
                msgName = "CmdLowPower";
                break;
            case 5139: //0x1413
                msgName = "CmdUpgrade";
                break;
            default:
                msgName = "CmdUnknown";
                break;
        }
        return msgName;
    }

    public static String getMsgSubTypeName(int msgSubType) {
        String msgName = "";
        // Same scheme as getMsgTypeName; any code not listed, including every negative value,
        // gives CmdUnknown.
        switch (msgSubType) {
            case 764: //0x2FC
                msgName = "CmdUpgradeFlashProgress";
                break;
            case 765: //0x2FD
                msgName = "CmdUpgradeFlashFinish";
                break;
            case 761: //0x2F9
                msgName = "CmdWriteFlash";
                break;
            case 590: //0x24E
                msgName = "CmdSetUUIDParam";
                break;
            case 591: //0x24F
                msgName = "CmdSetExpGainParam";
                break;
            case 592://0x250
                msgName = "CmdSetWBParam";
                break;
            default:
                msgName = "CmdUnknown";
                break;
        }
        return msgName;
    }
}
