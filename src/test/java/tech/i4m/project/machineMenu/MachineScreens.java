/*
 * Shared helpers that drive the machine-menu screens through Robolectric the way a user does. A
 * real button click records a started intent, and opened or click then builds the next activity
 * from that intent, so its extras are the app's own. host must run before a test's first screen:
 * it brings up the process lifecycle and the UDP server, and it clears Globals.ecuSettingsData,
 * which machine and waitFor later read. Replies that come over UDP are awaited with waitFor, which
 * pumps the main looper. feed instead hands settings JSON to a screen directly, with no network
 * involved.
 */
package tech.i4m.project.machineMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import tech.i4m.project.R;
import tech.i4m.project.ecu.EcuMachineData;
import tech.i4m.project.ecu.EcuSettingsDataObserver;
import tech.i4m.project.keyboard.KeyboardNumbers;
import tech.i4m.project.udp.UdpRxHandlerSettings;
import tech.i4m.project.udp.UdpServer;
import tech.i4m.project.utils.Globals;
import tech.i4m.project.utils.PersistenceManager;

/**
 * Drives the machine menu's screens as a user does: a click on a real button, then the screen it
 * started, set up from the app's own intent.
 */
public final class MachineScreens {

    /**
     * Button ids indexed by digit value, so type maps a character c to DIGITS[c - '0']. Any
     * character other than '.', '-' or '0'..'9' gives an index outside the array and throws.
     */
    private static final int[] DIGITS = {R.id.numbersBtn0, R.id.numbersBtn1, R.id.numbersBtn2,
            R.id.numbersBtn3, R.id.numbersBtn4, R.id.numbersBtn5, R.id.numbersBtn6, R.id.numbersBtn7,
            R.id.numbersBtn8, R.id.numbersBtn9};

    private MachineScreens() {
    }

    /**
     * Static, so it stays true across every test in the same JVM once foreground has set it.
     */
    private static boolean processLifecycleStarted;

    /**
     * The host's part, with the app in the foreground. The process lifecycle is set going once per
     * run: it outlives a test's application, and set going again it steps back to CREATED, which
     * stops the app's UDP server (I4mApplication.onStop) with no start to follow. The server is
     * started as the app's start does (a no-op while it runs), whatever test ran before.
     */
    public static void foreground() {
        if (!processLifecycleStarted) {
            processLifecycleStarted = true;
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        }
        UdpServer.getInstance().start();
    }

