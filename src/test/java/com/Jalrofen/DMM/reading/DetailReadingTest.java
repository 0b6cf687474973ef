/*
 * Checks DetailReading on frames that DetailParser builds from hex text: the flag words and
 * booleans, the MAX-MIN-AVG priority, and the raw timestamp, bar graph and battery bytes.
 */
package com.Jalrofen.DMM.reading;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DetailReadingTest {
    /**
     * Builds the 14 bytes: the timestamp as bytes 0 and 1, then mode 1, prefix 0, the given
     * status, 0 decimals and a count of 1, then bytes 10..12 and 0x0A.
     */
    private static DetailReading parse(String timestamp, int status, String barScaleBattery) {
        return new DetailParser().parse(timestamp + String.format("0100%02X0001000000", status) + barScaleBattery + "0A");
    }

    private static String flags(DetailReading reading) {
        return "" + reading.isAuto() + reading.isHold() + reading.isRelative() + reading.isMax() + reading.isMin() + reading.isLowBattery();
    }

    @Test
    public void flagWordsAndBooleans() {
        // 0x7F sets all seven status bits, so every word appears; with none set, only MANU
        // remains.
        DetailReading all = parse("0000", 0x7F, "000000");
        assertEquals("MAX MIN HOLD REL AVG AUTO", String.join(" ", all.getMaxText(), all.getMinText(), all.getHoldText(), all.getRelativeText(), all.getAverageText(), all.getRangeText()));
        assertEquals("truetruetruetruetruetrue", flags(all));
        DetailReading none = parse("0000", 0, "000000");
        assertEquals("MANU", none.getMaxText() + none.getMinText() + none.getHoldText() + none.getRelativeText() + none.getAverageText() + none.getRangeText());
        assertEquals("falsefalsefalsefalsefalsefalse", flags(none));
        // 0x14 sets just REL and MIN.
        assertEquals("falsefalsetruefalsetruefalse", flags(parse("0000", 0x14, "000000")));
    }

    @Test
    public void minMaxStateTakesTheFirstOfMaxMinAverage() {
        // 0x38 has MAX, MIN and AVG, and 0x30 has MIN and AVG. 0x47 has none of the three, so the
        // result is 0.
        assertEquals(1, parse("0000", 0x38, "000000").getMinMaxState());
        assertEquals(2, parse("0000", 0x30, "000000").getMinMaxState());
        assertEquals(3, parse("0000", 0x20, "000000").getMinMaxState());
        assertEquals(0, parse("0000", 0x47, "000000").getMinMaxState());
    }

    @Test
    public void timestampBarGraphAndBattery() {
        // 3412 is little-endian 0x1234, and FFFF gives 65535, unsigned; 142D50 gives 20, 45 and
        // 80.
        DetailReading reading = parse("3412", 0, "142D50");
        assertEquals(0x1234, reading.getTimestamp());
        assertEquals(65535, parse("FFFF", 0, "000000").getTimestamp());
        assertEquals(20, reading.getBarGraph());
        assertEquals(45, reading.getBarGraphScale());
        assertEquals(80, reading.getBatteryLevel());
    }
}
