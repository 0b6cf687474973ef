package com.Jalrofen.DMM.reading;

/**
 * One extended frame (every model that MeterDataHandler does not name), 35 unsigned values:
 * <pre>
 * 0      0xA0
 * 1      0x80..0x86, given as modeCode 1..7: 1 DCV, 2 ACV, 3 DCA, 4 ACA, 5 4-20mA, 6 OHM, 7 Temp;
 *        any other code gives ""
 * 2..    frameLength ASCII characters: value text, one or more spaces, unit text ("-12.34567 mV@")
 * 15     status: 0x01 REL, 0x02 HOLD, 0x04 AUTO, 0x08 beep, 0x10 low battery, 0x20 backlight,
 *        0x40 lock, 0x80 ATT
 * 16     record: 0x01 MAX, 0x02 MIN, 0x04 PEAK, 0x08 over range
 * 17, 18 hour and minute of the MAX record
 * 19, 20 the same for MIN
 * 21, 22 the same for PEAK
 * 23..28 MAX, MIN and PEAK values: signed little-endian 16-bit counts
 * 29..31 hour absolute, its min and its max
 * 32, 33 day absolute and its min
 * 34     0xA1
 * </pre>
 */
public final class ExtendedReading {
    private static final String[] MODE_NAMES = {"", "DCV", "ACV", "DCA", "ACA", "4-20mA", "OHM", "Temp"};

    String value;
    String unit;
    String modeName;
    String maxLabel;
    String minLabel;
    String peakLabel;
    int modeCode;
    int frameLength;
    int[] frame;

    public ExtendedReading(int[] values, int modeCode, int frameLength) {
        this.frame = values;
        this.modeCode = modeCode;
        this.frameLength = frameLength;
    }

    public final void decode() {
        StringBuilder text = new StringBuilder();
        for (int i = 2; i < 2 + this.frameLength; i++)
            text.append((char) this.frame[i]);
        // the value is the first word, the unit everything after the spaces that follow it
        String[] words = text.toString().trim().split(" +", 2);
        this.value = words[0];
        this.unit = words.length > 1 ? words[1] : "";
        this.modeName = (this.modeCode > 0 && this.modeCode < MODE_NAMES.length) ? MODE_NAMES[this.modeCode] : "";
        this.maxLabel = hasMax() ? "MAX" : "";
        this.minLabel = hasMin() ? "MIN" : "";
        this.peakLabel = hasPeak() ? "PEAK" : "";
    }

    private int bit(int index, int mask) {
        return (this.frame[index] & mask) != 0 ? 1 : 0;
    }

    private String time(boolean recorded, int index) {
        return recorded ? String.format("%02d:%02d", this.frame[index], this.frame[index + 1]) : "";
    }

    private int hourMin(int index) {
        return this.frame[index] * 60 + this.frame[index + 1];
    }

    private int signed16(int index) {
        return (short) (this.frame[index] | (this.frame[index + 1] << 8));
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

    public final String getMaxLabel() {
        return this.maxLabel;
    }

    public final String getMinLabel() {
        return this.minLabel;
    }

    public final String getPeakLabel() {
        return this.peakLabel;
    }

    public final int getStatusByte() {
        return this.frame[15];
    }

    public final int getRelativeState() {
        return bit(15, 0x01);
    }

    public final int getHoldState() {
        return bit(15, 0x02);
    }

    public final int getAutoState() {
        return bit(15, 0x04);
    }

    public final int getBeepState() {
        return bit(15, 0x08);
    }

    public final int getLowBatteryState() {
        return bit(15, 0x10);
    }

    public final int getBacklightState() {
        return bit(15, 0x20);
    }

    public final int getLockState() {
        return bit(15, 0x40);
    }

    public final boolean isAttFlag() {
        return bit(15, 0x80) == 1;
    }

    public final boolean hasMax() {
        return getMaxState() == 1;
    }

    public final boolean hasMin() {
        return bit(16, 0x02) == 1;
    }

    public final boolean hasPeak() {
        return getPeakState() == 1;
    }

    public final int getMaxState() {
        return bit(16, 0x01);
    }

    public final int getPeakState() {
        return bit(16, 0x04);
    }

    public final int getOverRangeState() {
        return bit(16, 0x08);
    }

    public final String getMaxValueTime() {
        return time(hasMax(), 17);
    }

    public final int getMaxHourMin() {
        return hourMin(17);
    }

    public final String getMinValueTime() {
        return time(hasMin(), 19);
    }

    public final int getMinHourMin() {
        return hourMin(19);
    }

    public final String getPeakTime() {
        return time(hasPeak(), 21);
    }

    public final int getPeakHourMin() {
        return hourMin(21);
    }

    public final int getMaxValue() {
        return signed16(23);
    }

    public final int getMinValue() {
        return signed16(25);
    }

    public final int getPeakValue() {
        return signed16(27);
    }

    public final int getHourAbsolute() {
        return this.frame[29];
    }

    public final int getHourAbsoluteMin() {
        return this.frame[30];
    }

    public final int getHourAbsoluteMax() {
        return this.frame[31];
    }

    public final int getDayAbsolute() {
        return this.frame[32];
    }

    public final int getDayAbsoluteMin() {
        return this.frame[33];
    }
}
