/*
 * Checks the limits the loadcell screens put on their input, with the socket from
 * EcuStandInProcess.switchedOff() held open for the whole class. The calibration-weight dialog
 * gets its weight through a simulated keyboard result. Outside 10 to 100000 kg its Save button
 * stays grey and does nothing; inside that range it turns black and works. The loadcell checks
 * screen and the reference-calibration save dialog get readings as JSON built by cells(). They
 * show which readings count through status text, colours and the Save button's colour.
 */
package tech.i4m.project.machineMenu.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tech.i4m.project.machineMenu.MachineScreens.app;
import static tech.i4m.project.machineMenu.MachineScreens.feed;
import static tech.i4m.project.machineMenu.MachineScreens.host;
import static tech.i4m.project.machineMenu.MachineScreens.opened;
import static tech.i4m.project.machineMenu.MachineScreens.start;
import static tech.i4m.project.machineMenu.MachineScreens.text;
import static tech.i4m.project.machineMenu.MachineScreens.textColor;

import android.content.Intent;
import android.widget.Button;

import java.net.DatagramSocket;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tech.i4m.project.EcuStandInProcess;
import tech.i4m.project.R;
import tech.i4m.project.infoMenu.help.DialogDone;
import tech.i4m.project.machineMenu.checks.ChecksLoadcellsActivity;

/**
 * The bounds the loadcell screens put on a calibration weight and on the loadcell readings.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadcellBoundsTest {

    /**
     * Opened once before all tests and closed once after them, so every test in the class runs
     * while it is held.
     */
    private static DatagramSocket ecuOff;

    @BeforeClass
    public static void noEcu() throws Exception {
        ecuOff = EcuStandInProcess.switchedOff();
    }

    @AfterClass
    public static void closeEcu() {
        ecuOff.close();
    }

    @Before
    public void setUp() {
        host();
    }

    /** The weight field's keyboard result, as the keyboard returns it. */
    private static void enterWeight(DialogCalLoadcellWeight weight, String kg) {
        // The click starts the keyboard, and getNextStartedActivity takes that intent off
        // Robolectric's queue of started activities, so later null checks see only what Save
        // starts.
        weight.findViewById(R.id.weightEditText).performClick();
        final Intent keyboard = shadowOf(app()).getNextStartedActivity();
        // Delivered as RESULT_OK with dataIsValid true, the typed text in stringResult and the
        // field's id in destinationResId, so the dialog takes it as a keyboard entry for the
        // weight field; for "9" the field then reads "9 kg".
        shadowOf(weight).receiveResult(keyboard, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("dataIsValid", true).putExtra("stringResult", kg)
                .putExtra("destinationResId", R.id.weightEditText));
    }

    @Test
    public void calibrationWeightSavesOnlyFrom10To100000Kg() {
        final DialogCalLoadcellWeight weight = start(DialogCalLoadcellWeight.class);
        final Button save = weight.findViewById(R.id.saveBtn);
        final int grey = app().getColor(R.color.grey2);
        final int black = app().getColor(R.color.black);
        // With no weight entered yet, Save starts grey.
        assertEquals(grey, save.getCurrentTextColor());

        // Both values just outside the range show in the field yet leave Save grey, and a click
        // neither finishes the dialog nor starts any screen.
        for (final String kg : new String[] {"9", "100001"}) {
            enterWeight(weight, kg);
            assertEquals(kg + " kg", text(weight, R.id.weightEditText));
            assertEquals(grey, save.getCurrentTextColor());
            save.performClick();
            assertFalse(weight.isFinishing());
            assertNull(shadowOf(app()).getNextStartedActivity());
        }
        // The bounds themselves turn Save black, so the range is inclusive at both ends: 10 and
        // 100000 pass, 9 and 100001 do not.
        enterWeight(weight, "10");
        assertEquals(black, save.getCurrentTextColor());
        enterWeight(weight, "100000");
        assertEquals(black, save.getCurrentTextColor());
        // Only a save with a weight in range opens DialogDone and finishes the weight dialog.
        save.performClick();
        opened(DialogDone.class);
        assertTrue(weight.isFinishing());
    }

    /**
     * Builds one reading message: eeFlags 1, the drawbar value, one value shared by all four
     * corner cells, and resolvedLoadcellAdc; cells(0, 1, 1) gives drawbar 0 and every corner 1.
     */
    private static String cells(int drawbar, int corner, int resolved) {
        return "{\"eeFlags\":1,\"loadcellDrawbar\":" + drawbar + ",\"loadcellLeftFront\":" + corner
                + ",\"loadcellRightFront\":" + corner + ",\"loadcellLeftRear\":" + corner
                + ",\"loadcellRightRear\":" + corner + ",\"resolvedLoadcellAdc\":" + resolved + "}";
    }

    @Test
    public void readingsCountOnlyBetween0And131071() {
        final ChecksLoadcellsActivity checks = start(ChecksLoadcellsActivity.class);
        // A drawbar of 131071 shows OFF in deep red while corners of 131070 show OK in deep green,
        // so 131071 is already out of range.
        feed(checks, cells(131071, 131070, 1));
        assertEquals("OFF", text(checks, R.id.checksLoadcellStatusDrawbar));
        assertEquals(app().getColor(R.color.redDeep), textColor(checks, R.id.checksLoadcellStatusDrawbar));
        assertEquals("OK", text(checks, R.id.checksLoadcellStatusLeftFront));
        assertEquals(app().getColor(R.color.greenDeep), textColor(checks, R.id.checksLoadcellStatusLeftFront));
        // A drawbar of 0 is OFF too while corners of 1 are OK: only readings strictly between 0
        // and 131071 count.
        feed(checks, cells(0, 1, 1));
        assertEquals("OFF", text(checks, R.id.checksLoadcellStatusDrawbar));
        assertEquals("OK", text(checks, R.id.checksLoadcellStatusRightRear));

        final DialogFakeCalLoadcellSave fake = start(DialogFakeCalLoadcellSave.class);
        // All cells at 0, or all at 131071, keep the reference save grey even with a resolved
        // value of 5000.
        feed(fake, cells(0, 0, 5000));
        assertEquals(app().getColor(R.color.grey2), textColor(fake, R.id.saveBtn));
        feed(fake, cells(131071, 131071, 5000));
        assertEquals(app().getColor(R.color.grey2), textColor(fake, R.id.saveBtn));
        // With the corners at 131070 and the drawbar at 0, the resolved value decides: 131071
        // keeps Save grey and its click starts nothing, while 131070 turns it black.
        feed(fake, cells(0, 131070, 131071));
        assertEquals(app().getColor(R.color.grey2), textColor(fake, R.id.saveBtn));
        fake.findViewById(R.id.saveBtn).performClick();
        assertNull(shadowOf(app()).getNextStartedActivity());
        feed(fake, cells(0, 131070, 131070));
        assertEquals(app().getColor(R.color.black), textColor(fake, R.id.saveBtn));
    }
}
