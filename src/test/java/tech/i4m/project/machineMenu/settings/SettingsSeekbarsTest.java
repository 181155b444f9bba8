package tech.i4m.project.machineMenu.settings;

import static org.junit.Assert.assertEquals;
import static tech.i4m.project.machineMenu.MachineScreens.click;
import static tech.i4m.project.machineMenu.MachineScreens.drag;
import static tech.i4m.project.machineMenu.MachineScreens.host;
import static tech.i4m.project.machineMenu.MachineScreens.machine;
import static tech.i4m.project.machineMenu.MachineScreens.start;
import static tech.i4m.project.machineMenu.MachineScreens.text;
import static tech.i4m.project.machineMenu.MachineScreens.waitFor;

import android.widget.SeekBar;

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
 * Machine menu → Settings → Overlap and Belt motor against the ECU stand-in: each bar shows the
 * ECU's value and sends the user's, some of them inverted, snapped or clamped.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsSeekbarsTest {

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
     * Generic over the target screen, so both tests share the path from the machine menu through
     * MenuSettingsActivity to the button they pass.
     */
    private static <T extends android.app.Activity> T openSettings(int buttonId, Class<T> screen) {
        final MenuSettingsActivity settings = click(start(MenuMachineActivity.class), R.id.settingsBtn, MenuSettingsActivity.class);
        return click(settings, buttonId, screen);
    }

    @Test
    public void overlapDistances() {
        final SettingsOverlapActivity overlap = openSettings(R.id.overlapBtn, SettingsOverlapActivity.class);
        final SeekBar turnOn = overlap.findViewById(R.id.turnOnOverlapSeekbar);
        final SeekBar turnOff = overlap.findViewById(R.id.turnOffOverlapSeekbar);
        final SeekBar gps = overlap.findViewById(R.id.gpsDistanceSeekbar);
        // The gps bar is waited for as the sign the ECU's values have arrived; the other two are
        // then asserted directly.
        waitFor("distances from the ECU", () -> gps.getProgress() == 300);
        assertEquals(100, turnOn.getProgress());
        // The turn-off bar shows 1500 minus the ECU's value: the ECU's 100 cm shows as 1400.
        assertEquals(1500 - 100, turnOff.getProgress());
        // The gps bar's 300 cm reads as 3.0 m.
        assertEquals("Length gps to spinners = 3.0 m", text(overlap, R.id.gpsDistanceTextView));

        // The turn-on bar sends its position unchanged, 700 cm, while the turn-off bar at 400
        // sends 1500 − 400 = 1100 cm.
        drag(turnOn, 700);
        drag(turnOff, 400);
        // Dragged to 275, the gps bar settles on 250, shown as 2.5 m and sent as 250 cm.
        drag(gps, 275);
        assertEquals(250, gps.getProgress());
        assertEquals("Length gps to spinners = 2.5 m", text(overlap, R.id.gpsDistanceTextView));
        // The ECU's values reach the bars after Globals, and a settings update sent before the drags
        // may still move them back first: the bars are waited for too.
        waitFor("distances in the ECU and on the bars", () -> machine().getCoverageTurnOnCm() == 700
                && machine().getCoverageTurnOffCm() == 1100 && machine().getGpsDistanceCm() == 250
                && turnOn.getProgress() == 700 && turnOff.getProgress() == 400 && gps.getProgress() == 250);
    }

    @Test
    public void beltMotorValveAndItsReset() {
        final SettingsBeltMotorActivity motor = openSettings(R.id.hydraulicsBtn, SettingsBeltMotorActivity.class);
        final SeekBar jumpStart = motor.findViewById(R.id.jumpStartSeekbar);
        final SeekBar speed = motor.findViewById(R.id.valveSpeedSeekbar);
        final SeekBar damping = motor.findViewById(R.id.dampingSeekbar);
        final SeekBar fineAdjust = motor.findViewById(R.id.fineAdjustSeekbar);
        // Jump start is waited for as the sign the ECU's values have arrived. Damping and fine
        // adjust then show 100 minus the ECU's brake 20 and target size 10, as 80 and 90.
        waitFor("valve from the ECU", () -> jumpStart.getProgress() == 30);
        assertEquals(50, speed.getProgress());
        assertEquals(100 - 20, damping.getProgress());
        assertEquals(100 - 10, fineAdjust.getProgress());

        // A speed of 3 comes back as 5, a damping of 70 sends brake 100 − 70 = 30, and a fine
        // adjust of 99 stops at 98 and sends target size 100 − 98 = 2.
        drag(jumpStart, 45);
        drag(speed, 3);
        drag(damping, 70);
        drag(fineAdjust, 99);
        waitFor("valve in the ECU and on the bars", () -> machine().getValve1JumpStart() == 45
                && machine().getValve1Speed() == 5 && machine().getValve1Brake() == 30
                && machine().getValve1TargetSize() == 2 && jumpStart.getProgress() == 45 && speed.getProgress() == 5
                && damping.getProgress() == 70 && fineAdjust.getProgress() == 98);

        // The reset brings the bars back to the values the screen first showed: jump start 30,
        // speed 50, damping 80 and fine adjust 90.
        click(motor, R.id.resetValveSettingsBtn, DialogDone.class);
        waitFor("valve reset", () -> jumpStart.getProgress() == 30 && damping.getProgress() == 80
                && fineAdjust.getProgress() == 90 && speed.getProgress() == 50);
    }
}
