package com.Jalrofen.DMM.reading;

/**
 * Parses a simple frame, given as hex text with two digits a value, into a SimpleReading.
 */
public class SimpleParser {
    public SimpleReading parse(String hex) {
        return new SimpleReading(toValues(hex));
    }

    static int[] toValues(String hex) {
        int[] values = new int[hex.length() / 2];
        for (int i = 0; i < values.length; i++)
            values[i] = Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        return values;
    }
}
