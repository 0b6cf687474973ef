package com.Jalrofen.DMM.reading;

import java.math.BigDecimal;

/**
 * One simple frame (DT-9939, DT-9939B, QM1576), 14 unsigned values:
 * <pre>
 * 0, 1   0x10 0x20
 * 2      mode code: 1 DCV V, 2 ACV V, 3 DCA A, 4 ACA A, 5 OHM Ω, 6 CAP F, 7 FREQ Hz, 8 TEMP °C;
 *        any other code gives "" for mode name and base unit
 * 3      unit prefix: 0 none, 1 m, 2 u, 3 n, 4 k, 5 M; unit = prefix + base unit
 * 4      status: 0x01 AUTO, 0x02 HOLD, 0x04 REL, 0x08 MAX, 0x10 MIN; 0x80 overload, value "OL"
 * 5      decimals, 0..4
 * 6..9   signed little-endian 32-bit count; the value has exactly that many fraction digits
 * 10..13 not read
 * </pre>
 * The detail frame reads bytes 2..9 the same way, so DetailReading extends this class.
 */
public class SimpleReading {
    private static final String[] MODE_NAMES = {"", "DCV", "ACV", "DCA", "ACA", "OHM", "CAP", "FREQ", "TEMP"};
    private static final String[] BASE_UNITS = {"", "V", "V", "A", "A", "\u2126", "F", "Hz", "\u00b0C"};
    private static final String[] PREFIXES = {"", "m", "u", "n", "k", "M"};
    private static final String[] STATUS_WORDS = {"AUTO", "HOLD", "REL", "MAX", "MIN"};

    final int[] frame;
    final int status;
    String value;
    String unit;
    String modeName;
    String statusText;

    SimpleReading(int[] frame) {
        this.frame = frame;
        this.status = frame[4];
        int mode = frame[2] < MODE_NAMES.length ? frame[2] : 0;
        this.modeName = MODE_NAMES[mode];
        this.unit = (frame[3] < PREFIXES.length ? PREFIXES[frame[3]] : "") + BASE_UNITS[mode];
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < STATUS_WORDS.length; i++)
            if ((status & (1 << i)) != 0)
                words.append(words.length() > 0 ? " " : "").append(STATUS_WORDS[i]);
        this.statusText = words.toString();
        int count = frame[6] | (frame[7] << 8) | (frame[8] << 16) | (frame[9] << 24);
        this.value = (status & 0x80) != 0 ? "OL" : BigDecimal.valueOf(count, frame[5]).toPlainString();
    }

    public final String getValue() {
        return this.value;
    }

    public final String getUnit() {
        return this.unit;
    }

    public final String getModeName() {
        return this.modeName;
    }

    public final String getStatusText() {
        return this.statusText;
    }
}
