package com.Jalrofen.DMM.utilities;

import java.util.ArrayList;

/**
 * Bytes received and not yet framed, oldest first.
 */
public final class ByteQueue {
    private final ArrayList<Byte> bytes = new ArrayList<>();

    public void append(byte[] data) {
        for (byte b : data)
            bytes.add(b);
    }

    public int size() {
        return bytes.size();
    }

    public Byte get(int index) {
        return bytes.get(index);
    }

    public Byte remove(int index) {
        return bytes.remove(index);
    }

    /**
     * Takes the oldest count bytes off the queue.
     */
    public byte[] poll(int count) {
        byte[] taken = new byte[count];
        for (int i = 0; i < count; i++)
            taken[i] = bytes.remove(0);
        return taken;
    }
}
