/*
 * Checks MeterReading on hand-built DT-9969 frames: the unit and mode name expected for each mode
 * byte and modifier, the labels, where the decimal point goes, the limits and the overload text.
 * Each frame goes through the decode helper, which calls decode after construction before any
 * getter or field is read.
 */
package com.Jalrofen.DMM.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeterReadingTest {
    /** A DT-9969 frame: bytes 3 to 9 as given, then the count in bytes 10 to 13. */
    private static MeterReading decode(int count, int... bytes3to9) {
        // The varargs fill bytes from byte 3 on, and bytes not given stay 0. The count is split
        // little-endian, with >>> for the top byte, so a count of -29 gives E3 FF FF FF.
        int[] frame = {0xF0, 0xAA, 0x55, 0, 0, 0, 0, 0, 0, 0, count & 0xFF, (count >> 8) & 0xFF, (count >> 16) & 0xFF, count >>> 24};
        System.arraycopy(bytes3to9, 0, frame, 3, bytes3to9.length);
        MeterReading reading = new MeterReading(frame);
        reading.decode();
        return reading;
    }

    @Test
    public void modeAndUnitTable() {
        // The first vararg is byte 3, the mode. For mode 1, byte 5 at 0x20 gives uAAC; for mode 6,
        // byte 7 at 0x10 or 0x30 gives KΩ or MΩ, and byte 9 sets the ohm flag or, with V, the
        // voltage flag.
        assertEquals("uAAC", decode(0, 1, 0, 0x20).getUnit());
        assertEquals("mADC", decode(0, 2, 0, 0x28).getModeName());
        assertEquals("A", decode(0, 3).getUnit());
        assertEquals("VDC", decode(0, 4, 0, 0x08).getUnit());
        assertEquals("mV", decode(0, 5).getUnit());
        assertEquals("RBD", decode(0, 6).getModeName());
        assertEquals("\u2126", decode(0, 6).getUnit());
        assertEquals("K\u2126", decode(0, 6, 0, 0, 0, 0x10).getUnit());
        assertEquals("M\u2126", decode(0, 6, 0, 0, 0, 0x30).getUnit());
        assertTrue(decode(0, 6, 0, 0, 0, 0, 0, 0x01).isOhmFlag());
        MeterReading diode = decode(0, 6, 0, 0, 0, 0, 0, 0x02);
        assertEquals("V", diode.getUnit());
        assertTrue(diode.isVoltageFlag());
        // For mode 7, byte 8 picks nF or uF over mF. For mode 8, byte 8 picks Hz, KHz or MHz, and
        // byte 6 at 0x01 gives %. For mode 9, byte 7 picks °C or °F, and mode 10 has neither unit
        // nor name.
        assertEquals("mF", decode(0, 7).getUnit());
        assertEquals("nF", decode(0, 7, 0, 0, 0, 0, 0x10).getUnit());
        assertEquals("uF", decode(0, 7, 0, 0, 0, 0, 0x30).getUnit());
        assertEquals("Hz", decode(0, 8, 0, 0, 0, 0, 0x01).getUnit());
        assertEquals("KHz", decode(0, 8, 0, 0, 0, 0, 0x03).getUnit());
        assertEquals("MHz", decode(0, 8, 0, 0, 0, 0, 0x05).getUnit());
        assertEquals("%", decode(0, 8, 0, 0, 0x01, 0, 0x01).getUnit());
        assertEquals("\u00b0C", decode(0, 9, 0, 0, 0, 0x80).getUnit());
        assertEquals("\u00b0F", decode(0, 9, 0, 0, 0, 0xC0).getUnit());
        assertNull(decode(0, 10).getUnit());
        assertNull(decode(0, 10).getModeName());
    }

    @Test
    public void labels() {
        // Byte 5 at 0x03 and byte 6 at 0xE0 give all five labels; with both at 0, each label is
        // empty.
        MeterReading reading = decode(0, 4, 0, 0x03, 0xE0);
        assertEquals("MAX MIN HOLD AUTO PEAK", String.join(" ", reading.getMaxLabel(), reading.getMinLabel(), reading.getHoldLabel(), reading.getAutoLabel(), reading.getPeakLabel()));
        assertEquals("", decode(0, 4).getMaxLabel() + decode(0, 4).getAutoLabel());
    }

    @Test
    public void decimalScaleAndDigits() {
        // Byte 9 at 0x10, 0x20, 0x40 or 0x80 gives 1 to 4 fraction digits, so 1234 becomes 0123.4,
        // 012.34 or 01.234. With 0x30 or 0 there is no point.
        assertEquals("0123.4", decode(1234, 4, 0, 0, 0, 0, 0, 0x10).getDisplay());
        assertEquals("012.34", decode(1234, 4, 0, 0, 0, 0, 0, 0x20).getDisplay());
        assertEquals("01.234", decode(1234, 4, 0, 0, 0, 0, 0, 0x40).getDisplay());
        assertEquals("1.2345", decode(12345, 4, 0, 0, 0, 0, 0, 0x80).getDisplay());
        assertEquals("-000.29", decode(-29, 4, 0, 0, 0, 0, 0, 0x20).getDisplay());
        assertEquals("1234", decode(1234, 4).getDisplay());
        assertEquals("1234", decode(1234, 4, 0, 0, 0, 0, 0, 0x30).getDisplay());
    }

    @Test
    public void limitsAndOverload() {
        // upperLimit, lowerLimit and rawValue are read as fields, which the same package allows.
        // Byte 9 at 0x20 gives ±500 here, and byte 4 at 0x08 raises the upper limit to 1000.
        MeterReading volts = decode(1234, 4, 0, 0, 0, 0, 0, 0x20);
        assertEquals(500.0, volts.upperLimit, 0);
        assertEquals(-500.0, volts.lowerLimit, 0);
        assertEquals(1000.0, decode(0, 4, 0x08).upperLimit, 0);
        assertEquals(-10.0, decode(0, 3).lowerLimit, 0);
        assertEquals(0.0, decode(0, 3, 0, 0, 0x01).lowerLimit, 0);
        assertEquals(-45.0, decode(0, 9, 0, 0, 0, 0x80).lowerLimit, 0);
        assertEquals(1800.0, decode(0, 9, 0, 0, 0, 0xC0).upperLimit, 0);
        // 0x28 in byte 9 shows OL, yet rawValue is still 1234 at two decimals, 12.34; byte 5 at
        // 0x10 adds the minus sign.
        MeterReading overload = decode(1234, 4, 0, 0, 0, 0, 0, 0x28);
        assertEquals("    OL", overload.getDisplay());
        assertEquals(12.34, overload.rawValue, 0);
        assertEquals("   -OL", decode(1234, 4, 0, 0x10, 0, 0, 0, 0x28).getDisplay());
    }
}
