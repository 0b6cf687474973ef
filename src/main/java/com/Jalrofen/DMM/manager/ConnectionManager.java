package com.Jalrofen.DMM.manager;

import android.content.Context;

import com.xpg.bluetooth.binder.ListenerBinder;

/**
 * Holds the Bluetooth binder through which the meter's packets arrive, and the connected model.
 */
public final class ConnectionManager {
    private static ConnectionManager instance;
    public static String deviceModel;

    private ListenerBinder binder;

    public static ConnectionManager getInstance(Context context) {
        if (instance == null)
            instance = new ConnectionManager();
        return instance;
    }

    public void setBinder(ListenerBinder binder) {
        this.binder = binder;
    }

    public ListenerBinder getBinder() {
        return this.binder;
    }
}
