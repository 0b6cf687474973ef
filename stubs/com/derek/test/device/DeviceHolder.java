// Stand-in for the meter vendor's SDK, which can't be had: holds the meter that the SDK's device
// list made current.
package com.derek.test.device;

public class DeviceHolder {
    private static final DeviceHolder INSTANCE = new DeviceHolder();
    private Device currentDevice;

    public static DeviceHolder getInstance() {
        return INSTANCE;
    }

    public Device getCurrentDevice() {
        return currentDevice;
    }

    public void setCurrentDevice(Device device) {
        this.currentDevice = device;
    }
}
