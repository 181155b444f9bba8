/*
 * Drives the home screen under Robolectric, checking each button's label, that it is enabled, and
 * which activity its click starts, read back from the shadow's queue of started intents. Which
 * screen the work button opens depends on the stored work mode, the active manual-rate coverage
 * file and the active variable-rate file index, so the second test changes these between clicks.
 * After a work click the button stays disabled with the loading overlay shown, so the controller
 * is paused and resumed before each further click.
 */
package tech.i4m.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tech.i4m.i4mglimplementationlib.I4mCoverageModelDataFactory;
import tech.i4m.i4mstandardlib.I4mGeoCoordinate;
import tech.i4m.project.infoMenu.main.MenuInfoActivity;
import tech.i4m.project.machineMenu.MachineScreens;
import tech.i4m.project.machineMenu.main.MenuMachineActivity;
import tech.i4m.project.productMenu.main.MenuProductActivity;
import tech.i4m.project.utils.FileUtils;
import tech.i4m.project.utils.ManualRateFileUtils;
import tech.i4m.project.utils.VariableRateFileUtils;
import tech.i4m.project.utils.WorkMode;
import tech.i4m.project.utils.WorkModeStorage;
import tech.i4m.project.work.DialogWorkWaitingForGpsManualRate;
import tech.i4m.project.work.DialogWorkWaitingForGpsSampleMap;
import tech.i4m.project.work.WorkManualRateActivity;
import tech.i4m.project.work.WorkVariableRateActivity;

/** The home screen: its buttons, the quick-start tips, and which work screen its work button opens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        MachineScreens.host();
    }

    @Test
    public void startsWithFiveButtonsAndOpensEachMenu() {
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The quick-start tips start by themselves when the home screen is set up, so the first
        // queued intent is theirs; taking it here leaves assertOpens only the intents its own
        // clicks start.
        assertEquals(DialogQuickStartInfo.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, home.findViewById(R.id.maLoadingOverlay).getVisibility());

        assertOpens(home, R.id.helpBtn, "Help", MenuInfoActivity.class);
        assertOpens(home, R.id.productBtn, "Product", MenuProductActivity.class);
        assertOpens(home, R.id.machineBtn, "Machine", MenuMachineActivity.class);

        assertEquals("Exit", ((TextView) home.findViewById(R.id.exitBtn)).getText().toString());
        home.findViewById(R.id.exitBtn).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void workButtonOpensTheScreenTheJobNeeds() throws Exception {
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity home = controller.get();
        // Discards the quick-start tips intent unchecked, so that the next queued intent is the
        // work button's.
        shadowOf(home).getNextStartedActivity();

        // Manual rate with no saved coverage waits for GPS; with saved coverage it opens the work screen.
        assertOpens(home, R.id.workBtn, "Work", DialogWorkWaitingForGpsManualRate.class);
        assertFalse(home.findViewById(R.id.workBtn).isEnabled());
        assertEquals(View.VISIBLE, home.findViewById(R.id.maLoadingOverlay).getVisibility());
        // Back on the home screen the buttons work again.
        controller.pause().resume();
        // Writes an empty coverage model built around the coordinate -33, 116 under the active
        // manual-rate file name. That counts as saved coverage, so the next work click skips the
        // GPS wait.
        FileUtils.write(home, ManualRateFileUtils.getActiveCoverageModelDataFileName(home),
                I4mCoverageModelDataFactory.emptyCoverageModelDataFrom(new I4mGeoCoordinate(-33, 116)));
        assertOpens(home, R.id.workBtn, "Work", WorkManualRateActivity.class);
        controller.pause().resume();

        // Variable rate: the sample map waits for GPS, a downloaded map opens the work screen.
        WorkModeStorage.putActiveWorkMode(home, WorkMode.VARIABLE_RATE);
        VariableRateFileUtils.putActiveFileIndex(home, 0);
        // Nothing is resumed between storing the mode and index and this click, so the work button
        // must read them when clicked rather than when the activity resumed.
        assertOpens(home, R.id.workBtn, "Work", DialogWorkWaitingForGpsSampleMap.class);
        controller.pause().resume();
        VariableRateFileUtils.putActiveFileIndex(home, 1);
        assertOpens(home, R.id.workBtn, "Work", WorkVariableRateActivity.class);
    }

    /**
     * Label and enabled state are checked before the click, so a button left disabled fails on a
     * clear assertion rather than on a null intent. The started intent is then popped from the
     * queue and compared by class name.
     */
    private static void assertOpens(MainActivity home, int buttonId, String label, Class<?> screen) {
        assertEquals(label, ((TextView) home.findViewById(buttonId)).getText().toString());
        assertTrue(home.findViewById(buttonId).isEnabled());
        home.findViewById(buttonId).performClick();
        assertEquals(screen.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
