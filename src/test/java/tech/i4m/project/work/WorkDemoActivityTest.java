/*
 * Opens each waiting-for-GPS dialog with no ECU answering, taps its demo or cancel button, and
 * checks which activity follows. For a demo it draws one frame through GlHost and inspects the
 * scene. WorkScreens hosts the screens before each test and closes them after, and one silent
 * socket is held for the whole class.
 */
package tech.i4m.project.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tech.i4m.project.work.WorkScreens.open;
import static tech.i4m.project.work.WorkScreens.opened;
import static tech.i4m.project.work.WorkScreens.text;

import android.app.Activity;

import org.junit.AfterClass;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.DatagramSocket;

import tech.i4m.i4mglimplementationlib.I4mGLSceneStandard;
import tech.i4m.i4mgraphicslib.I4mGLBoundingBox;
import tech.i4m.project.EcuStandInProcess;
import tech.i4m.project.R;

/**
 * The two demos, opened from the waiting-for-GPS dialogs while no ECU answers: the sample
 * coverage and the bundled rate map (res/raw/worldmapsmall), drawn by the host's GL thread.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkDemoActivityTest {

    private static final double METRE = 1 / 111195.0;

    /**
     * Opened before the first test and closed after the last, so no ECU answers in any of them.
     */
    private static DatagramSocket ecuOff;

    @BeforeClass
    public static void noEcu() throws Exception {
        ecuOff = EcuStandInProcess.switchedOff();
    }

    @AfterClass
    public static void closeEcu() {
        ecuOff.close();
    }

    @After
    public void closeScreens() {
        WorkScreens.closeScreens();
    }

    @Before
    public void host() {
        WorkScreens.host();
    }

    /** Starts the demo's renderer as the GL thread would, draws a frame, and gives its scene. */
    private static I4mGLSceneStandard draw(Activity demo) {
        // The renderer is looked up again for the frame; both lookups read the same field of the
        // same view.
        GlHost.start(GlHost.rendererOf(demo.findViewById(R.id.myView)), GlHost.WIDTH, GlHost.HEIGHT);
        GlHost.frame(GlHost.rendererOf(demo.findViewById(R.id.myView)));
        // The activity's private scene field, read by reflection once a frame has been drawn.
        return ReflectionHelpers.getField(demo, "scene");
    }

    @Test
    public void manualRateDemoDrawsTheSampleCoverageAndCyclesItsRates() {
        final Activity waiting = open(DialogWorkWaitingForGpsManualRate.class, null).get();
        waiting.findViewById(R.id.demoBtn).performClick();
        // Tapping demo closes the waiting dialog as it starts the demo.
        assertTrue(waiting.isFinishing());
        final WorkDemoManualRateActivity demo = opened(WorkDemoManualRateActivity.class).get();
        final I4mGLSceneStandard scene = draw(demo);

        // Vertices in the coverage mesh show the sample coverage was laid out by the first frame.
        assertTrue(scene.getCoverageModelData().getCoverageModelMesh().getVerticesArrayIndex() > 0);
        assertEquals("This is a demo", text(demo, R.id.wsPopupTextView));
        assertEquals("50", text(demo, R.id.wsControlValueButton));
        // The demo starts at 50, and each tap moves to the next rate, wrapping from 150 back to
        // 50.
        for (String rate : new String[]{"100", "150", "50"}) {
            demo.findViewById(R.id.wsControlValueButton).performClick();
            assertEquals(rate, text(demo, R.id.wsControlValueButton));
        }
    }

    @Test
    public void variableRateDemoLaysOutTheBundledMapAndTheDialogCancels() {
        final Activity cancelled = open(DialogWorkWaitingForGpsSampleMap.class, null).get();
        cancelled.findViewById(R.id.cancelBtn).performClick();
        assertTrue(cancelled.isFinishing());
        // Cancel closes the dialog without starting any activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        final Activity waiting = open(DialogWorkWaitingForGpsSampleMap.class, null).get();
        waiting.findViewById(R.id.demoBtn).performClick();
        final WorkDemoVariableRateActivity demo = opened(WorkDemoVariableRateActivity.class).get();
        final I4mGLSceneStandard scene = draw(demo);

        // Two zones side by side, 0.004° of longitude by 0.002° of latitude at 33° S.
        final I4mGLBoundingBox box = ReflectionHelpers.getField(scene, "mapModelBoundingBox");
        // 0.004° × 111195 m × cos 33° ≈ 373 m. So the box's x spans longitude scaled by the cosine
        // of the latitude; unscaled it would read about 445.
        assertEquals(373, (box.getMaxX() - box.getMinX()) / METRE, 1);
        // 0.002° × 111195 m ≈ 222 m; latitude needs no scaling.
        assertEquals(222, (box.getMaxY() - box.getMinY()) / METRE, 1);
    }
}