    /**
     * {@link #foreground()}, no settings yet, and the app's own mute on the connection warning,
     * which is not under test here.
     */
    public static void host() {
        foreground();
        // Cleared so that waitFor holds until this test's ECU has sent settings, instead of
        // passing on values an earlier test left in Globals.
        Globals.ecuSettingsData = null;
        PersistenceManager.putComsWarningDisabledTimeUtcMillis(app(), Long.MAX_VALUE);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static <T extends Activity> T start(Class<T> screen) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // returned screen is resumed and its views exist.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The screen the last click started, set up from that click's intent. */
    public static <T extends Activity> ActivityController<T> opened(Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so each click's screen can be
        // opened only once. A second call for the same click finds null and fails the assert.
        final Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " was not started", intent);
        // Compares the class named in the intent, so a click that started some other screen fails
        // here rather than building the wrong one.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * Returns only the activity. Tests that must later pause, stop or restart a screen call opened
     * themselves to keep its controller.
     */
    public static <T extends Activity> T click(Activity screen, int buttonId, Class<T> next) {
        screen.findViewById(buttonId).performClick();
        return opened(next).get();
    }

    /**
     * Types on the numbers keyboard the last click opened (clearing what it was given first),
     * presses Enter and hands the keyboard's result back to the screen that launched it.
     */
    public static void type(Activity screen, String keys) {
        final Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("keyboard was not started", intent);
        assertEquals(KeyboardNumbers.class.getName(), intent.getComponent().getClassName());
        final Activity keyboard = Robolectric.buildActivity(KeyboardNumbers.class, intent).setup().get();
        // Advances the main looper's clock by 10 ms and runs what falls due, so delayed work the
        // keyboard posted on start is done before the first key press.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        // The keyboard starts with the stringToEdit text, and one Delete per character empties it.
        // For example, a given "0.0" takes three presses before typing begins.
        final String given = intent.getStringExtra("stringToEdit");
        for (int i = 0; i < given.length(); i++) {
            keyboard.findViewById(R.id.numbersBtnDelete).performClick();
        }
        for (final char key : keys.toCharArray()) {
            // '.' and '-' have keys of their own, and each digit goes through DIGITS. For example,
            // "12.5" presses 1, 2, point, 5.
            final int id = key == '.' ? R.id.numbersBtnPoint : key == '-' ? R.id.numbersBtnNegative : DIGITS[key - '0'];
            keyboard.findViewById(id).performClick();
        }
        keyboard.findViewById(R.id.numbersBtnEnter).performClick();
        // Enter finishes the keyboard only for a value it accepts, so a refused entry stops the
        // test here.
        assertTrue("keyboard refused " + keys, keyboard.isFinishing());
        // ECU updates the screen took in while the keyboard was open come first, as on a device.
        ShadowLooper.idleMainLooper();
        // Passing the keyboard's own start intent lets the screen match the result to its request.
        // The result code and data are the ones the keyboard set on Enter.
        shadowOf(screen).receiveResult(intent, shadowOf(keyboard).getResultCode(), shadowOf(keyboard).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /**
     * As {@link #type(Activity, String)}, with the screen stopped while the keyboard covers it and
     * restarted after it closes (the result comes back as the screen starts).
     */
    public static void type(ActivityController<? extends Activity> screen, String keys) {
        screen.pause().stop();
        type(screen.get(), keys);
        // restart then resume runs onRestart, onStart and onResume in device order, and the idle
        // after it runs what those callbacks posted.
        screen.restart().resume();
        ShadowLooper.idleMainLooper();
    }

    /** A short tap: finger down, then up 100 ms later. */
    public static void tap(View view) {
        final long down = SystemClock.uptimeMillis();
        // Both events share one down time, and the up event is stamped 100 ms later at the same
        // point (0, 0), with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** A user's drag of the bar to a value: touch, move, lift. */
    public static void drag(SeekBar bar, int progress) {
        // The listener is called by hand around setProgress, since setProgress alone reports the
        // change as not from the user. The start and stop calls frame it as a touch would.
        final SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    /** A settings JSON through the handler the settings screens attach to the UDP server. */
    public static void feed(Activity screen, String json) {
        final byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        // Works only for screens that implement EcuSettingsDataObserver; any other screen throws
        // ClassCastException here. The message is handled on the test thread, and the idle then
        // runs anything it posted to the main thread.
        new UdpRxHandlerSettings((EcuSettingsDataObserver) screen).handleUdpMessage(bytes, bytes.length);
        ShadowLooper.idleMainLooper();
    }

    /** Machine values of the last settings JSON the app took in. */
    public static EcuMachineData machine() {
        // Throws NullPointerException until some settings have arrived after host cleared them.
        // Inside waitFor, the null check runs before the condition and guards it.
        return Globals.ecuSettingsData.getEcuMachineData();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static int textColor(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getCurrentTextColor();
    }

    public static int rightIcon(Activity screen, int buttonId) {
        // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right icon, and
        // the shadow gives the resource id it was built from.
        return shadowOf(((TextView) screen.findViewById(buttonId)).getCompoundDrawables()[2]).getCreatedFromResId();
    }

    /** Runs what the UDP threads posted to the screens until the condition holds (15 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline uses wall-clock time because replies arrive on UDP threads in real time,
        // while the main looper only moves when idled.
        final long end = System.currentTimeMillis() + 15_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            // The null check comes first, so a condition may call machine() freely. A condition
            // that is always true therefore waits only for the first settings.
            if (Globals.ecuSettingsData != null && condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not within 15 s: " + what);
            }
            try {
                // A 50 ms pause between polls gives the UDP threads time to work; 15 s is thus
                // about 300 rounds.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
