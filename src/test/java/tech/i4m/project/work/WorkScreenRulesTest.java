package tech.i4m.project.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tech.i4m.project.work.WorkFrames.with;
import static tech.i4m.project.work.WorkScreens.drain;
import static tech.i4m.project.work.WorkScreens.feed;
import static tech.i4m.project.work.WorkScreens.open;
import static tech.i4m.project.work.WorkScreens.popup;
import static tech.i4m.project.work.WorkScreens.sent;
import static tech.i4m.project.work.WorkScreens.sentFromNow;
import static tech.i4m.project.work.WorkScreens.text;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tech.i4m.i4mgraphicslib.I4mCameraStrategy;
import tech.i4m.i4mgraphicslib.I4mCameraStrategyMachineUp;
import tech.i4m.i4mgraphicslib.I4mCameraStrategyMap;
import tech.i4m.i4mgraphicslib.I4mCameraStrategyNorthUp;
import tech.i4m.i4mgraphicslib.I4mOpenGLCameraController;
import tech.i4m.i4mgraphicslib.I4mVector3;
import tech.i4m.project.EcuStandInProcess;
import tech.i4m.project.R;
import tech.i4m.project.machineMenu.counters.CountersHectaresActivity;
import tech.i4m.project.machineMenu.counters.CountersHopperActivity;

