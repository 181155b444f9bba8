/*
 * End-to-end tests of the Checks screens against an EcuStandInProcess that is started before each
 * test and closed after it. Each test reaches its screen from MenuMachineActivity by real clicks,
 * sends commands through the screen's buttons and keyboards or straight through UdpClient.send,
 * and then waits for the ECU's reply. Assertions on ECU-driven values sit inside waitFor, because
 * replies land on other threads. Values are read both from the screen's views and from Globals
 * through machine().
 */
package tech.i4m.project.machineMenu.checks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tech.i4m.project.machineMenu.MachineScreens.app;
import static tech.i4m.project.machineMenu.MachineScreens.click;
import static tech.i4m.project.machineMenu.MachineScreens.host;
import static tech.i4m.project.machineMenu.MachineScreens.machine;
import static tech.i4m.project.machineMenu.MachineScreens.opened;
import static tech.i4m.project.machineMenu.MachineScreens.rightIcon;
import static tech.i4m.project.machineMenu.MachineScreens.start;
import static tech.i4m.project.machineMenu.MachineScreens.text;
import static tech.i4m.project.machineMenu.MachineScreens.textColor;
import static tech.i4m.project.machineMenu.MachineScreens.type;
import static tech.i4m.project.machineMenu.MachineScreens.waitFor;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tech.i4m.project.EcuStandInProcess;
import tech.i4m.project.R;
import tech.i4m.project.ecu.EcuCommandGenerator;
import tech.i4m.project.infoMenu.help.DialogDone;
import tech.i4m.project.machineMenu.main.MenuMachineActivity;
import tech.i4m.project.udp.UdpClient;

