/*
 * Checks the product screens' calculations and limits against fixed ECU settings held in
 * Globals.ecuSettingsData. A local UDP socket from EcuStandInProcess.switchedOff() never answers,
 * but it receives whatever the screens send. Each test installs settings through ecuSettings,
 * opens a dialog with MachineScreens.start and drives it, then reads the sent commands back with
 * nextCommand. The keyboard test only inspects the intent each field starts, never the keyboard
 * itself, and the seekbar test reads the stored size back from the "prefs" shared preferences.
 * setUp and tearDown must bracket every test because the socket and the global settings outlive
 * any single dialog.
 */
package tech.i4m.project.productMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tech.i4m.project.machineMenu.MachineScreens.app;
import static tech.i4m.project.machineMenu.MachineScreens.drag;
import static tech.i4m.project.machineMenu.MachineScreens.host;
import static tech.i4m.project.machineMenu.MachineScreens.opened;
import static tech.i4m.project.machineMenu.MachineScreens.start;
import static tech.i4m.project.machineMenu.MachineScreens.tap;
import static tech.i4m.project.machineMenu.MachineScreens.text;
import static tech.i4m.project.productMenu.ProductScreens.type;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import tech.i4m.project.EcuStandInProcess;
import tech.i4m.project.R;
import tech.i4m.project.ecu.EcuSettingsDataFactory;
import tech.i4m.project.productMenu.editProduct.DialogAutoCalSettings;
import tech.i4m.project.productMenu.editProduct.DialogEditProductCalFactor;
import tech.i4m.project.productMenu.editProduct.DialogEditProductDoorHeight;
import tech.i4m.project.productMenu.editProduct.DialogEditProductName;
import tech.i4m.project.productMenu.editProduct.DialogEditProductWidth;
import tech.i4m.project.productMenu.editProduct.DialogManualCalDone;
import tech.i4m.project.productMenu.editProduct.DialogManualCalSaveResultLoadcells;
import tech.i4m.project.productMenu.editProduct.DialogManualCalSaveResultMeasured;
import tech.i4m.project.productMenu.editProduct.DialogManualCalSpeedRate;
import tech.i4m.project.productMenu.setRates.DialogEnterManualRates;
import tech.i4m.project.utils.Globals;

/**
 * The rules the product jobs rest on, with fixed ECU settings and an ECU that is switched off (its
 * socket shows what the screens send).
 */
@RunWith(RobolectricTestRunner.class)
public class ProductMenuRulesTest {

    /**
     * The receiving end of whatever the dialogs send; it is opened fresh for each test and closed
     * after it.
     */
    private DatagramSocket ecu;

    @Before
    public void switchOffEcu() throws Exception {
        host();
        ecu = EcuStandInProcess.switchedOff();
        // Every receive in nextCommand waits at most one second, so a missing command yields null
        // instead of hanging, and a test that expects no command pays that second.
        ecu.setSoTimeout(1000);
    }

    @After
    public void closeEcu() {
        ecu.close();
        // The settings are static, so clearing them keeps one test's product from leaking into the
        // next test's dialogs.
        Globals.ecuSettingsData = null;
    }

    /** The settings of an ECU with one product of the given cal factor. */
    private static void ecuSettings(double cal, double calSampleKg, int hopperKg, int eeFlags) throws Exception {
        // Each stored array holds a single entry and productPointer 0 selects it, so the dialogs
        // always see one product with width 24 and door height 100; only the cal factor, sample
        // kg, hopper kg and eeFlags vary per call.
        Globals.ecuSettingsData = EcuSettingsDataFactory.fromJson(new JSONObject()
                .put("productPointer", 0).put("calSampleKgFlt", calSampleKg).put("hopperKg", hopperKg)
                .put("eeFlags", eeFlags).put("storedProducts", new org.json.JSONArray().put("Urea"))
                .put("storedCals", new org.json.JSONArray().put(cal)).put("storedWidths", new org.json.JSONArray().put(24))
                .put("storedDoorHeights", new org.json.JSONArray().put(100)));
    }

