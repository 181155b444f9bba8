package tech.i4m.project.work;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import tech.i4m.project.R;

/**
 * The two demos, which run without an ECU: the sample coverage and the bundled rate map, drawn by
 * the host's GL thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoftwareGles.class)
public class WorkDemoActivityTest {

    /** Starts the screen's renderer as the GL thread would and draws a frame. */
    private static GLSurfaceView.Renderer draw(Activity demo) {
        GLSurfaceView view = demo.findViewById(R.id.myView);
        GLSurfaceView.Renderer renderer = GlHost.rendererOf(view);
        GlHost.start(renderer, view.getWidth(), view.getHeight());
        GlHost.frame(renderer);
        return renderer;
    }

    @Test
    public void manualRateDemoDrawsTheSampleCoverageAndItsMenuOpensHelp() {
        FragmentActivity demo = Robolectric.buildActivity(WorkDemoManualRateActivity.class).setup().get();
        GLSurfaceView view = demo.findViewById(R.id.myView);
        draw(demo);
        // The map view frames the sample's five lanes; the middle one runs through the centre.
        int[] centre = SoftwareGles.pixel(view.getWidth() / 2, view.getHeight() / 2);
        assertArrayEquals(new int[]{128, 218, 255}, Arrays.copyOf(centre, 3));

        demo.findViewById(R.id.wsMenuButton).performClick();
        ShadowLooper.idleMainLooper();
        Dialog menu = ((DialogFragment) demo.getSupportFragmentManager().findFragmentByTag("WorkMenuDialogFragment")).getDialog();
        menu.findViewById(R.id.wsmHelpButton).performClick();
        assertEquals(WorkHelpActivity.class.getName(), shadowOf(demo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void variableRateDemoShowsTheRateOfATappedZone() {
        Activity demo = Robolectric.buildActivity(WorkDemoVariableRateActivity.class).setup().get();
        GLSurfaceView view = demo.findViewById(R.id.myView);
        GLSurfaceView.Renderer renderer = draw(demo);

        // A tap on the east half of the map, the 100 kg/ha zone; the rate is read on the next frame.
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() * 0.75f;
        float y = view.getHeight() * 0.5f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        GlHost.frame(renderer);
        ShadowLooper.idleMainLooper();

        assertEquals("100 kg/ha", ((TextView) demo.findViewById(R.id.wsControlValueTextView)).getText().toString());
    }
}
