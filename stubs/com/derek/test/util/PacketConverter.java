// Stand-in for the meter vendor's SDK, which can't be had: writes packets as hex text, two
// upper-case digits a value.
package com.derek.test.util;

public class PacketConverter {
    public static String bytesToHex(byte[] bytes) {
        long[] values = new long[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            values[i] = bytes[i];
        }
        return longsToHex(values);
    }

    public static String longsToHex(long[] values) {
        StringBuilder hex = new StringBuilder();
        for (long value : values) {
            hex.append(String.format("%02X", value & 0xFF));
        }
        return hex.toString();
    }
}
