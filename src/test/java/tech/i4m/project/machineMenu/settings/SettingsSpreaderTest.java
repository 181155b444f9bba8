package tech.i4m.project.machineMenu.settings;

import static org.junit.Assert.assertEquals;
import static tech.i4m.project.machineMenu.MachineScreens.app;
import static tech.i4m.project.machineMenu.MachineScreens.click;
import static tech.i4m.project.machineMenu.MachineScreens.host;
import static tech.i4m.project.machineMenu.MachineScreens.machine;
import static tech.i4m.project.machineMenu.MachineScreens.rightIcon;
import static tech.i4m.project.machineMenu.MachineScreens.start;
import static tech.i4m.project.machineMenu.MachineScreens.tap;
import static tech.i4m.project.machineMenu.MachineScreens.text;
import static tech.i4m.project.machineMenu.MachineScreens.type;
import static tech.i4m.project.machineMenu.MachineScreens.waitFor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tech.i4m.project.EcuStandInProcess;
import tech.i4m.project.R;
import tech.i4m.project.machineMenu.main.MenuMachineActivity;
import tech.i4m.project.utils.SettingsUtils;

/**
 * Machine menu → Settings → Spreader against the ECU stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsSpreaderTest {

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

    /**
     * Both tests reach the spreader screen from the machine menu through MenuSettingsActivity.
     */
    private static SettingsSpreaderActivity openSpreader() {
        final MenuSettingsActivity settings = click(start(MenuMachineActivity.class), R.id.settingsBtn, MenuSettingsActivity.class);
        return click(settings, R.id.spreaderBtn, SettingsSpreaderActivity.class);
    }

    @Test
    public void slipAlertsAndDoorActuatorFollowTheEcuFlags() {
        final SettingsSpreaderActivity spreader = openSpreader();
        // Both toggles start ticked: the slip alert is waited for, and the door actuator is then
        // asserted directly.
        waitFor("both on", () -> rightIcon(spreader, R.id.slipAlertBtn) == R.drawable.resized_tick);
        assertEquals(R.drawable.resized_tick, rightIcon(spreader, R.id.doorActuatorBtn));

        // Turning slip alerts off leaves the door actuator ticked, so each button changes only its
        // own setting.
        spreader.findViewById(R.id.slipAlertBtn).performClick();
        waitFor("slip alerts off", () -> rightIcon(spreader, R.id.slipAlertBtn) == R.drawable.resized_cross);
        assertEquals(R.drawable.resized_tick, rightIcon(spreader, R.id.doorActuatorBtn));
        spreader.findViewById(R.id.doorActuatorBtn).performClick();
        waitFor("actuator off", () -> rightIcon(spreader, R.id.doorActuatorBtn) == R.drawable.resized_cross);
        // With both off, bits 0b110 of the ECU's flags are clear; bit 0 is not part of this check.
        assertEquals(0, machine().getEeFlags() & 0b110);
    }

    @Test
    public void beltOptionsEditedInTheFirstDay() {
        // What the home screen does at the first start: the settings window opens.
        SettingsUtils.initLockSettingsTimerIfInvalid(app());
        // The dialog opens with the ECU's sizes: roller 0.15 m and door 0.6 m.
        final DialogBeltOptions options = click(openSpreader(), R.id.beltOptionsBtn, DialogBeltOptions.class);
        waitFor("sizes from the ECU", () -> text(options, R.id.rollerDiameterTextInput).equals("0.15 m"));
        assertEquals("0.6 m", text(options, R.id.doorWidthTextInput));

        tap(options.findViewById(R.id.rollerDiameterTextInputContainer));
        type(options, "0.2");
        // The roller is confirmed in the ECU as 200 mm, 0.2 m × 1000, before the other fields are
        // typed.
        waitFor("roller 200 mm", () -> machine().getRollerDiameterMm() == 200);
        tap(options.findViewById(R.id.doorWidthTextInputContainer));
        type(options, "0.75");
        tap(options.findViewById(R.id.beltSensorTextInputContainer));
        type(options, "500");
        tap(options.findViewById(R.id.beltSlipCalTextInputContainer));
        type(options, "60");
        // Door width, belt sensor and belt slip are typed one after another and waited for
        // together; the last two show without units.
        waitFor("all four back from the ECU", () -> text(options, R.id.doorWidthTextInput).equals("0.75 m")
                && text(options, R.id.beltSensorTextInput).equals("500")
                && text(options, R.id.beltSlipCalTextInput).equals("60"));
        // The later updates leave the roller at 0.2 m.
        assertEquals("0.2 m", text(options, R.id.rollerDiameterTextInput));

        // 1.001 m is 1000.9999999999999 mm as a double: the ECU gets the width to the millimetre.
        tap(options.findViewById(R.id.doorWidthTextInputContainer));
        type(options, "1.001");
        waitFor("door 1001 mm", () -> machine().getDoorWidthMm() == 1001);
    }
}
