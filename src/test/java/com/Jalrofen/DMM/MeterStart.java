package com.Jalrofen.DMM;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Jalrofen.DMM.manager.ConnectionManager;
import com.Jalrofen.DMM.ui.ResultDisplay;
import com.derek.test.device.Device;
import com.derek.test.device.DeviceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * README's start command: plays the host's part for the app in Robolectric. It sets -Dmodel as the
 * SDK's device list would, launches ResultDisplay, passes each of the comma-separated hex packets
 * in -Dpackets through the binder that the program created, as the meter would, and prints the
 * screen after each packet.
 */
@RunWith(RobolectricTestRunner.class)
public class MeterStart {
    @Test
    public void start() {
        ResultDisplay screen = launch(System.getProperty("model", ""));
        for (String packet : System.getProperty("packets", "").split(",")) {
            if (!packet.isEmpty()) {
                send(packet);
                System.out.println(screenText(screen));
            }
        }
    }

    public static ResultDisplay launch(String model) {
        DeviceHolder.getInstance().setCurrentDevice(new Device(model));
        return Robolectric.buildActivity(ResultDisplay.class).setup().get();
    }

    public static void send(String hex) {
        long[] packet = new long[hex.length() / 2];
        for (int i = 0; i < packet.length; i++)
            packet[i] = Long.parseLong(hex.substring(i * 2, i * 2 + 2), 16);
        ConnectionManager.getInstance(null).getBinder().deliver(packet);
    }

    /** Each view of the layout by its id: a text in quotes, an indicator as shown or hidden. */
    public static String screenText(Activity screen) {
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            line.append(i > 0 ? " " : "").append(screen.getResources().getResourceEntryName(view.getId())).append('=');
            if (view instanceof TextView)
                line.append('"').append(((TextView) view).getText()).append('"');
            else
                line.append(view.getVisibility() == View.VISIBLE ? "shown" : "hidden");
        }
        return line.toString();
    }
}
