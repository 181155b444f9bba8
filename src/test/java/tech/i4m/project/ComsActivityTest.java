/*
 * Runs real screens under Robolectric and replays dialog results by hand. Each test builds the
 * hectare counter and takes the dialog it started from the shadow's queues. It then builds that
 * dialog from the same intent, presses its buttons and feeds the result back with receiveResult.
 * Finally it checks the saved mute time and whether another dialog starts later. The simulated
 * clock is advanced with idleMainLooper, and real time is waited on only for the connection
 * status.
 */
package tech.i4m.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import tech.i4m.project.machineMenu.MachineScreens;
import tech.i4m.project.machineMenu.counters.CountersHectaresActivity;
import tech.i4m.project.udp.UdpServer;
import tech.i4m.project.udp.UdpServerStatus;
import tech.i4m.project.utils.PersistenceManager;

/**
 * The connection notices that every ComsActivity (here the hectare counter, home → machine →
 * counters) opens: the warning while the ECU does not answer, the busy notice while it serves
 * another tablet.
 */
@RunWith(RobolectricTestRunner.class)
public class ComsActivityTest {

    /**
     * One socket serves the whole class: it is opened before any test, closed after all of them,
     * and the busy test also sends through it.
     */
    private static DatagramSocket ecuOff;

    /** The app running with no answer from the ECU: after a busy reply that takes a 7 s silence. */
    @Before
    public void appInForegroundWithNoEcu() throws Exception {
        MachineScreens.foreground();
        // Sleeps in real time so the status can change outside the test thread; after 15 s it
        // carries on, and tests that need a particular state assert it themselves.
        final long end = System.currentTimeMillis() + 15_000;
        while (UdpServer.getInstance().getServerStatus() != UdpServerStatus.DISCONNECTED && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
    }

    @BeforeClass
    public static void noEcu() throws Exception {
        ecuOff = EcuStandInProcess.switchedOff();
    }

    @AfterClass
    public static void closeEcu() {
        ecuOff.close();
    }

    private static void touch(final View view, final int action, final long downTime) {
        // The arguments are the action, x = 1, y = 1 and meta state 0. eventTime is read at call
        // time, so the gap between DOWN and UP is however far the simulated clock moved between
        // the two calls.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    /** Opens the warning dialog that the screen started for a result. */
    private static Activity openWarning(final Activity screen) {
        // getNext removes the for-result record, and the same intent is also taken from the
        // started-activity list. Later getNextStartedActivity calls then see only new starts.
        final Intent warning = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(warning, shadowOf(screen).getNextStartedActivity());
        assertEquals(DialogComsWarning.class.getName(), warning.getComponent().getClassName());
        // Built from the exact intent the screen sent, so the dialog gets whatever extras the
        // screen put in it.
        return Robolectric.buildActivity(DialogComsWarning.class, warning).setup().get();
    }

    @Test
    public void holdingCancelMutesWarningsForFiveMinutes() {
        final Activity screen = Robolectric.buildActivity(CountersHectaresActivity.class).setup().get();
        // Peeked so that openWarning can still take the record; its intent is kept to replay the
        // result later.
        final ShadowActivity.IntentForResult request = shadowOf(screen).peekNextStartedActivityForResult();
        final Activity warning = openWarning(screen);

        warning.findViewById(R.id.openWifiBtn).performClick();
        // Checked by action only, since the Wi-Fi settings screen belongs to the system.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(warning).getNextStartedActivity().getAction());

        final View cancel = warning.findViewById(R.id.cancelBtn);
        final long downTime = SystemClock.uptimeMillis();
        touch(cancel, MotionEvent.ACTION_DOWN, downTime);
        // Moves the simulated clock 2.5 s while the button is held down, so the press counts as a
        // hold, not a tap.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        touch(cancel, MotionEvent.ACTION_UP, downTime);
        assertTrue(warning.isFinishing());
        final Intent shutUpIntent = shadowOf(warning).getNextStartedActivity();
        assertEquals(DialogComsShutUp.class.getName(), shutUpIntent.getComponent().getClassName());
        // FORWARD_RESULT sends the shut-up dialog's result to the counter screen rather than to
        // the finishing warning.
        assertTrue((shutUpIntent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);

        final Activity shutUp = Robolectric.buildActivity(DialogComsShutUp.class, shutUpIntent).setup().get();
        shutUp.findViewById(R.id.shutUpBtn).performClick();
        assertTrue(shutUp.isFinishing());
        // The result is forwarded past the finished warning to the screen that opened it.
        final long before = System.currentTimeMillis();
        shadowOf(screen).receiveResult(request.intent, shadowOf(shutUp).getResultCode(), shadowOf(shutUp).getResultIntent());
        final long after = System.currentTimeMillis();

        final long muteUntil = PersistenceManager.getComsWarningDisabledTimeUtcMillis(screen);
        // The mute must end 300,000 ms (five minutes) after the result is handled; bracketing with
        // before and after allows for the time the call itself takes.
        assertTrue(muteUntil >= before + 300_000 && muteUntil <= after + 300_000);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // Six simulated seconds is past the five-second retry, yet no new warning starts, because
        // warnings are muted.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void tapOnCancelRetriesAfterFiveSeconds() {
        final Activity screen = Robolectric.buildActivity(CountersHectaresActivity.class).setup().get();
        final ShadowActivity.IntentForResult request = shadowOf(screen).peekNextStartedActivityForResult();
        final Activity warning = openWarning(screen);

        final View cancel = warning.findViewById(R.id.cancelBtn);
        final long downTime = SystemClock.uptimeMillis();
        touch(cancel, MotionEvent.ACTION_DOWN, downTime);
        touch(cancel, MotionEvent.ACTION_UP, downTime);
        assertTrue(warning.isFinishing());
        assertEquals(null, shadowOf(warning).getNextStartedActivity());
        // The default is true, so a false result proves the dialog set the extra explicitly.
        assertFalse(shadowOf(warning).getResultIntent().getBooleanExtra("shutup", true));
        shadowOf(screen).receiveResult(request.intent, shadowOf(warning).getResultCode(), shadowOf(warning).getResultIntent());
        // Zero means no mute time was saved.
        assertEquals(0L, PersistenceManager.getComsWarningDisabledTimeUtcMillis(screen));

        // Four seconds after the tap nothing has started; one more second reaches five, and then
        // the warning opens again.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(null, shadowOf(screen).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        openWarning(screen);
    }

    @Test
    public void busyControllerOpensTheBusyNotice() throws Exception {
        // The ECU answers the tablet as it does while another tablet holds it.
        final byte[] busy = "{\"error\":{\"code\":101,\"message\":\"busy\"}}".getBytes(StandardCharsets.UTF_8);
        final long end = System.currentTimeMillis() + 15_000;
        while (UdpServer.getInstance().getServerStatus() != UdpServerStatus.CONTROLLER_BUSY && System.currentTimeMillis() < end) {
            // Sends the busy reply every 200 ms to loopback port 3334 until the app reports busy,
            // giving up after 15 s; the assertion below then fails if it never did.
            ecuOff.send(new DatagramPacket(busy, busy.length, InetAddress.getLoopbackAddress(), 3334));
            Thread.sleep(200);
        }
        assertEquals(UdpServerStatus.CONTROLLER_BUSY, UdpServer.getInstance().getServerStatus());

        final Activity screen = Robolectric.buildActivity(CountersHectaresActivity.class).setup().get();
        final ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // While the ECU is busy, the counter screen starts the busy notice instead of the warning.
        assertEquals(DialogComsBusy.class.getName(), request.intent.getComponent().getClassName());
        final Activity notice = Robolectric.buildActivity(DialogComsBusy.class, request.intent).setup().get();
        notice.findViewById(R.id.okBtn).performClick();
        assertTrue(notice.isFinishing());
        // OK closes the notice with shutup false, so no mute is requested.
        assertFalse(shadowOf(notice).getResultIntent().getBooleanExtra("shutup", true));
    }
}
