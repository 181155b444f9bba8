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
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.net.DatagramSocket;
import java.util.concurrent.TimeUnit;

import tech.i4m.project.utils.PersistenceManager;

/**
 * The connection warning that every ComsActivity opens while the ECU does not answer (no ECU
 * here, so the UDP server stays DISCONNECTED).
 */
@RunWith(RobolectricTestRunner.class)
public class ComsActivityTest {

    /** The smallest screen with the coms alerts: no ComsActivity of the app is built yet. */
    public static class PlainComsActivity extends ComsActivity {
    }

    private static DatagramSocket ecuOff;

    @BeforeClass
    public static void noEcu() throws Exception {
        ecuOff = EcuStandInProcess.switchedOff();
    }

    @AfterClass
    public static void closeEcu() {
        ecuOff.close();
    }

    private static void touch(final View view, final int action, final long downTime) {
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    /** Opens the warning dialog that the screen started for a result. */
    private static Activity openWarning(final Activity screen) {
        final Intent warning = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(warning, shadowOf(screen).getNextStartedActivity());
        assertEquals(DialogComsWarning.class.getName(), warning.getComponent().getClassName());
        return Robolectric.buildActivity(DialogComsWarning.class, warning).setup().get();
    }

    @Test
    public void holdingCancelMutesWarningsForFiveMinutes() {
        final Activity screen = Robolectric.buildActivity(PlainComsActivity.class).setup().get();
        final ShadowActivity.IntentForResult request = shadowOf(screen).peekNextStartedActivityForResult();
        final Activity warning = openWarning(screen);

        warning.findViewById(R.id.openWifiBtn).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(warning).getNextStartedActivity().getAction());

        final View cancel = warning.findViewById(R.id.cancelBtn);
        final long downTime = SystemClock.uptimeMillis();
        touch(cancel, MotionEvent.ACTION_DOWN, downTime);
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        touch(cancel, MotionEvent.ACTION_UP, downTime);
        assertTrue(warning.isFinishing());
        final Intent shutUpIntent = shadowOf(warning).getNextStartedActivity();
        assertEquals(DialogComsShutUp.class.getName(), shutUpIntent.getComponent().getClassName());
        assertTrue((shutUpIntent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);

        final Activity shutUp = Robolectric.buildActivity(DialogComsShutUp.class, shutUpIntent).setup().get();
        shutUp.findViewById(R.id.shutUpBtn).performClick();
        assertTrue(shutUp.isFinishing());
        // The result is forwarded past the finished warning to the screen that opened it.
        final long before = System.currentTimeMillis();
        shadowOf(screen).receiveResult(request.intent, shadowOf(shutUp).getResultCode(), shadowOf(shutUp).getResultIntent());
        final long after = System.currentTimeMillis();

        final long muteUntil = PersistenceManager.getComsWarningDisabledTimeUtcMillis(screen);
        assertTrue(muteUntil >= before + 300_000 && muteUntil <= after + 300_000);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void tapOnCancelRetriesAfterFiveSeconds() {
        final Activity screen = Robolectric.buildActivity(PlainComsActivity.class).setup().get();
        final ShadowActivity.IntentForResult request = shadowOf(screen).peekNextStartedActivityForResult();
        final Activity warning = openWarning(screen);

        final View cancel = warning.findViewById(R.id.cancelBtn);
        final long downTime = SystemClock.uptimeMillis();
        touch(cancel, MotionEvent.ACTION_DOWN, downTime);
        touch(cancel, MotionEvent.ACTION_UP, downTime);
        assertTrue(warning.isFinishing());
        assertEquals(null, shadowOf(warning).getNextStartedActivity());
        assertFalse(shadowOf(warning).getResultIntent().getBooleanExtra("shutup", true));
        shadowOf(screen).receiveResult(request.intent, shadowOf(warning).getResultCode(), shadowOf(warning).getResultIntent());
        assertEquals(0L, PersistenceManager.getComsWarningDisabledTimeUtcMillis(screen));

        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(null, shadowOf(screen).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        openWarning(screen);
    }
}
