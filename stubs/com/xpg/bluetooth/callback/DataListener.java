// Stand-in for the meter vendor's Bluetooth SDK, which can't be had: the callback that receives
// each packet from the meter as unsigned values 0..255.
package com.xpg.bluetooth.callback;

public interface DataListener {
    void onDataReceived(long[] data);
}
