/*
 * Drives the whole app under Robolectric the way MeterStart does: each test launches ResultDisplay
 * with a model name, which picks the frame format the handler expects, then feeds hex packets
 * through the binder and reads the views back. The handler is one static instance shared by all
 * tests, so the @Before step resets it before each launch. Every test launches before it sends,
 * since send goes through the binder that the program created.
 */
package com.Jalrofen.DMM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.Jalrofen.DMM.manager.MeterDataHandler;
import com.Jalrofen.DMM.ui.ResultDisplay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The jobs as the program joins itself: ResultDisplay launched, the meter's model set, packets
 * passed through the binder that the program created.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingScreenTest {
    private ResultDisplay screen;

    /**
     * Runs before each test, so the reset lands before launch runs onCreate, which stores the
     * screen in MeterDataHandler.getInstance(this).display.
     */
    @Before
    public void newHandler() throws Exception {
        // the handler is one shared instance; each test starts with empty buffers
        Field instance = MeterDataHandler.class.getDeclaredField("instance");
        // The field is private, hence setAccessible; in set, the first null is the receiver,
        // allowed because the field is static, and the second is the value stored.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Only valid once the test has assigned screen by launching; before that, screen is null.
     */
    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * ResultDisplay hides a flag with GONE, so a hidden flag gives false here.
     */
    private boolean shown(int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void launcherOpensTheReadingScreen() {
        // Checks that the launcher entry resolves to ResultDisplay, then that onCreate put the
        // launched screen into the handler's display field.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.Jalrofen.DMM");
        assertEquals(ResultDisplay.class.getName(), launch.getComponent().getClassName());
        screen = MeterStart.launch("DT-9969");
        assertSame(screen, MeterDataHandler.getInstance(screen).display);
    }

    @Test
    public void dt9969FrameIsShownWhenTheNextMarkerArrives() {
        screen = MeterStart.launch("DT-9969");
        // The test expects a DT-9969 frame to be shown only once the next F0AA55 marker arrives,
        // so the value stays empty after this first frame.
        MeterStart.send("F0AA5504000A80000020D2040000");
        assertEquals("", text(R.id.value));
        // This packet starts with that marker, so the first frame is on screen now.
        MeterStart.send("F0AA55060001200000191D000000");
        assertEquals("012.34", text(R.id.value));
        assertEquals("VDC", text(R.id.unit));
        assertEquals("MAX", text(R.id.label1));
        assertEquals("AUTO", text(R.id.label4));
        // A bare marker is enough to show the second frame, with its HOLD and PEAK labels and
        // flag1.
        MeterStart.send("F0AA5504");
        assertEquals("    OL", text(R.id.value));
        assertEquals("\u2126", text(R.id.unit));
        assertEquals("RBD", text(R.id.mode_name));
        assertEquals("HOLD", text(R.id.label3));
        assertEquals("PEAK", text(R.id.label5));
        assertEquals(true, shown(R.id.flag1));
        assertEquals(false, shown(R.id.flag2));
    }

    @Test
    public void simpleFrameIsShownAndOtherPacketsChangeNothing() {
        screen = MeterStart.launch("QM1576");
        // By SimpleReading's layout: mode 01 is DCV, prefix 01 is m, so the unit is mV. Status 03
        // is AUTO HOLD, shown in label3, and decimals 01 with count D2 04 00 00 = 1234 gives
        // 123.4.
        MeterStart.send("102001010301D204000000000000");
        String shownReading = MeterStart.screenText(screen);
        assertEquals("value=\"123.4\" unit=\"mV\" mode_name=\"DCV\" label1=\"\" label2=\"\" label3=\"AUTO HOLD\" label4=\"\" label5=\"\" label6=\"\" flag1=hidden flag2=hidden", shownReading);
        // The same bytes with the first one 11 instead of 10; the screen must not change.
        MeterStart.send("112001010301D204000000000000");
        assertEquals(shownReading, MeterStart.screenText(screen));
    }

    @Test
    public void detailFrameShowsTheWordsOfItsOwnFlags() {
        screen = MeterStart.launch("DT-9663BT");
        // Mode 02 is ACV, and status 0x43 sets AUTO, HOLD and low battery. Decimals 02 with count
        // 0x2A = 42 give 0.42.
        MeterStart.send("0000020043022A00000010142D0A");
        assertEquals("value=\"0.42\" unit=\"V\" mode_name=\"ACV\" label1=\"\" label2=\"\" label3=\"HOLD\" label4=\"AUTO\" label5=\"\" label6=\"LOW BAT\" flag1=hidden flag2=hidden",
                MeterStart.screenText(screen));
        // Status 0x14 is REL and MIN, and count 1E FB FF FF is -1250, which three decimals turn
        // into -1.250.
        MeterStart.send("0000010014031EFBFFFF10142D0A");
        String shownReading = MeterStart.screenText(screen);
        assertEquals("value=\"-1.250\" unit=\"V\" mode_name=\"DCV\" label1=\"\" label2=\"MIN\" label3=\"\" label4=\"\" label5=\"REL\" label6=\"\" flag1=hidden flag2=hidden", shownReading);
        // This frame ends in 0B instead of 0A, and the screen is expected to stay as it was.
        MeterStart.send("0000010000000100000010142D0B");
        assertEquals(shownReading, MeterStart.screenText(screen));
    }

    @Test
    public void extendedFrameIsShownOnceWholeAfterStrayBytes() {
        screen = MeterStart.launch("DT-9989");
        // Two stray bytes ahead of the A0 marker must not keep the next frame from showing.
        MeterStart.send("0102");
        // Mode byte 0x85 is modeCode 6, OHM. Byte 16 is 0x01, MAX, and bytes 17 and 18 hold 09 and
        // 05, so label1 shows 09:05 and label4 shows MAX.
        MeterStart.send("A0852D31322E3334353637206F402000010905000000000000000000000000000000A1");
        assertEquals("value=\"-12.3456\" unit=\"\u03a9\" mode_name=\"OHM\" label1=\"09:05\" label2=\"\" label3=\"\" label4=\"MAX\" label5=\"\" label6=\"\" flag1=shown flag2=hidden",
                MeterStart.screenText(screen));
        // The next frame comes in two parts: these 20 bytes leave the screen unchanged, and the 15
        // that follow complete the 35 and show it, with mode byte 0x84 giving 4-20mA.
        MeterStart.send("A08431322E3334353637206D4145200000000000");
        assertEquals("-12.3456", text(R.id.value));
        MeterStart.send("0000000000000000000000000000A1");
        assertEquals("value=\"12.345\" unit=\"mA\" mode_name=\"4-20mA\" label1=\"\" label2=\"\" label3=\"\" label4=\"\" label5=\"\" label6=\"\" flag1=hidden flag2=shown",
                MeterStart.screenText(screen));
    }

    @Test
    public void dt9969PacketOfSeveralFramesShowsOneFramePerPacket() {
        screen = MeterStart.launch("DT-9969");
        // Two whole frames and the start of a third marker arrive in one packet, and only the
        // first frame is expected on screen afterwards.
        MeterStart.send("F0AA5504000A80000020D2040000" + "F0AA5505000000000010D2040000" + "F0AA55");
        assertEquals("012.34", text(R.id.value));
        // One more byte, and the second frame from the earlier packet is shown.
        MeterStart.send("00");
        assertEquals("0123.4", text(R.id.value));
        assertEquals("mV", text(R.id.unit));
    }

    @Test
    public void namedModelFallsThroughToA0FramingAndItsLetterCodes() {
        screen = MeterStart.launch("DT-9939");
        // With this model named, the 35-byte A0…A1 frame is expected to decode as an extended
        // frame: mode byte 0x86 gives modeCode 7, Temp.
        MeterStart.send("A08632352E352073404520202020200000000000000000000000000000000000000000A1");
        assertEquals("value=\"25.5\" unit=\"\u00b0CE\" mode_name=\"Temp\" label1=\"\" label2=\"\" label3=\"\" label4=\"\" label5=\"\" label6=\"\" flag1=shown flag2=hidden",
                MeterStart.screenText(screen));
    }
}
