package com.Jalrofen.DMM.reading;

/**
 * Parses a detail frame, given as hex text with two digits a value, into a DetailReading.
 */
public final class DetailParser extends SimpleParser {
    @Override
    public DetailReading parse(String hex) {
        return new DetailReading(toValues(hex));
    }
}