    /** The next command the screens sent to the ECU (hellos and heartbeats passed over), or null. */
    private String nextCommand() throws Exception {
        final byte[] buffer = new byte[4096];
        final DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        // Datagrams that are not JSON objects, and the exact command-0 message, are skipped in a
        // loop; the one-second timeout restarts with every skipped datagram.
        while (true) {
            try {
                ecu.receive(packet);
            } catch (SocketTimeoutException e) {
                return null;
            }
            // Only the bytes of the datagram just received are decoded, since the 4096-byte buffer
            // is reused on every pass.
            final String text = new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8);
            if (text.startsWith("{") && !text.equals("{\"command\":0}")) {
                return text;
            }
        }
    }

    /**
     * The save button shows whether it is usable by its text colour rather than by its enabled
     * flag, so black text is taken to mean saving is allowed.
     */
    private static boolean saveEnabled(Activity dialog) {
        return ((android.widget.Button) dialog.findViewById(R.id.saveBtn)).getCurrentTextColor()
                == dialog.getColor(R.color.black);
    }

    @Test
    public void manualCalResultIsOldCalTimesMeasuredOverEstimatedKg() throws Exception {
        // Loadcells: 2000 kg in the hopper at the start, 1700 kg now, 250 kg expected.
        app().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putInt("calSampleStartLcKg", 2000).commit();
        // Cal 1000 with 250 kg expected, and the hopper now reads 1700, so the output is 2000 -
        // 1700 = 300 kg and the new cal is 1000 × 300 / 250 = 1200.
        ecuSettings(1000, 250, 1700, 1);
        final Activity loadcells = start(DialogManualCalSaveResultLoadcells.class);
        assertEquals("Loadcell output  300 kg", text(loadcells, R.id.loadcellCounterTextView));
        assertEquals("Old cal  1000", text(loadcells, R.id.oldCalTextView));
        assertEquals("New cal  1200", text(loadcells, R.id.newCalTextView));
        assertEquals("Calibration result OK", text(loadcells, R.id.calResultTextView));
        tap(loadcells.findViewById(R.id.saveBtn));
        // Saving sends command 43 with the product index and the new cal, and then opens
        // DialogManualCalDone.
        assertEquals("{\"command\":43,\"data\":{\"productPointer\":0,\"productCalDbl\":1200}}", nextCommand());
        opened(DialogManualCalDone.class);

        // Weighed: 400 kg expected; 150 kg is a small sample, 2500 kg a result past 5000.
        ecuSettings(1000, 400, 0, 0);
        final Activity measured = start(DialogManualCalSaveResultMeasured.class);
        // 150 kg measured against 400 kg expected gives 1000 × 150 / 400 = 375; this is still
        // accepted but flagged for the small sample.
        type(measured, R.id.actualKgTextInputContainer, "150");
        assertEquals("New cal  375", text(measured, R.id.newCalTextView));
        assertEquals("Calibration result OK\nLess than 200kg output (kinda dodgy)", text(measured, R.id.calResultTextView));
        // 2500 kg gives 1000 × 2500 / 400 = 6250, above the 5000 upper bound the cal factor
        // keyboard also uses, so the result is refused.
        type(measured, R.id.actualKgTextInputContainer, "2500");
        assertEquals("New cal  6250", text(measured, R.id.newCalTextView));
        assertEquals("Calibration error - result is huge\nTap help below", text(measured, R.id.calResultTextView));
        assertFalse(saveEnabled(measured));
        // With save shown as disabled, tapping it neither sends a command nor finishes the dialog.
        tap(measured.findViewById(R.id.saveBtn));
        assertFalse(measured.isFinishing());
        // 500 kg gives 1000 × 500 / 400 = 1250, which is sent and closes the dialog.
        type(measured, R.id.actualKgTextInputContainer, "500");
        assertTrue(saveEnabled(measured));
        tap(measured.findViewById(R.id.saveBtn));
        assertEquals("{\"command\":43,\"data\":{\"productPointer\":0,\"productCalDbl\":1250}}", nextCommand());
        assertTrue(measured.isFinishing());
    }

    /** Opens the screen, taps the field and returns the keyboard it started. */
    private static Intent keyboardOf(Class<? extends Activity> screen, int fieldId) {
        // The keyboard is never built; the intent the field's click started is taken from the
        // application's queue, which also removes it so the next call sees its own keyboard.
        start(screen).findViewById(fieldId).performClick();
        return shadowOf(app()).getNextStartedActivity();
    }

    private static void assertNumbers(Intent keyboard, double min, double max, int decimals) {
        // Missing extras fall back to defaults that make the check fail: 0 for the bounds, false
        // for decimals and true for negatives.
        assertEquals(min, keyboard.getDoubleExtra("numberMinValue", 0), 0);
        assertEquals(max, keyboard.getDoubleExtra("numberMaxValue", 0), 0);
        assertEquals(decimals > 0, keyboard.getBooleanExtra("numberAllowDecimal", false));
        // Whole-number fields only need numberAllowDecimal to be false; the decimal count is
        // checked just when decimals are allowed.
        if (decimals > 0) {
            assertEquals(decimals, keyboard.getIntExtra("numberMaxDecimals", 0));
        }
        assertFalse(keyboard.getBooleanExtra("numberAllowNegative", true));
    }

    @Test
    public void keyboardsKeepEachValueInItsBounds() {
        // The name field opens the qwerty keyboard, so only its character limit of 31 is checked.
        assertEquals(31, keyboardOf(DialogEditProductName.class, R.id.nameEditText).getIntExtra("qwertyMaxCharacters", 0));
        assertNumbers(keyboardOf(DialogEditProductWidth.class, R.id.widthEditText), 0.5, 100, 2);
        assertNumbers(keyboardOf(DialogEditProductDoorHeight.class, R.id.doorHeightEditText), 10, 245, 0);
        assertNumbers(keyboardOf(DialogEditProductCalFactor.class, R.id.calFactorEditText), 50, 5000, 2);
        assertNumbers(keyboardOf(DialogManualCalSpeedRate.class, R.id.rateTextInputContainer), 1, 50000, 0);
        // Speed and rate on the same dialog have separate bounds: speed is 2–50 with one decimal,
        // rate is 1–50000 whole.
        assertNumbers(keyboardOf(DialogManualCalSpeedRate.class, R.id.speedTextInputContainer), 2, 50, 1);
        assertNumbers(keyboardOf(DialogManualCalSaveResultMeasured.class, R.id.actualKgTextInputContainer), 20, 50000, 0);
        // The manual rates: each of the three 2 to 50000 kg/ha, whole numbers.
        for (int rate : new int[] {R.id.rate1EditText, R.id.rate2EditText, R.id.rate3EditText}) {
            assertNumbers(keyboardOf(DialogEnterManualRates.class, rate), 2, 50000, 0);
        }
    }

    @Test
    public void sampleSizeSeekbarStepsThroughFiveSizes() {
        // Seekbar step i maps to sizes[i], so the seekbar runs from 0 to 4; for example, step 3
        // shows 1200 kg with the high gauge and stores 1200.
        final int[] sizes = {250, 400, 600, 1200, 2000};
        // The first three sizes show the low gauge and the last two show the high gauge.
        final int[] gauges = {R.drawable.gauge_rate_low, R.drawable.gauge_rate_low, R.drawable.gauge_rate_low,
                R.drawable.gauge_rate_high, R.drawable.gauge_rate_high};
        for (int step = 0; step < sizes.length; step++) {
            // A fresh dialog is opened for each step, so each drag starts from whatever size the
            // previous step stored.
            final Activity settings = start(DialogAutoCalSettings.class);
            final SeekBar seekBar = settings.findViewById(R.id.calSampleSizeSeekbar);
            assertEquals(sizes.length - 1, seekBar.getMax());
            drag(seekBar, step);
            assertEquals("Choose the cal sample kg  =  " + sizes[step] + " kg", text(settings, R.id.calSampleSizeText1));
            final ImageView gauge = settings.findViewById(R.id.calSampleSizeImageView);
            assertEquals(gauges[step], shadowOf(gauge.getDrawable()).getCreatedFromResId());
            // The chosen size is stored in kilograms, not as the seekbar step.
            assertEquals(sizes[step], settings.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                    .getInt("autoCalSampleSizeKg", 0));

            // Opened again, the seekbar and its text stand at the stored size.
            final Activity again = start(DialogAutoCalSettings.class);
            // Reopening turns the stored kilograms back into the step, so 600 kg comes back as
            // progress 2.
            assertEquals(step, ((SeekBar) again.findViewById(R.id.calSampleSizeSeekbar)).getProgress());
            assertEquals("Choose the cal sample kg  =  " + sizes[step] + " kg", text(again, R.id.calSampleSizeText1));
        }
    }
}
