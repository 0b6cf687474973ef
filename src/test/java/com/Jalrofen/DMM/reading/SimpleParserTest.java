/*
 * Tests SimpleParser by building hex packets with a fixed header, then mode, prefix, status and
 * decimal bytes, a little-endian count and zero padding, and checking the value text, mode and
 * unit tables and status words it yields.
 */
package com.Jalrofen.DMM.reading;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SimpleParserTest {
    private static SimpleReading parse(int mode, int prefix, int status, int decimals, int count) {
        // The count is written low byte first, and the unsigned shift keeps the top byte within
        // 0..255; -1234 (0xFFFFFB2E) becomes 2E FB FF FF.
        return new SimpleParser().parse(String.format("1020%02X%02X%02X%02X%02X%02X%02X%02X0000000000", mode, prefix, status, decimals,
                count & 0xFF, (count >> 8) & 0xFF, (count >> 16) & 0xFF, count >>> 24));
    }

    @Test
    public void countRule() {
        assertEquals("-1.234", parse(1, 0, 0, 3, -1234).getValue());
        // With two decimals a count of 5 must be zero-padded to 0.05.
        assertEquals("0.05", parse(1, 0, 0, 2, 5).getValue());
        assertEquals("-0.05", parse(1, 0, 0, 2, -5).getValue());
        assertEquals("42", parse(1, 0, 0, 0, 42).getValue());
        assertEquals("21474.83647", parse(1, 0, 0, 5, Integer.MAX_VALUE).getValue());
    }

    @Test
    public void modeAndPrefixTables() {
        SimpleReading ohms = parse(5, 4, 0, 0, 0);
        assertEquals("OHM", ohms.getModeName());
        assertEquals("k\u2126", ohms.getUnit());
        assertEquals("MHz", parse(7, 5, 0, 0, 0).getUnit());
        assertEquals("nF", parse(6, 3, 0, 0, 0).getUnit());
        assertEquals("\u00b0C", parse(8, 0, 0, 0, 0).getUnit());
        assertEquals("TEMP", parse(8, 0, 0, 0, 0).getModeName());
        // Here prefix 6 adds no letter, leaving the bare unit.
        assertEquals("A", parse(4, 6, 0, 0, 0).getUnit());
        SimpleReading unknown = parse(9, 0, 0, 0, 0);
        assertEquals("", unknown.getModeName() + unknown.getUnit());
    }

    @Test
    public void statusWordsAndOverload() {
        assertEquals("AUTO HOLD REL MAX MIN", parse(1, 0, 0x1F, 0, 0).getStatusText());
        // The status bits 0x04 and 0x10 give REL and MIN, in bit order.
        assertEquals("REL MIN", parse(1, 0, 0x14, 0, 0).getStatusText());
        assertEquals("", parse(1, 0, 0x60, 0, 0).getStatusText());
        // Bit 0x80 replaces the count with OL while bit 0x01 still gives AUTO.
        SimpleReading overload = parse(2, 1, 0x81, 1, 1234);
        assertEquals("OL", overload.getValue());
        assertEquals("mV", overload.getUnit());
        assertEquals("AUTO", overload.getStatusText());
    }
}
