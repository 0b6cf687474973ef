// Stand-in for the meter vendor's Bluetooth SDK, which can't be had: binds one DataListener and
// hands it each packet that the meter sends.
package com.xpg.bluetooth.binder;

import com.xpg.bluetooth.callback.DataListener;

public class ListenerBinder {
    private DataListener listener;

    public void setListener(DataListener listener) {
        this.listener = listener;
    }

    /** The meter's side: passes one received packet to the bound listener. */
    public void deliver(long[] packet) {
        listener.onDataReceived(packet);
    }
}
