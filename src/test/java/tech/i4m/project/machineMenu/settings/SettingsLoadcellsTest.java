package tech.i4m.project.machineMenu.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tech.i4m.project.machineMenu.MachineScreens.app;
import static tech.i4m.project.machineMenu.MachineScreens.click;
import static tech.i4m.project.machineMenu.MachineScreens.host;
import static tech.i4m.project.machineMenu.MachineScreens.machine;
import static tech.i4m.project.machineMenu.MachineScreens.rightIcon;
import static tech.i4m.project.machineMenu.MachineScreens.start;
import static tech.i4m.project.machineMenu.MachineScreens.text;
import static tech.i4m.project.machineMenu.MachineScreens.type;
import static tech.i4m.project.machineMenu.MachineScreens.waitFor;

import android.view.View;
import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tech.i4m.project.EcuStandInProcess;
import tech.i4m.project.R;
import tech.i4m.project.infoMenu.help.DialogDone;
import tech.i4m.project.machineMenu.main.MenuMachineActivity;

/**
 * Machine menu → Settings → Loadcells against the ECU stand-in: loadcells fitted, and the real
 * (zero, then a known weight) and the reference calibration.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsLoadcellsTest {

    private EcuStandInProcess ecu;

    @Before
    public void startEcu() throws Exception {
        host();
        ecu = EcuStandInProcess.start();
    }

    @After
    public void stopEcu() throws Exception {
        ecu.close();
    }

    private static SettingsLoadcellsActivity openLoadcells() {
        final MenuSettingsActivity settings = click(start(MenuMachineActivity.class), R.id.settingsBtn, MenuSettingsActivity.class);
        final SettingsLoadcellsActivity loadcells = click(settings, R.id.loadcellsBtn, SettingsLoadcellsActivity.class);
        // The tick icon on hasLoadcellsBtn is the screen's sign that the ECU reports loadcells;
        // calibration is only opened after it appears.
        waitFor("loadcells fitted", () -> rightIcon(loadcells, R.id.hasLoadcellsBtn) == R.drawable.resized_tick);
        return loadcells;
    }

    private static DialogCalLoadcellOptions openCalibration(SettingsLoadcellsActivity loadcells) {
        final DialogCalLoadcellWarning warning = click(loadcells, R.id.calLoadcellsBtn, DialogCalLoadcellWarning.class);
        final DialogCalLoadcellOptions options = click(warning, R.id.calBtn, DialogCalLoadcellOptions.class);
        // Moving on to the options finishes the warning dialog.
        assertTrue(warning.isFinishing());
        return options;
    }

    @Test
    public void realCalibrationThenNoLoadcells() {
        final SettingsLoadcellsActivity loadcells = openLoadcells();
        final DialogCalLoadcellOptions options = openCalibration(loadcells);
        final DialogCalLoadcellZero zero = click(options, R.id.realCalBtn, DialogCalLoadcellZero.class);
        final DialogCalLoadcellWeight weight = click(zero, R.id.saveBtn, DialogCalLoadcellWeight.class);
        // The zero is taken when the zero dialog's Save is pressed: the ECU then reports an empty
        // hopper and an ADC zero equal to its current resolved reading.
        waitFor("zero taken", () -> machine().getHopperKg() == 0
                && machine().getLoadcellAdcZero() == machine().getResolvedLoadcellAdc());
        weight.findViewById(R.id.weightEditText).performClick();
        // Typing 1000 through the keyboard shows "1000 kg", and saving sends it as the span
        // weight.
        type(weight, "1000");
        assertEquals("1000 kg", text(weight, R.id.weightEditText));
        click(weight, R.id.saveBtn, DialogDone.class);
        waitFor("span weight in the ECU", () -> machine().getWeightSpanKg() == 1000);

        // Turning loadcells off hides the calibrate button at once, before the ECU confirms; the
        // flag and the cross icon arrive later.
        loadcells.findViewById(R.id.hasLoadcellsBtn).performClick();
        final Button calibrate = loadcells.findViewById(R.id.calLoadcellsBtn);
        assertEquals(View.INVISIBLE, calibrate.getVisibility());
        // The screen takes the ECU's flags after Globals does: both are waited for.
        waitFor("loadcells off in the ECU and on the screen", () -> (machine().getEeFlags() & 1) == 0
                && text(loadcells, R.id.hasLoadcellsBtn).equals("This machine does not have loadcells")
                && rightIcon(loadcells, R.id.hasLoadcellsBtn) == R.drawable.resized_cross);
    }

    @Test
    public void referenceCalibrationFromTheLoadcellReadings() {
        final DialogCalLoadcellOptions options = openCalibration(openLoadcells());
        final DialogFakeCalLoadcellWarning warning = click(options, R.id.fakeCalBtn, DialogFakeCalLoadcellWarning.class);
        final DialogFakeCalLoadcellSave save = click(warning, R.id.continueBtn, DialogFakeCalLoadcellSave.class);
        final Button saveBtn = save.findViewById(R.id.saveBtn);
        // Save turns black only when the readings are in range, as LoadcellBoundsTest checks.
        waitFor("readings valid", () -> saveBtn.getCurrentTextColor() == app().getColor(R.color.black));
        // Read just before Save, so the expected zero and the span worked out from it are the
        // values the ECU stores.
        final int zeroAdc = machine().getResolvedLoadcellAdc();
        click(save, R.id.saveBtn, DialogDone.class);
        // Five cells report, so the 2790 ADC of the reference weight spread over them is 558.
        waitFor("reference calibration in the ECU", () -> machine().getWeightSpanKg() == 1420
                && machine().getLoadcellAdcZero() == zeroAdc && machine().getLoadcellAdcSpan() == zeroAdc + 558);
    }
}
