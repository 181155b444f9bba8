/*
 * Opens every machine menu help page from its parent screen with the MachineScreens helpers start
 * and click. It checks that the scroll arrows can be clicked and that the back button finishes the
 * page. The whole class runs with the ECU switched off: a socket holding the ECU's endpoint is
 * bound once before the first test and closed after the last, and host() runs before each test.
 */
package tech.i4m.project.machineMenu;

import static org.junit.Assert.assertTrue;
import static tech.i4m.project.machineMenu.MachineScreens.click;
import static tech.i4m.project.machineMenu.MachineScreens.host;
import static tech.i4m.project.machineMenu.MachineScreens.start;

import android.app.Activity;

import java.net.DatagramSocket;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tech.i4m.project.EcuStandInProcess;
import tech.i4m.project.R;
import tech.i4m.project.machineMenu.checks.ChecksBeltActivity;
import tech.i4m.project.machineMenu.checks.ChecksBeltMotorActivity;
import tech.i4m.project.machineMenu.checks.ChecksBeltSlipActivity;
import tech.i4m.project.machineMenu.checks.ChecksBeltSpreadingActivity;
import tech.i4m.project.machineMenu.checks.ChecksDoorActivity;
import tech.i4m.project.machineMenu.checks.ChecksGpsActivity;
import tech.i4m.project.machineMenu.checks.ChecksLoadcellsActivity;
import tech.i4m.project.machineMenu.checks.ChecksQuickCheckActivity;
import tech.i4m.project.machineMenu.checks.ChecksSystemActivity;
import tech.i4m.project.machineMenu.checks.DialogChecksBeltHelp;
import tech.i4m.project.machineMenu.checks.DialogChecksBeltMotorHelp;
import tech.i4m.project.machineMenu.checks.DialogChecksBeltSlipHelp;
import tech.i4m.project.machineMenu.checks.DialogChecksBeltSpreadingHelp;
import tech.i4m.project.machineMenu.checks.DialogChecksDoorHelp;
import tech.i4m.project.machineMenu.checks.DialogChecksGpsHelp;
import tech.i4m.project.machineMenu.checks.DialogChecksLoadcellsHelp;
import tech.i4m.project.machineMenu.checks.DialogChecksQuickCheckHelp;
import tech.i4m.project.machineMenu.checks.DialogChecksSystemHelp;
import tech.i4m.project.machineMenu.counters.DialogHopperKgOnPhone;
import tech.i4m.project.machineMenu.settings.DialogBeltOptions;
import tech.i4m.project.machineMenu.settings.DialogBeltOptionsHelp;
import tech.i4m.project.machineMenu.settings.DialogSettingsBeltMotorHelp;
import tech.i4m.project.machineMenu.settings.DialogSettingsLoadcellsHelp;
import tech.i4m.project.machineMenu.settings.DialogSettingsOverlapHelp;
import tech.i4m.project.machineMenu.settings.DialogSettingsSpreaderHelp;
import tech.i4m.project.machineMenu.settings.DialogSettingsSystemHelp;
import tech.i4m.project.machineMenu.settings.SettingsBeltMotorActivity;
import tech.i4m.project.machineMenu.settings.SettingsLoadcellsActivity;
import tech.i4m.project.machineMenu.settings.SettingsOverlapActivity;
import tech.i4m.project.machineMenu.settings.SettingsSpreaderActivity;
import tech.i4m.project.machineMenu.settings.SettingsSystemActivity;

/**
 * Each machine menu help page opens from its screen, scrolls and closes; the hopper kg page of
 * the other version, which nothing opens, opens when started.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest {

    private static DatagramSocket ecuOff;

    @BeforeClass
    public static void noEcu() throws Exception {
        // May block for up to 15 s while an app UdpServer still connected to an earlier test's ECU
        // times out.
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

    /**
     * Both arrows are clicked only to show that they respond without throwing. The finishing check
     * uses the help page's simple class name as its message, so a failure names the page.
     */
    private static void readAndClose(Activity help) {
        help.findViewById(R.id.scrollViewArrowDown).performClick();
        help.findViewById(R.id.scrollViewArrowUp).performClick();
        help.findViewById(R.id.backBtn).performClick();
        assertTrue(help.getClass().getSimpleName(), help.isFinishing());
    }

    /**
     * The screen returned by start and the button id are passed to click, and the activity click
     * returns is taken as the help page for readAndClose.
     */
    private static void helpOf(Class<? extends Activity> screen, int buttonId, Class<? extends Activity> help) {
        readAndClose(click(start(screen), buttonId, help));
    }

    @Test
    public void everyHelpPageOpensAndCloses() {
        // All pages run in one test method, so the first failure stops the remaining pages from
        // being checked.
        helpOf(SettingsSpreaderActivity.class, R.id.helpBtn, DialogSettingsSpreaderHelp.class);
        // DialogBeltOptions reaches its help through moreInfoBtn instead of helpBtn.
        helpOf(DialogBeltOptions.class, R.id.moreInfoBtn, DialogBeltOptionsHelp.class);
        helpOf(SettingsOverlapActivity.class, R.id.helpBtn, DialogSettingsOverlapHelp.class);
        helpOf(SettingsBeltMotorActivity.class, R.id.helpBtn, DialogSettingsBeltMotorHelp.class);
        helpOf(SettingsLoadcellsActivity.class, R.id.helpBtn, DialogSettingsLoadcellsHelp.class);
        helpOf(SettingsSystemActivity.class, R.id.helpBtn, DialogSettingsSystemHelp.class);
        helpOf(ChecksQuickCheckActivity.class, R.id.helpBtn, DialogChecksQuickCheckHelp.class);
        helpOf(ChecksBeltActivity.class, R.id.helpBtn, DialogChecksBeltHelp.class);
        helpOf(ChecksBeltSpreadingActivity.class, R.id.helpBtn, DialogChecksBeltSpreadingHelp.class);
        helpOf(ChecksBeltMotorActivity.class, R.id.helpBtn, DialogChecksBeltMotorHelp.class);
        helpOf(ChecksBeltSlipActivity.class, R.id.helpBtn, DialogChecksBeltSlipHelp.class);
        helpOf(ChecksDoorActivity.class, R.id.helpBtn, DialogChecksDoorHelp.class);
        helpOf(ChecksLoadcellsActivity.class, R.id.helpBtn, DialogChecksLoadcellsHelp.class);
        helpOf(ChecksGpsActivity.class, R.id.helpBtn, DialogChecksGpsHelp.class);
        helpOf(ChecksSystemActivity.class, R.id.helpBtn, DialogChecksSystemHelp.class);
        // Started directly with start and no click, so no parent screen takes part.
        readAndClose(start(DialogHopperKgOnPhone.class));
    }
}
