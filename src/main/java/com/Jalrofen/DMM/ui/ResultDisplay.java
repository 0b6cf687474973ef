package com.Jalrofen.DMM.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.Jalrofen.DMM.R;
import com.Jalrofen.DMM.manager.MeterDataHandler;

/**
 * The reading screen and the app's launcher: MeterDataHandler shows each decoded reading here.
 */
public class ResultDisplay extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_display);
        MeterDataHandler.getInstance(this).display = this;
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    /**
     * Shows each text in a view of its own, and each flag as an indicator that is shown or hidden.
     * The frame formats fill the labels differently: a DT-9969 frame gives MAX, MIN, HOLD, AUTO
     * and PEAK and its ohm and voltage flags, an extended frame the MAX and MIN times, PEAK, MAX
     * and MIN and its max/min and att flags.
     */
    public void showReading(String value, String unit, String label1, String label2, String label3, String modeName, boolean flag1, boolean flag2, String label4, String label5) {
        setText(R.id.value, value);
        setText(R.id.unit, unit);
        setText(R.id.mode_name, modeName);
        setText(R.id.label1, label1);
        setText(R.id.label2, label2);
        setText(R.id.label3, label3);
        setText(R.id.label4, label4);
        setText(R.id.label5, label5);
        setText(R.id.label6, "");
        findViewById(R.id.flag1).setVisibility(flag1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.flag2).setVisibility(flag2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows value, unit and mode, and a word for each flag that is set.
     */
    public void showDetailReading(String value, String unit, String modeName, boolean auto, boolean hold, boolean relative, boolean max, boolean min, boolean lowBattery) {
        showReading(value, unit, max ? "MAX" : "", min ? "MIN" : "", hold ? "HOLD" : "", modeName, false, false, auto ? "AUTO" : "", relative ? "REL" : "");
        setText(R.id.label6, lowBattery ? "LOW BAT" : "");
    }
}
