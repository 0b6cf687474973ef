package com.Jalrofen.DMM.reading;

/**
 * One detail frame (DT-9662BT, DT-9663BT), 14 unsigned values. Bytes 2..9 are read as in the
 * simple frame (see SimpleReading); besides:
 * <pre>
 * 0, 1   timestamp in seconds, unsigned little-endian 16-bit
 * 4      status also has 0x20 AVG and 0x40 low battery
 * 10     bar graph, lit segments
 * 11     bar graph full scale, in segments
 * 12     battery level in percent
 * 13     0x0A
 * </pre>
 */
public final class DetailReading extends SimpleReading {
    DetailReading(int[] frame) {
        super(frame);
    }

    private String word(int mask, String word) {
        return (this.status & mask) != 0 ? word : "";
    }

    public String getMaxText() {
        return word(0x08, "MAX");
    }

    public String getMinText() {
        return word(0x10, "MIN");
    }

    public String getHoldText() {
        return word(0x02, "HOLD");
    }

    public String getRelativeText() {
        return word(0x04, "REL");
    }

    public String getAverageText() {
        return word(0x20, "AVG");
    }

    /**
     * "AUTO" with auto ranging, else "MANU".
     */
    public String getRangeText() {
        return isAuto() ? "AUTO" : "MANU";
    }

    public boolean isAuto() {
        return (this.status & 0x01) != 0;
    }

    public boolean isHold() {
        return (this.status & 0x02) != 0;
    }

    public boolean isRelative() {
        return (this.status & 0x04) != 0;
    }

    public boolean isMax() {
        return (this.status & 0x08) != 0;
    }

    public boolean isMin() {
        return (this.status & 0x10) != 0;
    }

    public boolean isLowBattery() {
        return (this.status & 0x40) != 0;
    }

    /**
     * 1 for MAX, 2 for MIN, 3 for AVG: the first of those that is set, else 0.
     */
    public int getMinMaxState() {
        if (isMax())
            return 1;
        if (isMin())
            return 2;
        return (this.status & 0x20) != 0 ? 3 : 0;
    }

    public int getBarGraph() {
        return this.frame[10];
    }

    public int getBarGraphScale() {
        return this.frame[11];
    }

    public int getBatteryLevel() {
        return this.frame[12];
    }

    public int getTimestamp() {
        return this.frame[0] | (this.frame[1] << 8);
    }
}
