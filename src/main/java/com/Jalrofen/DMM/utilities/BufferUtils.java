package com.Jalrofen.DMM.utilities;

import java.util.Arrays;

public final class BufferUtils {
    /**
     * Zeroes a buffer; null is left alone.
     */
    public static void clear(byte[] buffer) {
        if (buffer != null)
            Arrays.fill(buffer, (byte) 0);
    }
}
