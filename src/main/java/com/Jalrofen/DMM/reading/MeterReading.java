/*
 * Decodes one meter frame of byte values (0–255) into a display string, unit, mode name and status
 * labels. The constructor copies the array. decode() must run before the getters; until then,
 * string getters return null and flags return false. Bytes 5 and 6 carry flags, byte 3 selects the
 * function, byte 9 holds the sub-function, decimal scale and overload bit, and bytes 10–13 hold a
 * little-endian count.
 */
package com.Jalrofen.DMM.reading;

import android.util.Log;

public final class MeterReading {
    String display;
    String unit;
    String acDc;
    String modeName;
    String autoLabel;
    String peakLabel;
    String maxLabel;
    String minLabel;
    String holdLabel;
    double rawValue;
    boolean voltageFlag;
    boolean ohmFlag;
    double upperLimit;
    double lowerLimit;
    /**
     * Static, so it is shared by all instances; each decode with a function code from 1 to 9
     * stores that code.
     */
    static byte lastMode = 0;
    int[] frame;

    /**
     * Copying the array means later changes to the caller's array do not affect this reading.
     */
    public MeterReading(int[] values) {
        this.frame = new int[values.length];
        System.arraycopy(values, 0, this.frame, 0, this.frame.length);
    }

    /**
     * Reads indices up to 13, so the frame needs at least 14 entries or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public final void decode() {
        String digits;
        Log.e("PRERELEASE", "1");
        int divisor = 1;
        // Labels and flags are reset first, so calling decode again never keeps flags from an
        // earlier frame.
        this.autoLabel = "";
        this.peakLabel = "";
        this.maxLabel = "";
        this.minLabel = "";
        this.holdLabel = "";
        this.acDc = "";
        this.voltageFlag = false;
        this.ohmFlag = false;
        if ((this.frame[6] & 0x80) != 0)
            this.maxLabel = "MAX";
        if ((this.frame[6] & 0x40) != 0)
            this.minLabel = "MIN";
        if ((this.frame[6] & 0x20) != 0)
            this.holdLabel = "HOLD";
        if ((this.frame[5] & 0x2) != 0)
            this.autoLabel = "AUTO";
        if ((this.frame[5] & 0x1) != 0)
            this.peakLabel = "PEAK";
        if ((this.frame[5] & 0x20) != 0)
            this.acDc = "AC";
        // When both the 0x20 and 0x08 bits are set, DC wins because it is tested last.
        if ((this.frame[5] & 0x8) != 0)
            this.acDc = "DC";
        // Codes 1 to 5 append the AC/DC text to the base unit; e.g. code 4 with bit 0x20 gives
        // "VAC". Codes outside 1 to 9 leave unit and modeName unchanged.
        switch (this.frame[3]) {
            case 1:
                if (lastMode != 1) {
                    lastMode = 1;
                }
                this.unit = ("uA" + this.acDc);
                this.modeName = this.unit;
                break;
            case 2:
                if (lastMode != 2) {
                    lastMode = 2;
                }
                this.unit = ("mA" + this.acDc);
                this.modeName = this.unit;
                break;
            case 3:
                if (lastMode != 3) {
                    lastMode = 3;
                }
                this.unit = ("A" + this.acDc);
                this.modeName = this.unit;
                break;
            case 4:
                if (lastMode != 4) {
                    lastMode = 4;
                }
                this.unit = ("V" + this.acDc);
                this.modeName = this.unit;
                break;
            case 5:
                if (lastMode != 5) {
                    lastMode = 5;
                }
                this.unit = ("mV" + this.acDc);
                this.modeName = this.unit;
                break;
            case 6:
                if (lastMode != 6) {
                    lastMode = 6;
                }
                this.modeName = "RBD";
                // The low two bits of byte 9 pick resistance, ohm-flagged or voltage display.
                // Value 3 leaves the unit as it was, and for resistance a set 0x20 bit overrides
                // 0x10, giving MΩ.
                switch (this.frame[9] & 0x3) {
                    case 0:
                        this.unit = "\u2126";
                        if ((this.frame[7] & 0x10) != 0)
                            this.unit= "K\u2126";
                        if ((this.frame[7] & 0x20) != 0)
                            this.unit = "M\u2126";
                        break;
                    case 1:
                        this.unit = "\u2126";
                        this.ohmFlag = true;
                        break;
                    case 2:
                        this.unit = "V";
                        this.voltageFlag = true;
                        break;
                }
                break;
            case 7:
                if (lastMode != 7) {
                    lastMode = 7;
                }
                this.unit = "mF";
                this.modeName = "CAP";
                if ((this.frame[8] & 0x10) != 0)
                    this.unit = "nF";
                // When both the 0x10 and 0x20 bits are set, uF wins because it is assigned last.
                if ((this.frame[8] & 0x20) == 0)
                    break;
                this.unit = "uF";
                break;
            case 8:
                if (lastMode != 8) {
                    lastMode = 8;
                }
                this.modeName = "Hz%";
                if ((this.frame[8] & 0x1) != 0) {
                    this.unit = "Hz";
                    if ((this.frame[8] & 0x2) != 0)
                        this.unit = "KHz";
                    if ((this.frame[8] & 0x4) != 0)
                        this.unit = "MHz";
                }
                // Byte 6 bit 0x01 switches the unit to % and overrides any Hz unit chosen above.
                if ((this.frame[6] & 0x1) == 0)
                    break;
                this.unit = "%";
                break;
            case 9:
                if (lastMode != 9) {
                    lastMode = 9;
                }
                this.modeName = "Temperature";
                if ((this.frame[7] & 0x80) != 0)
                    this.unit = "\u00b0C";
                // If neither temperature bit is set, the unit keeps whatever value it had before.
                if ((this.frame[7] & 0x40) == 0)
                    break;
                this.unit = "\u00b0F";
        }
        // the high nibble of byte 9 selects the decimal scale
        switch (this.frame[9] & 0xf0) {
            // The tested values are the single bits 0x10, 0x20, 0x40 and 0x80. Any other high
            // nibble, including zero or several bits, keeps divisor 1.
            case 16:
                divisor = 10;
                break;
            case 32:
                divisor = 100;
                break;
            case 64:
                divisor = 1000;
                break;
            case 128:
                divisor = 10000;
                break;
        }
        // Little-endian count, e.g. bytes 0x34, 0x12, 0, 0 give 4660, which is 46.6 at divisor
        // 100. A byte 13 of 128 or more shifted by 24 makes the int negative, which gives negative
        // readings.
        int rawCount = this.frame[10] + (this.frame[11] << 8) + (this.frame[12] << 16) + (this.frame[13] << 24);
        // The integer division happens before conversion, e.g. 50000 / 1000 gives ±50. Later
        // overrides apply in order, so for temperature a set °F bit replaces the °C bounds.
        this.upperLimit = (50000 / divisor);
        this.lowerLimit = (-50000 / divisor);
        double value = (double) rawCount / divisor;
        if ((this.frame[3] == 4) && ((this.frame[4] & 0x8) != 0)) {
            this.upperLimit = 1000.0D;
            this.lowerLimit = -1000.0D;
        }
        if (this.frame[3] == 3) {
            this.upperLimit = 10.0D;
            this.lowerLimit = -10.0D;
        }
        if ((this.frame[6] & 0x1) != 0) {
            this.upperLimit = 100.0D;
            this.lowerLimit = 0.0D;
        }
        if (this.frame[3] == 9) {
            if ((this.frame[7] & 0x80) != 0) {
                this.lowerLimit = -45.0D;
                this.upperLimit = 1000.0D;
            }
            if ((this.frame[7] & 0x40) != 0) {
                this.lowerLimit = -50.0D;
                this.upperLimit = 1800.0D;
            }
        }
        // Digits are built from the magnitude, and the minus sign is prefixed afterwards.
        double magnitude = value;
        boolean negative = false;
        if (value < 0.0D) {
            negative = true;
            magnitude = -value;
        }
        // Integer digits are zero-padded to a fixed width per scale. Fraction digits come from the
        // scaled value rounded back to the count, as 0.29 * 100 is 28.999... in a double. For
        // example, 12.34 at divisor 100 becomes "012.34".
        switch (divisor) {
            case 10:
                // Pads to four integer digits, e.g. 5.3 becomes "0005.3".
                digits = "" + (int)magnitude / 1000 + (int)magnitude % 1000 / 100 + (int)magnitude % 100 / 10 + (int)magnitude % 10 + "." + (int)Math.round(magnitude * 10.0D) % 10;
                break;
            case 100:
                digits = "" + (int)magnitude / 100 + (int)magnitude % 100 / 10 + (int)magnitude % 10 + "." + (int)Math.round(magnitude * 100.0D) % 100 / 10 + (int)Math.round(magnitude * 100.0D) % 10;
                break;
            case 1000:
                // Pads to two integer digits, e.g. 3.5 becomes "03.500".
                digits = "" + (int)magnitude / 10 + (int)magnitude % 10 + "." + (int)Math.round(magnitude * 1000.0D) % 1000 / 100 + (int)Math.round(magnitude * 1000.0D) % 100 / 10 + (int)Math.round(magnitude * 1000.0D) % 10;
                break;
            case 10000:
                // The integer part is taken from the rounded scaled count without padding, e.g.
                // 1.2345 becomes "1.2345".
                digits = (int)Math.round(magnitude * 10000.0D) / 10000 + "." + (int)Math.round(magnitude * 10000.0D) % 10000 / 1000 + (int)Math.round(magnitude * 10000.0D) % 1000 / 100 + (int)Math.round(magnitude * 10000.0D) % 100 / 10 + (int)Math.round(magnitude * 10000.0D) % 10;
                break;
            // Divisor 1 gives the count as a whole number without padding.
            default:
                digits = "" + (int)magnitude;
        }
        this.display = digits;
        if (negative) {
            this.display = ("-" + this.display);
        }
        // The overload bit replaces the text with "OL", padded to six characters, or "-OL" when
        // byte 5 bit 0x10 is set. rawValue still receives the decoded count.
        if ((this.frame[9] & 0x8) != 0) {
            this.display = "    OL";
            if ((this.frame[5] & 0x10) != 0) {
                this.display = "   -OL";
            }
        }
        this.rawValue = value;
    }

    public final String getDisplay() {
        return this.display;
    }

    public final String getUnit() {
        return this.unit;
    }

    public final String getModeName() {
        return this.modeName;
    }

    public final String getAutoLabel() {
        return this.autoLabel;
    }

    public final String getPeakLabel() {
        return this.peakLabel;
    }

    public final String getMaxLabel() {
        return this.maxLabel;
    }

    public final String getMinLabel() {
        return this.minLabel;
    }

    public final String getHoldLabel() {
        return this.holdLabel;
    }

    public final boolean isVoltageFlag() {
        return this.voltageFlag;
    }

    public final boolean isOhmFlag() {
        return this.ohmFlag;
    }
}
