package tech.i4m.project.productMenu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import tech.i4m.project.R;
import tech.i4m.project.keyboard.KeyboardNumbers;
import tech.i4m.project.keyboard.KeyboardQwerty;

/**
 * Drives the product screens as a user does: taps, the keyboards they open, the screens they start.
 */
final class ProductScreens {

    private static final int[] DIGITS = {R.id.numbersBtn0, R.id.numbersBtn1, R.id.numbersBtn2, R.id.numbersBtn3,
            R.id.numbersBtn4, R.id.numbersBtn5, R.id.numbersBtn6, R.id.numbersBtn7, R.id.numbersBtn8, R.id.numbersBtn9};

    private ProductScreens() {
    }

    /** Taps the view, then starts the screen of the given class that the tap (or an earlier one) started. */
    static <T extends Activity> T tapAndOpen(final Activity from, final int viewId, final Class<T> screen) {
        from.findViewById(viewId).performClick();
        return open(screen);
    }

    /** Starts the last started screen of the given class; screens started meanwhile (e.g. coms warnings) are passed over. */
    static <T extends Activity> T open(final Class<T> screen) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(screen.getName())) {
                final T activity = Robolectric.buildActivity(screen, intent).setup().get();
                ShadowLooper.idleMainLooper();
                return activity;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    /** A short tap on a button that handles touches itself (tap vs 2.5 s hold). */
    static void tap(final Activity activity, final int viewId) {
        final View view = activity.findViewById(viewId);
        final long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The keyboard the screen started for a result (a coms warning started meanwhile is passed over). */
    static Intent keyboardIntent(final Activity screen) {
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(screen).getNextStartedActivityForResult()) != null) {
            if (started.intent.getComponent().getClassName().startsWith(KeyboardNumbers.class.getPackage().getName())) {
                return started.intent;
            }
        }
        throw new AssertionError("no keyboard started");
    }

    /**
     * Taps the field, clears the text the keyboard it opens starts with, types the text (digits and
     * '.', or lower-case letters), presses Enter and hands the keyboard's answer back to the screen.
     */
    static void type(final Activity screen, final int fieldId, final String text) {
        screen.findViewById(fieldId).performClick();
        final Intent intent = keyboardIntent(screen);
        final boolean numbers = intent.getComponent().getClassName().equals(KeyboardNumbers.class.getName());
        final Class<? extends Activity> keyboardClass = numbers ? KeyboardNumbers.class : KeyboardQwerty.class;
        final Activity keyboard = Robolectric.buildActivity(keyboardClass, intent).setup().get();
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        for (int i = intent.getStringExtra("stringToEdit").length(); i > 0; i--) {
            press(keyboard, numbers ? R.id.numbersBtnDelete : R.id.qwertyBtnDelete);
        }
        for (final char c : text.toCharArray()) {
            press(keyboard, numbers ? (c == '.' ? R.id.numbersBtnPoint : DIGITS[c - '0'])
                    : keyboard.getResources().getIdentifier("qwertyBtn" + Character.toUpperCase(c), "id",
                    keyboard.getPackageName()));
        }
        press(keyboard, numbers ? R.id.numbersBtnEnter : R.id.qwertyBtnEnter);
        assertTrue("keyboard refused " + text, keyboard.isFinishing());
        shadowOf(screen).receiveResult(intent, shadowOf(keyboard).getResultCode(), shadowOf(keyboard).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private static void press(final Activity keyboard, final int id) {
        keyboard.findViewById(id).performClick();
    }

    static String text(final Activity activity, final int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** Waits up to 15 s, running what the UDP threads post to the main looper meanwhile. */
    static void waitFor(final String what, final BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 15_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not within 15 s: " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
