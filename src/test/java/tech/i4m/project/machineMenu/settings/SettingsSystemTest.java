package tech.i4m.project.machineMenu.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tech.i4m.project.machineMenu.MachineScreens.app;
import static tech.i4m.project.machineMenu.MachineScreens.click;
import static tech.i4m.project.machineMenu.MachineScreens.host;
import static tech.i4m.project.machineMenu.MachineScreens.machine;
import static tech.i4m.project.machineMenu.MachineScreens.start;
import static tech.i4m.project.machineMenu.MachineScreens.text;
import static tech.i4m.project.machineMenu.MachineScreens.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import tech.i4m.project.EcuStandInProcess;
import tech.i4m.project.R;
import tech.i4m.project.infoMenu.help.DialogDone;
import tech.i4m.project.machineMenu.main.MenuMachineActivity;

/**
 * Machine menu → Settings → System against the ECU stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsSystemTest {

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

    /** Picks a row of the WiFi name list and hands the choice back to the system screen. */
    private static void chooseWifiName(SettingsSystemActivity system, int row) {
        // The click starts the name list, and its intent is taken from Robolectric's queue to
        // build the dialog, since Robolectric does not launch started activities by itself.
        system.findViewById(R.id.wifiNameTextInputContainer).performClick();
        final Intent intent = shadowOf(app()).getNextStartedActivity();
        final Activity names = Robolectric.buildActivity(DialogSelectWifiName.class, intent).setup().get();
        final ListView list = names.findViewById(R.id.wifiNameListView);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Rows count from zero: row 2 gives "MACHINE WIFI 3" in the test below.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertTrue(names.isFinishing());
        // The dialog's result code and intent go back to the system screen under the intent it
        // started, completing the round trip.
        shadowOf(system).receiveResult(intent, shadowOf(names).getResultCode(), shadowOf(names).getResultIntent());
        // Runs the work the result posted on the main looper, so the field shows the new name
        // before the caller reads it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void wifiNameFactorySetupAndResetAll() {
        final MenuSettingsActivity settings = click(start(MenuMachineActivity.class), R.id.settingsBtn, MenuSettingsActivity.class);
        final SettingsSystemActivity system = click(settings, R.id.systemBtn, SettingsSystemActivity.class);
        // A non-empty name means the ECU's name has arrived; it is kept to compare with after each
        // reset.
        waitFor("name from the ECU", () -> !text(system, R.id.wifiNameTextInput).isEmpty());
        final String ecuName = machine().getNetworkName();
        assertEquals(ecuName, text(system, R.id.wifiNameTextInput));

        // Row 2's name shows in the field at once and then reaches the ECU.
        chooseWifiName(system, 2);
        assertEquals("MACHINE WIFI 3", text(system, R.id.wifiNameTextInput));
        waitFor("name in the ECU", () -> machine().getNetworkName().equals("MACHINE WIFI 3"));
        final DialogResetToFactory factory = click(system, R.id.loadFactorySetupBtn, DialogResetToFactory.class);
        click(factory, R.id.resetBtn, DialogDone.class);
        // Factory setup brings the ECU's first name back.
        waitFor("factory name back", () -> machine().getNetworkName().equals(ecuName));

        // Row 5 is "RECOVERY MODE"; reset all then restores the first name as well.
        chooseWifiName(system, 5);
        waitFor("recovery mode in the ECU", () -> machine().getNetworkName().equals("RECOVERY MODE"));
        final DialogResetAll resetAll = click(system, R.id.resetAllBtn, DialogResetAll.class);
        click(resetAll, R.id.resetBtn, DialogDone.class);
        waitFor("name reset", () -> machine().getNetworkName().equals(ecuName));
    }
}