/**
 * Machine menu → Checks against the ECU stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChecksTest {

    /**
     * One per test: startEcu creates it and stopEcu closes it, so no ECU outlives its test.
     */
    private EcuStandInProcess ecu;

    @Before
    public void startEcu() throws Exception {
        // host runs before the ECU starts, so the UDP server is up and earlier settings are
        // cleared before any reply can arrive.
        host();
        ecu = EcuStandInProcess.start();
    }

    @After
    public void stopEcu() throws Exception {
        ecu.close();
    }

    private static MenuQuickChecksActivity openChecks() {
        return click(start(MenuMachineActivity.class), R.id.checksBtn, MenuQuickChecksActivity.class);
    }

    /**
     * Two real clicks from the machine menu, through the quick-checks menu, reach the full checks.
     */
    private static MenuChecksActivity openFullChecks() {
        return click(openChecks(), R.id.fullChecksBtn, MenuChecksActivity.class);
    }

    @Test
    public void quickCheckTableFromTheEcu() {
        final ChecksQuickCheckActivity table = click(openChecks(), R.id.quickChecksBtn, ChecksQuickCheckActivity.class);
        // Only the power-supply row is awaited. The other rows are asserted at once, so they must
        // be filled by the same settings update.
        waitFor("table filled", () -> text(table, R.id.quickChecksPowerSupply).equals("13.2 volts"));
        // Colours are resolved through the app's resources, so they compare as the same ints the
        // screen sets.
        final int green = app().getColor(R.color.greenDeep);
        final int red = app().getColor(R.color.redDeep);
        assertEquals(green, textColor(table, R.id.quickChecksPowerSupplyInfo));
        assertEquals("24 m", text(table, R.id.quickChecksSpreadWidth));
        assertEquals(green, textColor(table, R.id.quickChecksSpreadWidthInfo));
        assertEquals("100 mm", text(table, R.id.quickChecksDoorHeightSensor));
        assertEquals("Normal", text(table, R.id.quickChecksDoorHeightSensorInfo));
        assertEquals("4", text(table, R.id.quickChecksBeltSensorCal));
        assertEquals("Caution quite low (maybe OK)", text(table, R.id.quickChecksBeltSensorCalInfo));
        // The belt sensor calibration of 4 is the one row here that gets a caution text, and its
        // colour is red.
        assertEquals(red, textColor(table, R.id.quickChecksBeltSensorCalInfo));
    }

    @Test
    public void beltSpreadingTest() {
        openFullChecks().findViewById(R.id.beltBtn).performClick();
        final ActivityController<ChecksBeltActivity> belt = opened(ChecksBeltActivity.class);
        belt.get().findViewById(R.id.spreadingTestBtn).performClick();
        // Belt is paused before the spreading screen is set up and stopped after it, the order a
        // device uses when one activity covers another.
        belt.pause();
        final ActivityController<ChecksBeltSpreadingActivity> controller = opened(ChecksBeltSpreadingActivity.class);
        belt.stop();
        final ChecksBeltSpreadingActivity spreading = controller.get();

        // The keyboards cover the test, which goes on running under them.
        spreading.findViewById(R.id.rateTextInputContainer).performClick();
        // Uses the controller form of type, because this screen is stopped under each keyboard and
        // restarted when it closes.
        type(controller, "120");
        spreading.findViewById(R.id.speedTextInputContainer).performClick();
        type(controller, "12.5");
        // The screen shows each update's rate and speed, which reach it after Globals and come
        // from separate commands: both fields are waited for.
        waitFor("rate and speed from the ECU", () -> machine().getTargetRateKgFlt() == 120
                && machine().getManualGroundSpeedMmPerSec() == 3472
                && text(spreading, R.id.speedTextInput).equals("12.5 km/h")
                && text(spreading, R.id.rateTextInput).equals("120 kg/ha"));

        spreading.findViewById(R.id.spreadingOnOffBtn).performClick();
        // Bit 0 of cpuToWifiFlags is set while spreading runs; the spin speed of 750 is also
        // awaited.
        waitFor("spreading", () -> (machine().getCpuToWifiFlags() & 1) == 1
                && text(spreading, R.id.checksBeltSpreadSpinSpeed).equals("750"));
        assertEquals(R.drawable.resized_tick, rightIcon(spreading, R.id.spreadingOnOffBtn));
        assertEquals("120.0", text(spreading, R.id.checksBeltSpreadActualRate));

        spreading.findViewById(R.id.backBtn).performClick();
        assertTrue(spreading.isFinishing());
        // The spreading screen pauses, belt comes back, and only then is the spreading screen
        // stopped. This is the device order when returning from a finished activity.
        controller.pause();
        belt.restart().resume();
        controller.stop();
        // Leaving the screen must clear bit 0 again, which proves the test was cancelled.
        waitFor("test cancelled on leaving", () -> (machine().getCpuToWifiFlags() & 1) == 0);
    }

    @Test
    public void beltMotorAndSlipTests() throws Exception {
        final ChecksBeltActivity belt = click(openFullChecks(), R.id.beltBtn, ChecksBeltActivity.class);
        final ChecksBeltMotorActivity motor = click(belt, R.id.motorTestBtn, ChecksBeltMotorActivity.class);
        motor.findViewById(R.id.runMotorTextInputContainer).performClick();
        // Uses the plain form of type: the motor screen is not paused or stopped while its
        // keyboard is open.
        type(motor, "50");
        // At 50 % the ECU reports 20.00 sensor pulses and a belt speed of 300.00.
        waitFor("motor at 50 %", () -> text(motor, R.id.checksBeltMotorSensorPulses).equals("20.00")
                && text(motor, R.id.runMotorTextInput).equals("50 %"));
        assertEquals("300.00", text(motor, R.id.checksBeltMotorBeltSpeed));
        motor.findViewById(R.id.stopMotorBtn).performClick();
        waitFor("motor stopped", () -> text(motor, R.id.runMotorTextInput).equals("0 %"));

        final ChecksBeltSlipActivity slip = click(belt, R.id.beltSlipBtn, ChecksBeltSlipActivity.class);
        // "Stopped" in the counter shows that the slip screen has taken in its first settings.
        waitFor("slip checks shown", () -> text(slip, R.id.checksBeltSlipCounter).equals("Stopped"));
        assertEquals(View.GONE, slip.findViewById(R.id.beltSlipIsOffTextView).getVisibility());
        slip.findViewById(R.id.runMotorTextInputContainer).performClick();
        type(slip, "50");
        waitFor("slip pulses counted", () -> text(slip, R.id.checksBeltSlipCounter).equals("10"));
        assertEquals("50", text(slip, R.id.checksBeltSlipCal));

        // The slip sensor is switched off outside the screen, so the screen is shown to follow the
        // ECU's reported state.
        UdpClient.send(EcuCommandGenerator.cmdToggleBeltSlipEnabled());
        waitFor("slip sensor off", () -> slip.findViewById(R.id.beltSlipIsOffTextView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, slip.findViewById(R.id.beltSlipChecksLinearLayout).getVisibility());
    }

    @Test
    public void doorChecks() throws Exception {
        final ChecksDoorActivity door = click(openFullChecks(), R.id.doorBtn, ChecksDoorActivity.class);
        waitFor("door readings", () -> text(door, R.id.checksDoorState).equals("Stopped"));
        assertEquals("100", text(door, R.id.checksDoorTargetHeight));
        assertEquals("100", text(door, R.id.checksDoorActualHeight));
        assertEquals("1.50", text(door, R.id.checksDoorSensorOutput));

        door.findViewById(R.id.openDoorBtn).performClick();
        waitFor("door opening", () -> text(door, R.id.checksDoorState).equals("Opening"));
        door.findViewById(R.id.stopDoorBtn).performClick();
        // The door started at 100, so stopping after opening must leave it stopped above that
        // height.
        waitFor("door stopped above", () -> text(door, R.id.checksDoorState).equals("Stopped")
                && machine().getActualDoorHeightMm() > 100);
        door.findViewById(R.id.setDoorBtn).performClick();
        // Set brings the door back to the stored height of 100 and leaves it stopped.
        waitFor("door set to the product's height", () -> text(door, R.id.checksDoorState).equals("Stopped")
                && text(door, R.id.checksDoorActualHeight).equals("100"));
        door.findViewById(R.id.closeDoorBtn).performClick();
        waitFor("door closing", () -> text(door, R.id.checksDoorState).equals("Closing"));

        UdpClient.send(EcuCommandGenerator.cmdToggleActuatorInstalled());
        waitFor("no actuator", () -> door.findViewById(R.id.actuatorNotInstalledTextView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, door.findViewById(R.id.doorChecksLinearLayout).getVisibility());
        // Toggled a second time so the actuator is installed again for the dialogs that follow.
        UdpClient.send(EcuCommandGenerator.cmdToggleActuatorInstalled());
        waitFor("actuator back", () -> door.findViewById(R.id.doorChecksLinearLayout).getVisibility() == View.VISIBLE);

        // Back closes the reset dialog with no further screen, while calibrating opens DialogDone
        // and finishes the calibration dialog.
        final DialogResetDoorActuator reset = click(door, R.id.resetActuatorBtn, DialogResetDoorActuator.class);
        reset.findViewById(R.id.backBtn).performClick();
        assertTrue(reset.isFinishing());
        final DialogCalDoorHeight cal = click(door, R.id.calDoorSensorBtn, DialogCalDoorHeight.class);
        click(cal, R.id.calBtn, DialogDone.class);
        assertTrue(cal.isFinishing());
    }

    @Test
    public void loadcellGpsAndSystemReadings() {
        final MenuChecksActivity checks = openFullChecks();
        final ChecksLoadcellsActivity loadcells = click(checks, R.id.loadcellsBtn, ChecksLoadcellsActivity.class);
        waitFor("loadcell readings", () -> text(loadcells, R.id.checksLoadcellAdcDrawbar).equals("5000"));
        assertEquals("OK", text(loadcells, R.id.checksLoadcellStatusDrawbar));
        // Compared with the resolved value in Globals rather than a fixed number.
        assertEquals(String.valueOf(machine().getResolvedLoadcellAdc()), text(loadcells, R.id.checksLoadcellResolvedValue));
        assertEquals("2000", text(loadcells, R.id.checksLoadcellDisplayWeight));

        // The GPS and system screens are read without waiting: settings are already in Globals
        // from the loadcell wait, and these screens show them as they open.
        final ChecksGpsActivity gps = click(checks, R.id.gpsBtn, ChecksGpsActivity.class);
        assertEquals("3D Fix", text(gps, R.id.checksGpsFix));
        assertEquals("M8N", text(gps, R.id.checksGpsHardwareVer));
        assertEquals("3.01", text(gps, R.id.checksGpsSoftwareVer));
        // The latitude text is parsed and compared within 0.01 of -33.7, so its number format does
        // not matter.
        assertEquals(-33.7, Double.parseDouble(text(gps, R.id.checksGpsLat)), 0.01);

        final ChecksSystemActivity system = click(checks, R.id.systemBtn, ChecksSystemActivity.class);
        assertEquals("13.2", text(system, R.id.checksSystemPower));
        assertEquals("2.1", text(system, R.id.checksSystemHardwareVer));
        assertEquals("1.0-stand-in", text(system, R.id.checksSystemSoftwareVer));
        assertEquals("EFG", text(system, R.id.checksSystemCpuType));
    }
}
