/*
 * Turns raw multimeter packets from a Bluetooth listener into calls on a ResultDisplay.
 * getInstance builds one shared handler and registers it as the data listener through a
 * ListenerBinder handed to ConnectionManager. onDataReceived picks a decode path from the
 * connected device's model name. Two groups of models have whole packets parsed by SimpleParser or
 * DetailParser. One model has a marker-split buffer decoded by MeterReading. Packets not consumed
 * by those paths go through 0xA0…0xA1 framing over a ByteQueue and are decoded by ExtendedReading.
 * The pendingValues list and the byteQueue persist across calls, so a partial frame waits for
 * later packets.
 */
package com.Jalrofen.DMM.manager;

import android.content.Context;
import android.util.Log;

import com.Jalrofen.DMM.config.ModeState;
import com.Jalrofen.DMM.reading.DetailParser;
import com.Jalrofen.DMM.reading.DetailReading;
import com.Jalrofen.DMM.reading.ExtendedReading;
import com.Jalrofen.DMM.reading.MeterReading;
import com.Jalrofen.DMM.reading.SimpleParser;
import com.Jalrofen.DMM.reading.SimpleReading;
import com.Jalrofen.DMM.ui.ResultDisplay;
import com.Jalrofen.DMM.utilities.BufferUtils;
import com.Jalrofen.DMM.utilities.ByteQueue;
import com.derek.test.device.DeviceHolder;
import com.derek.test.util.PacketConverter;
import com.xpg.bluetooth.binder.ListenerBinder;
import com.xpg.bluetooth.callback.DataListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.sql.DataSource;