/**
 * The rules the manual-rate work screen rests on, fed the ECU's work frames through the app's work
 * handler while the ECU's address is held silent (what the screen sends there is read back):
 * alert bits and GPS flags to messages, rate cycling, the points of view and the work menu, the
 * unblock button, buttons blocked while spreading, and auto-calibration.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkScreenRulesTest {

    private static final double METRE = 1 / 111195.0;
    private static final double EAST = METRE / Math.cos(Math.toRadians(-33));

    private static DatagramSocket ecu;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("prefs", 0);
    private WorkManualRateActivity work;
    private GLSurfaceView.Renderer renderer;

    @BeforeClass
    public static void silentEcu() throws Exception {
        ecu = EcuStandInProcess.switchedOff();
    }

    @AfterClass
    public static void closeEcu() {
        ecu.close();
    }

    @Before
    public void host() {
        WorkScreens.host();
    }

    @After
    public void closeScreens() {
        WorkScreens.closeScreens();
    }

    /** The work screen as the waiting dialog opens it at a fix, its renderer started. */
    private void openWork() {
        final Intent intent = new Intent(app, WorkManualRateActivity.class).putExtra("lat", -33.0).putExtra("lon", 116.0);
        work = open(WorkManualRateActivity.class, intent).get();
        renderer = GlHost.rendererOf(work.findViewById(R.id.myView));
        GlHost.start(renderer, GlHost.WIDTH, GlHost.HEIGHT);
    }

    /** A frame i steps of 2 m east of the fix, 200 ms after the last. */
    private static byte[] east(int i, boolean spreading) {
        return WorkFrames.frame(-33, 116 + 2 * i * EAST, 90, 1000 + 200 * i, spreading);
    }

    private static int icon(View button, int side) {
        return shadowOf(((TextView) button).getCompoundDrawables()[side]).getCreatedFromResId();
    }

    /** No pixel of the popup's frame art within the popup's padding is in the text's colour. */
    private void assertPopupFrameLeavesTheTextClear() {
        final View popup = work.findViewById(R.id.wsPopupLinearLayout);
        final Bitmap behind = Bitmap.createBitmap(popup.getWidth(), popup.getHeight(), Bitmap.Config.ARGB_8888);
        final Drawable frame = popup.getBackground();
        frame.setBounds(0, 0, popup.getWidth(), popup.getHeight());
        frame.draw(new Canvas(behind));
        final int textColour = ((TextView) work.findViewById(R.id.wsPopupTextView)).getCurrentTextColor();
        for (int x = popup.getPaddingLeft(); x < popup.getWidth() - popup.getPaddingRight(); x++) {
            for (int y = popup.getPaddingTop(); y < popup.getHeight() - popup.getPaddingBottom(); y++) {
                assertNotEquals("at " + x + "," + y, textColour, behind.getPixel(x, y));
            }
        }
    }

    @Test
    public void alertBitsAndGpsFlagsBecomeMessages() {
        openWork();
        // The silent ECU: the screen's connection alert shows.
        assertEquals(View.VISIBLE, work.findViewById(R.id.comsAlertBtn).getVisibility());
        feed(work, with(east(0, false), 8, 0b000101));
        assertEquals("Output rate not matching the target rate\nSpinner speed is low", popup(work));
        assertPopupFrameLeavesTheTextClear();
        feed(work, with(east(1, false), 8, 0b110000));
        assertEquals("Belt is slipping\nFront roller too slow\nBelt is maxed out\nSlow down or lift the door", popup(work));
        // Bit 4 of the system flags: the loadcells are not calibrated.
        feed(work, with(with(east(2, false), 8, 0b001010), 24, 0b10000));
        assertEquals("Belt is turning\nDoor height problem\nLoadcells are not calibrated", popup(work));
        feed(work, east(3, false));
        assertEquals("", popup(work));

        // The GPS button shows while the fix is not valid; a tap says why.
        final View gps = work.findViewById(R.id.gpsAlertBtn);
        feed(work, with(east(4, false), 76, 0b001));
        gps.performClick();
        assertEquals("GPS is loading", popup(work));
        feed(work, with(east(5, false), 76, 0));
        gps.performClick();
        assertEquals("GPS is not connected", popup(work));
        assertEquals(R.drawable.resized_alert_small_red2, icon(gps, 2));
        feed(work, east(6, false));
        assertEquals(View.GONE, gps.getVisibility());
    }

    @Test
    public void rateButtonCyclesTheManualRatesThatSpreadGoesToTheEcuWith() throws Exception {
        prefs.edit().putString("manualRate1", "40").putString("manualRate2", "").putString("manualRate3", "120")
                .putInt("mostRecentManualRate", 120).commit();
        openWork();
        final View rate = work.findViewById(R.id.wsControlValueButton);
        assertEquals("120", text(work, R.id.wsControlValueButton));
        rate.performClick();
        assertEquals("40", text(work, R.id.wsControlValueButton));
        rate.performClick();
        assertEquals("120", text(work, R.id.wsControlValueButton));
        rate.performClick();
        assertEquals("40", text(work, R.id.wsControlValueButton));
        assertEquals(40, prefs.getInt("mostRecentManualRate", 0));

        // Shutoff on by default; the button switches to spreading over covered ground.
        final View shutoff = work.findViewById(R.id.wsShutoffButton);
        assertEquals("Shutoff", text(work, R.id.wsShutoffButton));
        shutoff.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Overlap", text(work, R.id.wsShutoffButton));
        assertEquals(R.drawable.resized_shutoff_off, icon(shutoff, 1));
        assertFalse(prefs.getBoolean("autoShutoffEnabled", true));

        drain(ecu);
        work.findViewById(R.id.wsSpreadButton).performClick();
        assertEquals("{\"command\":200,\"data\":{\"masterPressed\":true,\"targetRateKgPerHa\":40,\"coverageOverlapping\":false,\"autoCal\":0}}",
                sent(ecu, "{\"command\":200,\"data\":{\"masterPressed\":true"));
    }

    /** The camera the scene draws with. */
    private I4mOpenGLCameraController camera() {
        return ReflectionHelpers.getField(work.scene, "cameraController");
    }

    /** Where a point so many metres east and north of the machine lands on screen (-1..1 each way). */
    private float[] onScreen(double eastMetres, double northMetres) {
        final I4mVector3 machine = camera().getCameraStrategy().calculateCameraLookAt();
        final float[] point = {machine.getX() + (float) (eastMetres * METRE), machine.getY() + (float) (northMetres * METRE), 0, 1};
        final float[] clip = new float[4];
        Matrix.multiplyMV(clip, 0, camera().getViewProjectionMatrix(), 0, point, 0);
        return new float[]{clip[0] / clip[3], clip[1] / clip[3]};
    }

    @Test
    public void viewButtonSwitchesTheCameraBetweenOverheadPerspectiveAndMap() {
        openWork();
        for (int i = 0; i < 10; i++) {
            feed(work, east(i, false));
            GlHost.frame(renderer);
        }
        assertTrue(camera().getCameraStrategy() instanceof I4mCameraStrategyMap);

        // North up (the default preference), from overhead: north at the top, east to the right.
        final View view = work.findViewById(R.id.wsPovButton);
        view.performClick();
        GlHost.frame(renderer);
        final I4mCameraStrategy northUp = camera().getCameraStrategy();
        assertTrue(northUp instanceof I4mCameraStrategyNorthUp);
        assertEquals(1f, northUp.calculateHorizonInClipSpace(), 0);
        assertTrue(onScreen(0, 50)[1] > 0.2);
        assertEquals(0, onScreen(0, 50)[0], 0.01);
        assertTrue(onScreen(50, 0)[0] > 0.2);
        assertEquals(R.drawable.resized_work_pov_2d_selected_map_enabled, icon(view, 1));

        // Perspective: the same camera tilted, so the horizon shows below the top of the screen.
        view.performClick();
        GlHost.frame(renderer);
        assertSame(northUp, camera().getCameraStrategy());
        assertTrue(northUp.calculateHorizonInClipSpace() < 1);
        assertTrue(onScreen(0, 50)[1] > onScreen(0, 0)[1]);
        assertEquals(R.drawable.resized_work_pov_3d_selected_map_enabled, icon(view, 1));

        view.performClick();
        assertTrue(camera().getCameraStrategy() instanceof I4mCameraStrategyMap);
        assertEquals(R.drawable.resized_work_pov_map_selected, icon(view, 1));
    }

    private void menu(int button) {
        work.findViewById(R.id.wsMenuButton).performClick();
        ShadowLooper.idleMainLooper();
        final Dialog menu = ((DialogFragment) work.getSupportFragmentManager().findFragmentByTag("WorkMenuDialogFragment")).getDialog();
        menu.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void workMenuTurnsTheMapMachineUpSetsAndClosesTheDoorAndOpensHelp() throws Exception {
        openWork();
        for (int i = 0; i < 10; i++) {
            feed(work, east(i, false));
            GlHost.frame(renderer);
        }
        // Machine up, heading east: the way ahead (east) at the top, north to the left.
        menu(R.id.wsmMachineUpButton);
        GlHost.frame(renderer);
        assertTrue(camera().getCameraStrategy() instanceof I4mCameraStrategyMachineUp);
        assertFalse(prefs.getBoolean("userPrefersPovNorthUp", true));
        assertTrue(onScreen(50, 0)[1] > 0.2);
        assertEquals(0, onScreen(50, 0)[0], 0.01);
        assertTrue(onScreen(0, 50)[0] < -0.2);
        menu(R.id.wsmNorthUpButton);
        assertTrue(camera().getCameraStrategy() instanceof I4mCameraStrategyNorthUp);
        assertTrue(prefs.getBoolean("userPrefersPovNorthUp", false));
        menu(R.id.wsmViewAllButton);
        assertTrue(camera().getCameraStrategy() instanceof I4mCameraStrategyMap);

        drain(ecu);
        menu(R.id.wsmSetDoorButton);
        assertEquals("{\"command\":90}", sent(ecu, "{\"command\":9"));
        menu(R.id.wsmCloseDoorButton);
        assertEquals("{\"command\":92}", sent(ecu, "{\"command\":9"));
        menu(R.id.wsmHelpButton);
        WorkScreens.opened(WorkHelpActivity.class);
    }

    @Test
    public void unblockHeldOpensTheDoorAndLetGoOrSlidOffSetsItAgain() throws Exception {
        openWork();
        final View unblock = work.findViewById(R.id.wsUnblockButton);
        drain(ecu);
        for (int end : new int[]{MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL}) {
            unblock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            assertEquals("{\"command\":91}", sent(ecu, "{\"command\":9"));
            unblock.dispatchTouchEvent(MotionEvent.obtain(0, 0, end, 0, 0, 0));
            assertEquals("{\"command\":90}", sent(ecu, "{\"command\":9"));
        }
    }

    @Test
    public void countersOpenWhileNotSpreadingAndMenuAndCountersWaitWhileSpreading() {
        openWork();
        feed(work, east(0, false));
        work.findViewById(R.id.wsHopperKgButton).performClick();
        assertEquals(CountersHopperActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        work.findViewById(R.id.wsHectaresButton).performClick();
        assertEquals(CountersHectaresActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        feed(work, east(1, true));
        for (int button : new int[]{R.id.wsMenuButton, R.id.wsHopperKgButton, R.id.wsHectaresButton}) {
            work.findViewById(button).performClick();
            assertEquals("Turn spreading off", popup(work));
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(work.getSupportFragmentManager().findFragmentByTag("WorkMenuDialogFragment"));
    }

    @Test
    public void autoCalWeighsWhatIsSpreadAndSendsTheNewCalibration() throws Exception {
        // Auto-cal on for the product, with a 20 kg sample.
        prefs.edit().putBoolean("productAutoCalOn", true).putInt("autoCalSampleSizeKg", 20).commit();
        openWork();
        final View autoCal = work.findViewById(R.id.wsAutoCalibrateButton);
        feed(work, with(east(0, false), 80, 1000f));
        autoCal.performClick();
        assertEquals("Autocal paused\nSpreading is off", popup(work));

        // Spreading the screen's 50 kg/ha at 0.01 ha a frame while the loadcells lose the 0.5 kg a
        // frame that rate spreads: the manager looks every 8th frame, the sample fills (pie1 to
        // pie5) in 0.4 ha once the first segments are let go, and the new cal is the old one
        // raised by half the 2.2 % fine-tune.
        final List<String> progress = new ArrayList<>();
        for (int frame = 1; !progress.contains("resized_pie6") && frame < 400; frame++) {
            feed(work, with(with(with(east(frame, true), 56, 0.01f * frame), 60, 5000 - frame / 2), 80, 1000f));
            final String icon = app.getResources().getResourceEntryName(icon(autoCal, 2));
            if (!progress.contains(icon)) {
                progress.add(icon);
            }
        }
        assertEquals(List.of("resized_tick", "resized_pie1", "resized_pie2", "resized_pie3", "resized_pie4", "resized_pie5", "resized_pie6"), progress);
        autoCal.performClick();
        assertEquals("Autocal success\nOld cal   1000.0\nNew cal  1011.0", popup(work));
        assertPopupFrameLeavesTheTextClear();
        final String command = sentFromNow(ecu, "{\"command\":200");
        assertEquals(1011, new JSONObject(command).getJSONObject("data").getDouble("autoCal"), 0.01);

        // Once the ECU reports the new cal, the screen sends none.
        for (int frame = 0; frame < 8; frame++) {
            feed(work, with(east(400 + frame, true), 80, 1011f));
        }
        assertTrue(sentFromNow(ecu, "{\"command\":200").endsWith("\"autoCal\":0}}"));
    }

    @Test
    public void autoCalWarnsOfABigDecreaseWhenTheLoadcellsLoseAlmostNothing() {
        prefs.edit().putBoolean("productAutoCalOn", true).putInt("autoCalSampleSizeKg", 20).commit();
        openWork();
        final View autoCal = work.findViewById(R.id.wsAutoCalibrateButton);
        // The same spreading as above, but the loadcells lose 0.04 kg a frame instead of 0.5 kg.
        for (int frame = 1; frame < 400; frame++) {
            feed(work, with(with(with(east(frame, true), 56, 0.01f * frame), 60, 5000 - frame / 25), 80, 1000f));
            if (!app.getResources().getResourceEntryName(icon(autoCal, 2)).matches("resized_(tick|pie[1-5])")) {
                break;
            }
        }
        autoCal.performClick();
        assertEquals("Big cal decrease\nOld cal   1000.0\nNew cal  750.0", popup(work));

        // The ECU takes the new cal, so no result is left pending for the next work screen.
        for (int frame = 0; frame < 8; frame++) {
            feed(work, with(east(400 + frame, true), 80, 750f));
        }
    }
}
