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

    private boolean bit(int mask) {
        return (this.status & mask) != 0;
    }

    public String getMaxText() {
        return isMax() ? "MAX" : "";
    }

    public String getMinText() {
        return isMin() ? "MIN" : "";
    }

    public String getHoldText() {
        return isHold() ? "HOLD" : "";
    }

    public String getRelativeText() {
        return isRelative() ? "REL" : "";
    }

    public String getAverageText() {
        return bit(0x20) ? "AVG" : "";
    }

    /**
     * "AUTO" with auto ranging, else "MANU".
     */
    public String getRangeText() {
        return isAuto() ? "AUTO" : "MANU";
    }

    public boolean isAuto() {
        return bit(0x01);
    }

    public boolean isHold() {
        return bit(0x02);
    }

    public boolean isRelative() {
        return bit(0x04);
    }

    public boolean isMax() {
        return bit(0x08);
    }

    public boolean isMin() {
        return bit(0x10);
    }

    public boolean isLowBattery() {
        return bit(0x40);
    }

    /**
     * 1 for MAX, 2 for MIN, 3 for AVG: the first of those that is set, else 0.
     */
    public int getMinMaxState() {
        if (isMax())
            return 1;
        if (isMin())
            return 2;
        return bit(0x20) ? 3 : 0;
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