public final class MeterDataHandler
        implements DataListener {
    private static MeterDataHandler instance;

    private DecimalFormat decimalFormat = new DecimalFormat("###.####");
    private  DataSource dataSource;

    /**
     * Derived from the second byte of each A0 frame and passed to ExtendedReading; a byte matching
     * no case leaves the value from the previous frame.
     */
    byte modeCode = 0;

    /**
     * Accumulates bytes across calls until a complete frame delimited by 0xA0 and 0xA1 is
     * available.
     */
    private ByteQueue byteQueue = new ByteQueue();

    Context context;
    /**
     * Holds the most recently polled frame; it is replaced on every decoded frame.
     */
    byte[] frame;
    byte frameLength = 0;
    public ConnectionManager connector;
    public ResultDisplay display;

    private boolean ready = false;
    /**
     * Values carried over between packets for the marker-delimited path, so a frame split across
     * packets is joined before decoding.
     */
    ArrayList<Integer> pendingValues = new ArrayList<>();
    ExtendedReading extendedReading;

    int packetCount = 0;
    boolean autoRangeFlag = false;
    boolean holdFlag = false;
    boolean relativeFlag = false;
    boolean peakFlag = false;
    boolean minMaxFlag = false;
    boolean overloadFlag = false;
    private ListenerBinder listenerBinder;

    /**
     * Maps an uppercase hex digit to 0–15, e.g. 'C' gives 12; any other character gives -1 from
     * indexOf.
     */
    private static byte hexNibble(char hexChar) {
        return (byte) "0123456789ABCDEF".indexOf(hexChar);
    }

    /**
     * The first call creates the instance and wires it as the listener; every later call reuses
     * it.
     */
    public static MeterDataHandler getInstance(Context context) {
        if (instance == null) {
            MeterDataHandler handler = new MeterDataHandler();
            instance = handler;
            if (handler.dataSource == null) {
                handler.listenerBinder = new ListenerBinder();
                handler.listenerBinder.setListener(handler);
                handler.connector = ConnectionManager.getInstance(handler.context);
                handler.connector.setBinder(handler.listenerBinder);
            }
        }
        // Runs on every call, so the Context passed by the most recent caller replaces the earlier
        // one.
        instance.context = context;
        return instance;
    }

    /**
     * Converts pairs of hex characters to ints from 0 to 255; null or empty input gives null, and
     * an odd trailing character is dropped because count is length / 2. For example "a0ff" becomes
     * [160, 255].
     */
    private static int[] hexToInts(String hex) {
        int[] values;
        if ((hex == null) || (hex.equals("")))
            values = null;
        else {
            hex = hex.toUpperCase();
            int count = hex.length() / 2;
            char[] chars = hex.toCharArray();
            values = new int[count];
            for (int j = 0; j < count; j++) {
                // The high digit is shifted left by four and ORed with the low one, e.g. 'A','1'
                // gives 10 << 4 | 1 = 161; the mask keeps the result within one byte.
                values[j] = (hexNibble(chars[(j * 2)]) << 4 | hexNibble(chars[((j * 2) + 1)])) & 0xFF;
            }
        }
        return values;
    }

    @Override
    public final void onDataReceived(long[] data) {
        try {
            // The model name is read again for every packet and stored on ConnectionManager's
            // static field, so a device switch takes effect on the next packet.
            ConnectionManager.deviceModel = DeviceHolder.getInstance().getCurrentDevice().getModelName();
            if ((ConnectionManager.deviceModel.equals("DT-9939B")) || (ConnectionManager.deviceModel.equals("DT-9939")) || (ConnectionManager.deviceModel.equals("QM1576"))) {
                ModeState.current = 3;
                // A packet is taken whole only if it has at least 14 values and starts with 0x10,
                // 0x20. Otherwise control falls through to the A0 framing further down.
                if ((data != null) && (data.length >= 14) && (data[0] == 16L) && (data[1] == 32L)) {
                    SimpleReading simpleReading = new SimpleParser().parse(PacketConverter.longsToHex(data));
                    String value = simpleReading.getValue();
                    String unit = simpleReading.getUnit();
                    String statusText = simpleReading.getStatusText();
                    String modeName = simpleReading.getModeName();
                    // Empty strings and false fill the display slots this packet format does not
                    // supply.
                    this.display.showReading(value, unit, "", "", statusText, modeName, false, false, "", "");
                    return;
                }
            } else if ((ConnectionManager.deviceModel.equals("DT-9663BT")) || (ConnectionManager.deviceModel.equals("DT-9662BT"))) {
                ModeState.current = 5;
                // Accepted only when the value at index 13 is 10; other packets fall through to
                // the A0 framing.
                if ((data != null) && (data.length >= 14) && (data[13] == 10L)) {
                    DetailReading detailReading = new DetailParser().parse(PacketConverter.longsToHex(data));
                    String value = detailReading.getValue();
                    String unit = detailReading.getUnit();
                    String modeName = detailReading.getModeName();
                    // These getters' return values are discarded; only the values captured into
                    // locals reach the display.
                    detailReading.getMaxText();
                    detailReading.getMinText();
                    detailReading.getHoldText();
                    detailReading.getRelativeText();
                    detailReading.getAverageText();
                    detailReading.getRangeText();
                    boolean auto = detailReading.isAuto();
                    boolean hold = detailReading.isHold();
                    boolean relative = detailReading.isRelative();
                    boolean max = detailReading.isMax();
                    detailReading.getMinMaxState();
                    boolean min = detailReading.isMin();
                    boolean lowBattery = detailReading.isLowBattery();
                    detailReading.getBarGraph();
                    detailReading.getBarGraphScale();
                    detailReading.getBatteryLevel();
                    detailReading.getTimestamp();
                    this.display.showDetailReading(value, unit, modeName, auto, hold, relative, max, min, lowBattery);
                    return;
                }
            } else if (ConnectionManager.deviceModel.equals("DT-9969")) {
                ModeState.current = 4;
                for (int i = 0; i < data.length; i++) {
                    this.pendingValues.add((int) data[i]);
                }
                // a frame ends where the next F0 AA 55 marker begins
                for (int i = 0; i < this.pendingValues.size(); i++) {
                    // i > 0 skips the marker that opens the current frame, so the frame runs from
                    // index 0 up to the next marker. For example [240,170,85,a,b,240,170,85,c]
                    // finds i = 5 and decodes the first five values.
                    if (((i + 2 < this.pendingValues.size()) && (this.pendingValues.get(i) == 240) && (this.pendingValues.get(i + 1) == 170) && (this.pendingValues.get(i + 2) == 85)) && (i > 0)) {
                        // The array is sized to the whole list, so entries from index i onward
                        // stay 0.
                        int[] values = new int[this.pendingValues.size()];
                        for (int k = 0; k < i; k++) {
                            values[k] = this.pendingValues.get(k);
                        }
                        MeterReading reading = new MeterReading(values);
                        reading.decode();
                        String autoLabel = reading.getAutoLabel();
                        boolean ohmFlag = reading.isOhmFlag();
                        boolean voltageFlag = reading.isVoltageFlag();
                        String value = reading.getDisplay();
                        String unit = reading.getUnit();
                        String maxLabel = reading.getMaxLabel();
                        String minLabel = reading.getMinLabel();
                        String holdLabel = reading.getHoldLabel();
                        String modeName = reading.getModeName();
                        String peakLabel = reading.getPeakLabel();
                        this.display.showReading(value, unit, maxLabel, minLabel, holdLabel, modeName, ohmFlag, voltageFlag, autoLabel, peakLabel);
                        // Values from the next marker onward are kept as the start of the
                        // following frame.
                        ArrayList<Integer> remaining = new ArrayList<>();
                        for (int k = i;  k < this.pendingValues.size(); k++) {
                            remaining.add(this.pendingValues.get(k));
                        }
                        this.pendingValues.clear();
                        this.pendingValues.trimToSize();
                        this.pendingValues.addAll(remaining);
                        // The break limits this path to one frame per packet; further complete
                        // frames wait for later calls.
                        break;
                    }
                }
            } else {
                ModeState.current = 1;
            }

            if ((data != null) && (data.length > 0)) {
                byte[] bytes = new byte[data.length];

                for (int k = 0; k < data.length; k++) {
                    // The narrowing cast keeps the low eight bits, so 160 (0xA0) becomes -96 and
                    // 161 (0xA1) becomes -95.
                    bytes[k] = (byte) data[k];
                }
                this.byteQueue.append(bytes);

                // a frame starts with 0xA0 and ends with 0xA1
                while (this.byteQueue.size() >= 21) {
                    // A head of 0xA0 with a last byte other than 0xA1 returns and waits for more
                    // data. A head other than 0xA0 skips to the line below, which drops one byte
                    // and tries again.
                    if (this.byteQueue.get(0) == -96)
                        if (-95 == this.byteQueue.get(this.byteQueue.size() - 1)) {
                            BufferUtils.clear(this.frame);
                            // The frame ends at the first 0xA1 that the queue's end or the next
                            // 0xA0 follows, so frames buffered together are decoded one by one.
                            int end = 20;
                            // For example, 42 queued bytes holding two 21-byte frames stop at end
                            // = 20, because byte 20 is 0xA1 and byte 21 is 0xA0, so only the first
                            // frame is polled.
                            while ((this.byteQueue.get(end) != -95) || ((end + 1 < this.byteQueue.size()) && (this.byteQueue.get(end + 1) != -96)))
                                end++;
                            // poll removes the first end + 1 bytes from the queue and returns them
                            // as the frame.
                            this.frame = this.byteQueue.poll(end + 1);
                            // Bytes 0x80 to 0x86 in position 1 map to mode codes 1 to 7.
                            switch (this.frame[1]) {
                                case -128:
                                    this.modeCode = 1;
                                    break;
                                case -127:
                                    this.modeCode = 2;
                                    break;
                                case -126:
                                    this.modeCode = 3;
                                    break;
                                case -125:
                                    this.modeCode = 4;
                                    break;
                                case -124:
                                    this.modeCode = 5;
                                    break;
                                case -123:
                                    this.modeCode = 6;
                                    break;
                                case -122:
                                    this.modeCode = 7;
                                    break;
                                default:
                            }

                            // The round trip through hex turns signed bytes back into unsigned
                            // values, e.g. -96 becomes 160.
                            int[] values = hexToInts(PacketConverter.bytesToHex(this.frame));
                            this.frameLength = 13;
                            this.extendedReading = new ExtendedReading(values, this.modeCode, this.frameLength);
                            this.extendedReading.decode();
                            String valueStr = this.extendedReading.getValue();
                            String unitStr = this.extendedReading.getUnit();
                            String modeName = this.extendedReading.getModeName();
                            this.extendedReading.getMaxState();
                            String maxLabel = this.extendedReading.getMaxLabel();
                            String minLabel = this.extendedReading.getMinLabel();
                            String peakLabel = this.extendedReading.getPeakLabel();
                            boolean att = this.extendedReading.isAttFlag();
                            this.extendedReading.getOverRangeState();
                            this.extendedReading.getStatusByte();
                            this.extendedReading.hasMax();
                            String maxValueTime = this.extendedReading.getMaxValueTime();
                            this.extendedReading.getMaxHourMin();
                            this.extendedReading.getMaxValue();
                            this.extendedReading.hasMin();
                            String minValueTime = this.extendedReading.getMinValueTime();
                            this.extendedReading.getMinHourMin();
                            this.extendedReading.getMinValue();
                            this.extendedReading.hasPeak();
                            this.extendedReading.getPeakTime();
                            this.extendedReading.getPeakHourMin();
                            this.extendedReading.getPeakState();
                            this.extendedReading.getPeakValue();
                            this.extendedReading.getHourAbsolute();
                            this.extendedReading.getHourAbsoluteMin();
                            this.extendedReading.getHourAbsoluteMax();
                            this.extendedReading.getDayAbsolute();
                            this.extendedReading.getDayAbsoluteMin();
                            this.extendedReading.getDayAbsoluteMin();
                            this.extendedReading.getRelativeState();
                            this.extendedReading.getHoldState();
                            this.extendedReading.getAutoState();
                            this.extendedReading.getBeepState();
                            this.extendedReading.getLowBatteryState();
                            this.extendedReading.getBacklightState();
                            this.extendedReading.getLockState();
                            // Single letters in the unit are swapped for symbols at every
                            // occurrence: o becomes Ω, s becomes °C and h becomes °F.
                            String unitText = unitStr.replace("o", "\u03a9");
                            unitText = unitText.replace("s", "\u00b0C");
                            unitText = unitText.replace("h", "\u00b0F");
                            boolean isMaxMin = false;

                            // An @ in the unit marks max/min display and is removed; otherwise an
                            // E is removed and forces the att flag on.
                            if (unitText.contains("@")) {
                                unitText = unitText.replace("@", "");
                                isMaxMin = true;
                            } else if (unitText.contains("E")) {
                                unitText = unitText.replace("E", "");
                                att = true;
                            }
                            // The value is cut to six characters plus one for a minus sign and one
                            // for a decimal point. The 4-20mA and Temp modes allow one fewer. For
                            // example "-12.34567" has a limit of 8 and becomes "-12.3456".
                            int maxDigits = 6;
                            int extraChars = 0;
                            if (valueStr.contains("-")) extraChars = 1;
                            if (valueStr.contains(".")) extraChars += 1;
                            if ((modeName != null) && ((modeName.equals("4-20mA")) || (modeName.equals("Temp"))))
                                extraChars -= 1;
                            if (valueStr.length() > (maxDigits + extraChars))
                                valueStr = valueStr.substring(0, (maxDigits + extraChars));
                            this.display.showReading(valueStr, unitText, maxValueTime, minValueTime, peakLabel, modeName, isMaxMin, att, maxLabel, minLabel);
                            // continue re-checks the queue, so further complete frames already
                            // buffered are decoded in the same call.
                            continue;
                        } else {
                            return;
                        }

                    // The head byte is not 0xA0, so one byte is discarded to resynchronise on the
                    // next frame start.
                    Log.d("BlueToothTestActivity", "数据头失败移除第一个数据...");
                    this.byteQueue.remove(0);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.w("进入解析出错", "解析失败");
        }
    }
}
