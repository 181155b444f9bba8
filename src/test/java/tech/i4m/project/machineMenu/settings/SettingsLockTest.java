package tech.i4m.project.machineMenu.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tech.i4m.project.machineMenu.MachineScreens.app;
import static tech.i4m.project.machineMenu.MachineScreens.host;
import static tech.i4m.project.machineMenu.MachineScreens.opened;
import static tech.i4m.project.machineMenu.MachineScreens.start;
import static tech.i4m.project.machineMenu.MachineScreens.tap;

import java.net.DatagramSocket;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tech.i4m.project.EcuStandInProcess;
import tech.i4m.project.R;
import tech.i4m.project.keyboard.KeyboardNumbers;
import tech.i4m.project.utils.PersistenceManager;
import tech.i4m.project.utils.SettingsUtils;

/**
 * The 24-hour settings lock on the belt options.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsLockTest {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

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

    @Test
    public void beltOptionsOpenTheKeyboardOnlyWithin24HoursOfTheFirstStart() {
        final long now = System.currentTimeMillis();
        // A start one minute inside the window, 86,340,000 ms ago, so the tap opens
        // KeyboardNumbers.
        PersistenceManager.setLockSettingsTimeIndex(app(), now - DAY_MS + 60_000);
        final DialogBeltOptions options = start(DialogBeltOptions.class);
        tap(options.findViewById(R.id.doorWidthTextInputContainer));
        opened(KeyboardNumbers.class);

        // Moving the start one minute past the window, 86,460,000 ms ago, on the dialog already
        // open locks the next tap: the lock is checked at each tap, not when the dialog opens.
        PersistenceManager.setLockSettingsTimeIndex(app(), now - DAY_MS - 60_000);
        tap(options.findViewById(R.id.doorWidthTextInputContainer));
        final DialogSettingIsLocked locked = opened(DialogSettingIsLocked.class).get();
        // The locked dialog comes instead of the keyboard: no other screen is started.
        assertNull(shadowOf(app()).getNextStartedActivity());
        locked.findViewById(R.id.backBtn).performClick();
        assertTrue(locked.isFinishing());
    }

    @Test
    public void lockedUntilTheFirstStartAndTheWindowIsNeverRenewed() {
        // With no start time stored, the settings are locked; initialising sets a start time and
        // unlocks them.
        assertTrue(SettingsUtils.isSettingsLocked(app()));
        SettingsUtils.initLockSettingsTimerIfInvalid(app());
        assertFalse(SettingsUtils.isSettingsLocked(app()));

        PersistenceManager.setLockSettingsTimeIndex(app(), System.currentTimeMillis() - DAY_MS - 1000);
        // An expired start time is kept by initLockSettingsTimerIfInvalid, so the settings stay
        // locked.
        SettingsUtils.initLockSettingsTimerIfInvalid(app());
        assertTrue(SettingsUtils.isSettingsLocked(app()));
    }
}
