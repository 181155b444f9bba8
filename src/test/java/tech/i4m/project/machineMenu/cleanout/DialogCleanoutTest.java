/*
 * Runs the cleanout dialog against EcuStandInProcess with native graphics at a 1280×800 dp
 * landscape size, so buttons really lay out their labels. The test checks that the labels fit,
 * then drives the door and belt buttons. Each command is confirmed by waiting for it in
 * cpuToWifiFlags or in the manual belt command held in Globals. Leaving while the belt runs must
 * stop it, which is checked by opening the dialog again.
 */
package tech.i4m.project.machineMenu.cleanout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tech.i4m.project.machineMenu.MachineScreens.host;
import static tech.i4m.project.machineMenu.MachineScreens.machine;
import static tech.i4m.project.machineMenu.MachineScreens.opened;
import static tech.i4m.project.machineMenu.MachineScreens.start;
import static tech.i4m.project.machineMenu.MachineScreens.waitFor;

import android.app.Activity;
import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tech.i4m.project.EcuStandInProcess;
import tech.i4m.project.R;
import tech.i4m.project.machineMenu.main.MenuMachineActivity;

/**
 * Machine menu → Cleanout against the ECU stand-in, drawn at the tablet's size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DialogCleanoutTest {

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

    /** Each button as drawn: its whole label on one line, and a height to touch. */
    private static void assertLabelsWhole(Activity screen, int... buttonIds) {
        // Line count and height reflect a real layout because of the NATIVE graphics mode and the
        // size qualifiers on the class.
        for (final int id : buttonIds) {
            final Button button = screen.findViewById(id);
            assertEquals(button.getText() + " wraps", 1, button.getLineCount());
            assertTrue(button.getText() + " has no height", button.getHeight() > 0);
        }
    }

    @Test
    public void doorAndBeltRun_beltStopsOnLeaving() {
        start(MenuMachineActivity.class).findViewById(R.id.cleanoutBtn).performClick();
        final ActivityController<DialogCleanout> controller = opened(DialogCleanout.class);
        final DialogCleanout cleanout = controller.get();
        // The condition is always true, so this waits only until Globals holds settings, since
        // waitFor checks for null first.
        waitFor("settings from the ECU", () -> true);
        // Taken before opening, so that opening is proved by a rise above this height.
        final int doorMm = machine().getActualDoorHeightMm();
        assertLabelsWhole(cleanout, R.id.openDoorBtn, R.id.closeDoorBtn, R.id.stopDoorBtn,
                R.id.beltSlowBtn, R.id.beltFastBtn, R.id.stopBeltBtn, R.id.doneBtn);

        cleanout.findViewById(R.id.openDoorBtn).performClick();
        // The mask 0b110 keeps two bits: 0b010 while opening, 0b100 while closing, and both clear
        // when stopped.
        waitFor("door opening", () -> (machine().getCpuToWifiFlags() & 0b110) == 0b010
                && machine().getActualDoorHeightMm() > doorMm);
        cleanout.findViewById(R.id.stopDoorBtn).performClick();
        waitFor("door stopped", () -> (machine().getCpuToWifiFlags() & 0b110) == 0);
        cleanout.findViewById(R.id.closeDoorBtn).performClick();
        waitFor("door closing", () -> (machine().getCpuToWifiFlags() & 0b110) == 0b100);

        cleanout.findViewById(R.id.beltFastBtn).performClick();
        // Fast is a command of 100, slow 40 and stop 0.
        waitFor("belt fast", () -> machine().getManualBeltCommand() == 100);
        cleanout.findViewById(R.id.beltSlowBtn).performClick();
        waitFor("belt slow", () -> machine().getManualBeltCommand() == 40);
        cleanout.findViewById(R.id.stopBeltBtn).performClick();
        waitFor("belt stopped", () -> machine().getManualBeltCommand() == 0);

        cleanout.findViewById(R.id.beltFastBtn).performClick();
        waitFor("belt fast again", () -> machine().getManualBeltCommand() == 100);
        cleanout.findViewById(R.id.doneBtn).performClick();
        assertTrue(cleanout.isFinishing());
        // Pausing and stopping the finished dialog runs the callbacks a device would run on
        // leaving.
        controller.pause().stop();
        // The next screen that listens to the ECU sees the belt stopped.
        start(MenuMachineActivity.class).findViewById(R.id.cleanoutBtn).performClick();
        // A fresh menu and dialog listen again, so the belt command after leaving can be read.
        opened(DialogCleanout.class);
        waitFor("belt back to 0 on leaving", () -> machine().getManualBeltCommand() == 0);
    }
}
