/*
 * Robolectric tests of the variable-rate work screen: each test stores the active map file index,
 * opens a screen, pushes ECU work frames through WorkScreens.feed(), starts its GL renderer
 * through GlHost and checks the map extent the scene laid out, in metres, and the rates the screen
 * shows. A socket from EcuStandInProcess.switchedOff() is opened once for the class, and screens
 * are paused after every test.
 */
package tech.i4m.project.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static tech.i4m.project.work.WorkScreens.feed;
import static tech.i4m.project.work.WorkScreens.open;
import static tech.i4m.project.work.WorkScreens.opened;
import static tech.i4m.project.work.WorkScreens.text;
import static tech.i4m.project.work.WorkScreens.waitFor;

import android.app.Application;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.AfterClass;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.net.DatagramSocket;

import tech.i4m.i4mgraphicslib.I4mGLBoundingBox;
import tech.i4m.i4mgraphicslib.I4mVector2;
import tech.i4m.i4mstandardlib.I4mGeoCoordinate;
import tech.i4m.project.EcuStandInProcess;
import tech.i4m.project.R;
import tech.i4m.project.utils.VariableRateFileUtils;
import tech.i4m.project.utils.WorkMode;
import tech.i4m.project.utils.WorkModeStorage;

/**
 * Variable-rate work, fed the ECU's work frames through the app's work handler: the sample map
 * laid out around the first GPS fix, or a downloaded map; the target rate from the zone under the
 * machine and a tapped zone's rate. Both come from pixel reads, which give zeros under the host
 * (README), so the screen shows 0 kg/ha.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkVariableRateActivityTest {

    /**
     * Degrees per metre: positions are offset by multiples of it, and mapMetres() divides scene
     * extents by it, so an extent of 0.004946 reads as about 550 m.
     */
    private static final double METRE = 1 / 111195.0;

    private static DatagramSocket ecuOff;
    private final Application app = RuntimeEnvironment.getApplication();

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
        WorkModeStorage.putActiveWorkMode(app, WorkMode.VARIABLE_RATE);
    }

    /** The map's extent in metres (east, north), as the scene laid its zones out. */
    private static double[] mapMetres(WorkActivity work) {
        // Read by reflection, so renaming the private field fails this test at run time, not at
        // compile time.
        final I4mGLBoundingBox box = ReflectionHelpers.getField(work.scene, "mapModelBoundingBox");
        return new double[]{(box.getMaxX() - box.getMinX()) / METRE, (box.getMaxY() - box.getMinY()) / METRE};
    }

    @Test
    public void sampleMapAroundTheFirstFixShowsTheRatesTheSceneReads() throws Exception {
        VariableRateFileUtils.putActiveFileIndex(app, 0);
        final DialogWorkWaitingForGpsSampleMap waiting = open(DialogWorkWaitingForGpsSampleMap.class, null).get();
        final byte[] loading = WorkFrames.frame(-33.5, 116.5, 0, 1000, false);
        // This frame, with byte 76 set to 1, must not start any screen; the next frame, built
        // without that change, does.
        loading[76] = 1;
        feed(waiting, loading);
        assertNull(shadowOf(app).peekNextStartedActivity());
        feed(waiting, WorkFrames.frame(-33.5, 116.5, 0, 1200, false));
        final WorkVariableRateActivity work = opened(WorkVariableRateActivity.class).get();
        final GLSurfaceView view = work.findViewById(R.id.myView);
        final GLSurfaceView.Renderer renderer = GlHost.rendererOf(view);
        GlHost.start(renderer, GlHost.WIDTH, GlHost.HEIGHT);

        // Six nested squares up to 550 m a side, centred on the fix.
        final double[] extent = mapMetres(work);
        assertEquals(550, extent[0], 1);
        assertEquals(550, extent[1], 1);
        final I4mVector2 fix = work.scene.getCoverageModelData().getCoverageModelMeshCalculator()
                .getGeoCoordinateToGLCoordinateConverter().convertCoordinate(new I4mGeoCoordinate(-33.5, 116.5));
        // The fix converts to within 0.5 m of the GL origin, so the map is centred on it.
        assertEquals(0, fix.getX() / METRE, 0.5);
        assertEquals(0, fix.getY() / METRE, 0.5);

        // Spreading north from the fix: the target rate sent every 333 ms is the scene's rate.
        for (int i = 1; i <= 8; i++) {
            // Each frame moves 2 m north of the fix, reaching 16 m on the eighth, and the renderer
            // draws one frame after each.
            feed(work, WorkFrames.frame(-33.5 + 2 * i * METRE, 116.5, 0, 1200 + 200 * i, true));
            GlHost.frame(renderer);
        }
        // Polled because the rate reaches the button through the UDP threads, not within feed().
        waitFor("the target rate", () -> text(work, R.id.wsControlValueButton).equals("0"));

        final long now = SystemClock.uptimeMillis();
        // A tap: down and up at view pixel 200, 300, 50 ms apart; the GL frame after it and the
        // idle main looper let the tapped zone's rate reach the text view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 200, 300, 0));
        GlHost.frame(renderer);
        ShadowLooper.idleMainLooper();
        assertEquals("0 kg/ha", text(work, R.id.wsControlValueTextView));
    }

    @Test
    public void downloadedMapIsTheActiveFileOfTheDownload() throws Exception {
        // Two maps downloaded; the second is active (file index 2). It is a 200 m by 100 m field.
        final double east = METRE / Math.cos(Math.toRadians(-33));
        // GeoJSON order, longitude then latitude; the ring repeats its first corner to close.
        final String field = "{\"data\":[{\"type\":\"Feature\",\"properties\":{\"rate\":80},\"geometry\":{\"type\":\"Polygon\","
                + "\"coordinates\":[[[116,-33],[" + (116 + 200 * east) + ",-33],[" + (116 + 200 * east) + "," + (-33 + 100 * METRE)
                + "],[116," + (-33 + 100 * METRE) + "],[116,-33]]]}}]}";
        // The first downloaded map has no features.
        VariableRateFileUtils.writeDownloadFile(app, "{\"files\":[{\"data\":[]}," + field + "]}");
        VariableRateFileUtils.putActiveFileIndex(app, 2);

        final WorkVariableRateActivity work = open(WorkVariableRateActivity.class, null).get();
        GlHost.start(GlHost.rendererOf(work.findViewById(R.id.myView)), GlHost.WIDTH, GlHost.HEIGHT);
        final double[] extent = mapMetres(work);
        assertEquals(200, extent[0], 1);
        assertEquals(100, extent[1], 1);
        // The screen kept the map rather than closing.
        assertFalse(work.isFinishing());
    }
}
