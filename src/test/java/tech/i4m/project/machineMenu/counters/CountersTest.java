/*
 * Tests the counters screens against EcuStandInProcess: fine-tuning and zeroing the hectare
 * counter, and the hopper screen with and without loadcells. Each change is made through a screen
 * or a direct UdpClient command. It is then confirmed by waiting for the value to come back from
 * the ECU into Globals, read through machine(). The hectares and hopper screens replace one
 * another, so each switch finishes the screen being left.
 */
package tech.i4m.project.machineMenu.counters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tech.i4m.project.machineMenu.MachineScreens.click;
import static tech.i4m.project.machineMenu.MachineScreens.host;
import static tech.i4m.project.machineMenu.MachineScreens.machine;
import static tech.i4m.project.machineMenu.MachineScreens.start;
import static tech.i4m.project.machineMenu.MachineScreens.text;
import static tech.i4m.project.machineMenu.MachineScreens.type;
import static tech.i4m.project.machineMenu.MachineScreens.waitFor;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tech.i4m.project.EcuStandInProcess;
import tech.i4m.project.R;
import tech.i4m.project.ecu.EcuCommandGenerator;
import tech.i4m.project.infoMenu.help.DialogDone;
import tech.i4m.project.machineMenu.main.MenuMachineActivity;
import tech.i4m.project.udp.UdpClient;

/**
 * Machine menu → Counters against the ECU stand-in: the hectare and hopper counters.
 */
@RunWith(RobolectricTestRunner.class)
public class CountersTest {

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

    private static CountersHectaresActivity openCounters() {
        return click(start(MenuMachineActivity.class), R.id.countersBtn, CountersHectaresActivity.class);
    }

    @Test
    public void hectaresFineTunedAndZeroed() throws Exception {
        final CountersHectaresActivity hectares = openCounters();
        DialogFineTuneHectares fineTune = click(hectares, R.id.fineTuneHaBtn, DialogFineTuneHectares.class);
        // The field shows the factor as a percent offset, so a factor of 1.0 reads "0.0%".
        waitFor("factor from the ECU", () -> text(fineTune, R.id.hectareFactorEditText).equals("0.0%"));

        fineTune.findViewById(R.id.hectareFactorEditText).performClick();
        type(fineTune, "2.5");
        // After typing, the field reads "2.5 %" with a space. Filled from the ECU, it reads "2.5%"
        // without one, as the later assertion shows.
        assertEquals("2.5 %", text(fineTune, R.id.hectareFactorEditText));
        click(fineTune, R.id.saveBtn, DialogDone.class);
        assertTrue(fineTune.isFinishing());
        // 2.5 % is stored as a factor of 1 + 2.5 / 100 = 1.025, compared within 1e-9 because it is
        // a floating value.
        waitFor("factor 1.025 in the ECU", () -> Math.abs(machine().getHectareFactorFlt() - 1.025) < 1e-9);
        final DialogFineTuneHectares again = click(hectares, R.id.fineTuneHaBtn, DialogFineTuneHectares.class);
        assertEquals("2.5%", text(again, R.id.hectareFactorEditText));

        // Some spreading first, so that there is a count to zero.
        UdpClient.send(EcuCommandGenerator.cmdToggleSpreading());
        waitFor("hectares counted", () -> machine().getHaCounterHydDriveFlt() > 0);
        UdpClient.send(EcuCommandGenerator.cmdToggleSpreading());
        waitFor("spreading off", () -> (machine().getCpuToWifiFlags() & 1) == 0);
        click(hectares, R.id.zeroHaBtn, DialogDone.class);
        waitFor("hectares zeroed", () -> machine().getHaCounterHydDriveFlt() == 0);
    }

    @Test
    public void hopperSwapsWithHectaresAndFollowsLoadcells() throws Exception {
        final CountersHectaresActivity hectares = openCounters();
        final CountersHopperActivity hopper = click(hectares, R.id.hopperBtn, CountersHopperActivity.class);
        // Opening the hopper finishes the hectares screen.
        assertTrue(hectares.isFinishing());
        final View enabled = hopper.findViewById(R.id.loadcellsEnabledContainer);
        final View disabled = hopper.findViewById(R.id.loadcellsDisabledContainer);
        waitFor("loadcells fitted", () -> enabled.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, disabled.getVisibility());
        click(hopper, R.id.zeroLoadcellsBtn, DialogDone.class);
        // Zeroing the loadcells must bring the weight the ECU reports to 0 kg.
        waitFor("hopper weighs 0 kg", () -> machine().getHopperKg() == 0);

        // Without loadcells the hopper is a countdown from the kg the user enters.
        UdpClient.send(EcuCommandGenerator.cmdToggleLoadcellsEnabled());
        // With loadcells off, the disabled container shows and the enabled one is gone.
        waitFor("countdown shown", () -> disabled.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, enabled.getVisibility());
        hopper.findViewById(R.id.countdownKgTextInputContainer).performClick();
        type(hopper, "1500");
        waitFor("1500 kg from the ECU", () -> text(hopper, R.id.countdownKgTextInput).equals("1500"));
        hopper.findViewById(R.id.quickFillBtn).performClick();
        // Quick fill sets the countdown to 2000 kg, replacing the 1500 typed before.
        waitFor("quick fill 2000 kg", () -> text(hopper, R.id.countdownKgTextInput).equals("2000"));

        click(hopper, R.id.hectaresBtn, CountersHectaresActivity.class);
        // Going back to hectares finishes the hopper screen in the same way.
        assertTrue(hopper.isFinishing());
    }
}
