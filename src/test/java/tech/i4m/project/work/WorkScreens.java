/*
 * Shared steps for the work-screen tests: host() prepares Robolectric, open() and opened() build
 * screens and record them in SCREENS, feed() pushes an ECU work frame into a screen, and drain(),
 * sent() and sentFromNow() read what the app sent to the test's UDP socket. Call host() before
 * opening screens and closeScreens() after each test, since screens keep sending until paused.
 */
package tech.i4m.project.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import tech.i4m.project.R;
import tech.i4m.project.ecu.EcuWorkDataObserver;
import tech.i4m.project.machineMenu.MachineScreens;
import tech.i4m.project.udp.UdpRxHandlerWork;
import tech.i4m.project.utils.PersistenceManager;

/**
 * Drives the work screens as a user does: the app's own intents, its buttons, and work frames
 * through the app's work handler (UdpRxHandlerWork and EcuWorkDataFactory).
 */
final class WorkScreens {

    /**
     * Static, so it outlives each test; only closeScreens() empties it.
     */
    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();

    private WorkScreens() {
    }

    /**
     * The host's part (MachineScreens.foreground(); a tablet has a notification sound, which the
     * work screens ring for warnings), and the app's own mute on the connection warning, which is
     * not under test here.
     */
    static void host() {
        MachineScreens.foreground();
        final Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // ShadowMediaPlayer needs MediaInfo for a data source before a player can use it: here a
        // 500 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), sound), new ShadowMediaPlayer.MediaInfo(500, 0));
        PersistenceManager.putComsWarningDisabledTimeUtcMillis(RuntimeEnvironment.getApplication(), Long.MAX_VALUE);
    }

    /** A screen set up from an intent; closeScreens() ends it. */
    static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the screen returned is
        // RESUMED, which closeScreens() relies on.
        final ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        SCREENS.add(controller);
        return controller;
    }

    /** The screen the app started last, set up from the app's intent. */
    static <T extends Activity> ActivityController<T> opened(Class<T> screen) {
        // getNextStartedActivity() removes the intent it returns, so each started screen is opened
        // this way once, in start order; an empty queue gives null and fails the assertion.
        final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " was not started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /**
     * Pauses the screens a test left open: a work screen sends to the ECU every 333 ms on the app's
     * executor until it pauses, which would reach the next test's ECU.
     */
    static void closeScreens() {
        for (ActivityController<?> controller : SCREENS) {
            // Screens the test already paused or finished are skipped.
            if (((LifecycleOwner) controller.get()).getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                controller.pause();
            }
        }
        SCREENS.clear();
    }

    /** Forgets what the app has sent to a switched-off ECU so far. */
    static void drain(DatagramSocket ecu) throws IOException {
        // With a 1 ms timeout, receive() returns what is already queued and throws
        // SocketTimeoutException once nothing more arrives; that exception is the loop's only
        // normal exit.
        ecu.setSoTimeout(1);
        try {
            while (true) {
                ecu.receive(new DatagramPacket(new byte[4096], 4096));
            }
        } catch (SocketTimeoutException done) {
            ecu.setSoTimeout(0);
        }
    }

    /** The next command the app sends to a switched-off ECU that starts with the given text (5 s at most). */
    static String sent(DatagramSocket ecu, String start) throws IOException {
        final long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // At least 1 ms, since 0 would make receive() wait forever: if the deadline passes
            // just before this line, end minus now is 0 or less. A timeout inside receive()
            // escapes with Java's own message, not the one below.
            ecu.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
            final DatagramPacket packet = new DatagramPacket(new byte[4096], 4096);
            ecu.receive(packet);
            final String command = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            if (command.startsWith(start)) {
                return command;
            }
        }
        throw new SocketTimeoutException("nothing starting " + start + " within 5 s");
    }

    /**
     * The second command starting with the given text that the app sends from now on: a work
     * screen builds its periodic command 200, then sends it on a thread of its own, so the first
     * after a drain may carry what the screen held before.
     */
    static String sentFromNow(DatagramSocket ecu, String start) throws IOException {
        drain(ecu);
        // Each call has its own 5 s deadline, so this can wait up to 10 s.
        sent(ecu, start);
        return sent(ecu, start);
    }

    /** One work frame of the ECU, as the UDP server hands it to the screen's work handler. */
    static void feed(EcuWorkDataObserver screen, byte[] frame) {
        // A new handler per frame with this screen as its only observer, so no other open screen
        // gets the frame.
        final UdpRxHandlerWork handler = new UdpRxHandlerWork();
        handler.addObserver(screen);
        handler.handleUdpMessage(frame, frame.length);
        // Runs what the handling posted to the main looper before the test reads the views.
        ShadowLooper.idleMainLooper();
    }

    static String text(Activity screen, int id) {
        // Buttons extend TextView, so a button's label reads here too.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The popup's text while it shows, else "". */
    static String popup(Activity screen) {
        ShadowLooper.idleMainLooper();
        return screen.findViewById(R.id.wsPopupLinearLayout).getVisibility() == View.VISIBLE ? text(screen, R.id.wsPopupTextView) : "";
    }

    /** Runs what the UDP threads posted to the screens until the condition holds (15 s at most). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The condition is tested before the deadline, so one that holds on the last pass still
        // succeeds; the 50 ms sleeps allow about 300 passes.
        final long end = System.currentTimeMillis() + 15_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not within 15 s: " + what);
            }
            Thread.sleep(50);
        }
    }
}
