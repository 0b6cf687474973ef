/*
 * Checks ExtendedReading on hand-built 35-byte frames: how decode splits the text into value and
 * unit and names the mode, which status and record bits drive which getter, and how times and
 * signed record values are read. Every case goes through the decode helper, which calls decode
 * before any getter, as the string getters need.
 */
package com.Jalrofen.DMM.reading;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExtendedReadingTest {
    /** A 35-byte extended frame with the given text, status and record bytes; then pairs of index and value. */
    private static ExtendedReading decode(int modeCode, String text, int status, int record, int... indexValuePairs) {
        // Byte 1 is 0x7F + modeCode, so modeCode 1 gives 0x80, as the frame header describes. The
        // text fills bytes 2..14, padded with spaces or cut at 13 characters to match the
        // frameLength of 13. The pairs are written after status and record, so they can override
        // those, but byte 34 is set last and always ends as 0xA1.
        int[] frame = new int[35];
        frame[0] = 0xA0;
        frame[1] = 0x7F + modeCode;
        for (int i = 0; i < 13; i++)
            frame[2 + i] = i < text.length() ? text.charAt(i) : ' ';
        frame[15] = status;
        frame[16] = record;
        for (int i = 0; i < indexValuePairs.length; i += 2)
            frame[indexValuePairs[i]] = indexValuePairs[i + 1];
        frame[34] = 0xA1;
        ExtendedReading reading = new ExtendedReading(frame, modeCode, 13);
        reading.decode();
        return reading;
    }

    @Test
    public void textSplitsIntoValueAndUnit() {
        // The leading space is trimmed, and a run of spaces counts as one separator. With limit 2
        // in split, a unit keeps its own spaces, as in k o, and text without a space gives an
        // empty unit.
        ExtendedReading reading = decode(1, " -1.23   mV@", 0, 0);
        assertEquals("-1.23", reading.getValue());
        assertEquals("mV@", reading.getUnit());
        ExtendedReading bare = decode(1, "42", 0, 0);
        assertEquals("42", bare.getValue());
        assertEquals("", bare.getUnit());
        assertEquals("k o", decode(1, "1 k o", 0, 0).getUnit());
    }

    @Test
    public void modeNames() {
        // The name comes from the modeCode argument, not from byte 1; 0 and 8 fall outside 1..7
        // and give an empty name.
        assertEquals("DCV", decode(1, "1 V", 0, 0).getModeName());
        assertEquals("4-20mA", decode(5, "1 V", 0, 0).getModeName());
        assertEquals("Temp", decode(7, "1 V", 0, 0).getModeName());
        assertEquals("", decode(0, "1 V", 0, 0).getModeName());
        assertEquals("", decode(8, "1 V", 0, 0).getModeName());
    }

    @Test
    public void eachStatusBitSetsItsOwnState() {
        // One bit per pass; the getters are listed in bit order 0x01 to 0x80, and the status byte
        // comes back raw.
        for (int bit = 0; bit < 8; bit++) {
            ExtendedReading r = decode(1, "1 V", 1 << bit, 0);
            int[] expected = new int[8];
            expected[bit] = 1;
            assertArrayEquals(expected, new int[] {r.getRelativeState(), r.getHoldState(), r.getAutoState(), r.getBeepState(),
                    r.getLowBatteryState(), r.getBacklightState(), r.getLockState(), r.isAttFlag() ? 1 : 0});
            assertEquals(1 << bit, r.getStatusByte());
        }
    }

    @Test
    public void recordBitsLabelsAndTimes() {
        // Record 0x01 with 9 and 5 in bytes 17 and 18 gives 09:05 and 9*60+5 = 545. The MIN time
        // stays empty, yet getMinHourMin still gives 1439, since hourMin ignores the record bit.
        ExtendedReading max = decode(1, "1 V", 0, 0x01, 17, 9, 18, 5, 19, 23, 20, 59);
        assertEquals("MAX||", max.getMaxLabel() + "|" + max.getMinLabel() + "|" + max.getPeakLabel());
        assertEquals(1, max.getMaxState());
        assertEquals("09:05", max.getMaxValueTime());
        assertEquals(545, max.getMaxHourMin());
        assertEquals("", max.getMinValueTime());
        assertEquals(23 * 60 + 59, max.getMinHourMin());
        // 0x0E is MIN, PEAK and over range, without MAX.
        ExtendedReading others = decode(1, "1 V", 0, 0x0E, 19, 23, 20, 59, 21, 0, 22, 7);
        assertEquals("|MIN|PEAK", others.getMaxLabel() + "|" + others.getMinLabel() + "|" + others.getPeakLabel());
        assertEquals("" + false + true + true, "" + others.hasMax() + others.hasMin() + others.hasPeak());
        assertEquals("01", "" + others.getMaxState() + others.getPeakState());
        assertEquals(1, others.getOverRangeState());
        assertEquals(0, max.getOverRangeState());
        assertEquals("23:59 00:07", others.getMinValueTime() + " " + others.getPeakTime());
        assertEquals(7, others.getPeakHourMin());
    }

    @Test
    public void recordValuesAreSigned16BitAndAbsolutesOneByteEach() {
        // Bytes 23..28 are read as little-endian pairs: 34 12 is 0x1234, FF FF casts to -1 and 00
        // 80 to -32768.
        ExtendedReading r = decode(1, "1 V", 0, 0, 23, 0x34, 24, 0x12, 25, 0xFF, 26, 0xFF, 27, 0x00, 28, 0x80,
                29, 1, 30, 2, 31, 3, 32, 4, 33, 5);
        assertEquals(0x1234, r.getMaxValue());
        assertEquals(-1, r.getMinValue());
        assertEquals(-32768, r.getPeakValue());
        assertArrayEquals(new int[] {1, 2, 3, 4, 5},
                new int[] {r.getHourAbsolute(), r.getHourAbsoluteMin(), r.getHourAbsoluteMax(), r.getDayAbsolute(), r.getDayAbsoluteMin()});
    }
}
