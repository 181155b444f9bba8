/*
 * Runs one manual-rate session end to end against a running EcuStandInProcess. The waiting dialog
 * hands over to the work screen, whose renderer GlHost drives while the ECU's frames arrive on
 * real threads. That is why the test sleeps between frames and polls with waitFor. The first
 * screen is taken through its whole lifecycle inside the ECU's try block, and a second screen
 * opened afterwards, with no ECU, is checked for the coverage it finds.
 */
package tech.i4m.project.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tech.i4m.project.work.WorkScreens.open;
import static tech.i4m.project.work.WorkScreens.opened;
import static tech.i4m.project.work.WorkScreens.popup;
import static tech.i4m.project.work.WorkScreens.text;
import static tech.i4m.project.work.WorkScreens.waitFor;

import android.app.Activity;
import android.app.Application;
import android.opengl.GLSurfaceView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import tech.i4m.project.EcuStandInProcess;
import tech.i4m.project.R;
import tech.i4m.project.utils.FileUtils;

/**
 * Manual-rate work against the ECU stand-in: the waiting dialog opens the work screen at the
 * first GPS fix, the spread button turns the ECU's master on, the moving GPS lays coverage, which
 * is logged, saved when the screen leaves, and opened again by the next work screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkManualRateActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void closeScreens() {
        WorkScreens.closeScreens();
    }

    @Before
    public void host() {
        WorkScreens.host();
    }

    private static int coveredFloats(WorkActivity work) {
        // The number of vertex floats written to the coverage mesh; it grows only as coverage is
        // painted.
        return work.scene.getCoverageModelData().getCoverageModelMesh().getVerticesArrayIndex();
    }

    private static int topIcon(Activity screen, int id) {
        // The resource that the top compound drawable was made from; index 1 of left, top, right,
        // bottom.
        return shadowOf(((TextView) screen.findViewById(id)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void spreadingFromTheFirstGpsFixCoversGroundWhichIsSavedAndOpenedAgain() throws Exception {
        final int coveredWhenLeft;
        try (EcuStandInProcess ecu = EcuStandInProcess.start()) {
            final Activity waiting = open(DialogWorkWaitingForGpsManualRate.class, null).get();
            // The dialog starts the work screen at the first fix, so polling for a started
            // activity waits for that fix.
            waitFor("the first GPS fix", () -> shadowOf(app).peekNextStartedActivity() != null);
            // The dialog's text at the moment it handed over.
            assertEquals("Loading", text(waiting, R.id.extraInfoTextView));
            assertTrue(waiting.isFinishing());
            // Kept as a controller so the screen can be paused, stopped and destroyed at the end.
            final ActivityController<WorkManualRateActivity> controller = opened(WorkManualRateActivity.class);
            final WorkManualRateActivity work = controller.get();
            final GLSurfaceView.Renderer renderer = GlHost.rendererOf(work.findViewById(R.id.myView));
            GlHost.start(renderer, GlHost.WIDTH, GlHost.HEIGHT);

            // Waits until the hopper readout shows 2000; the other readouts are checked from that
            // point on.
            waitFor("the ECU's readouts", () -> text(work, R.id.wsHopperKgButton).equals("2000"));
            assertEquals("0.0", text(work, R.id.wsHectaresButton));
            assertEquals("0", text(work, R.id.wsOutputButton));
            assertEquals("50", text(work, R.id.wsControlValueButton));
            assertEquals(R.drawable.resized_cross, topIcon(work, R.id.wsSpreadButton));

            // Spread: the ECU turns master on and spreads the screen's 50 kg/ha.
            work.findViewById(R.id.wsSpreadButton).performClick();
            // The output follows the screen's 50 kg/ha once the ECU reports master on.
            waitFor("spreading", () -> text(work, R.id.wsOutputButton).equals("50"));
            assertEquals("750", text(work, R.id.wsSpinnerButton));
            assertEquals(R.drawable.resized_tick_black, topIcon(work, R.id.wsSpreadButton));
            // 25 draws 200 ms apart, about 5 s in all, give the ECU's threads real time to send
            // moving fixes between frames.
            for (int i = 0; i < 25; i++) {
                Thread.sleep(200);
                GlHost.frame(renderer);
            }
            assertTrue(coveredFloats(work) > 0);
            final int covered = coveredFloats(work);
            for (int i = 0; i < 10; i++) {
                Thread.sleep(200);
                GlHost.frame(renderer);
            }
            // Ten more frames add to the coverage, so painting continues while spreading.
            assertTrue(coveredFloats(work) > covered);

            // Home waits until spreading is off.
            work.findViewById(R.id.wsHomeButton).performClick();
            // While spreading, Home leaves the screen open and only shows the popup.
            assertFalse(work.isFinishing());
            assertEquals("Turn spreading off", popup(work));

            // Every 2 s while spreading a line of position and rate goes to the active CSV.
            final String csv = FileUtils.read(app, "recordingFile0");
            // Rows are split on CRLF. The first two are headers, so more than three lines means at
            // least two position rows.
            final List<String> lines = List.of(csv.split("\r\n"));
            assertEquals("Swath Width (m),24.0", lines.get(0));
            assertEquals("Latitude (degrees),Longitude (degrees),Rate (kg/ha)", lines.get(1));
            assertTrue(lines.size() > 3);
            // Latitude near -33°, longitude near 150° and the 50 kg/ha being spread.
            assertTrue(lines.get(2).matches("-33\\.\\d+,150\\.\\d+,50\\.0"));

            work.findViewById(R.id.wsSpreadButton).performClick();
            waitFor("spreading off", () -> text(work, R.id.wsOutputButton).equals("0"));
            work.findViewById(R.id.wsHomeButton).performClick();
            assertTrue(work.isFinishing());
            // Taken before teardown so the reopened screen can be compared with what this one
            // held.
            coveredWhenLeft = coveredFloats(work);
            // Runs the rest of the lifecycle while the ECU is still open.
            controller.pause().stop().destroy();
        }

        // The next work screen opens the saved coverage: it needs no GPS fix to start.
        final WorkManualRateActivity next = open(WorkManualRateActivity.class, null).get();
        // Opened with a null intent, so no fix is passed in. An equal vertex count means the saved
        // coverage was loaded in full.
        GlHost.start(GlHost.rendererOf(next.findViewById(R.id.myView)), GlHost.WIDTH, GlHost.HEIGHT);
        assertEquals(coveredWhenLeft, coveredFloats(next));
    }
}
