/*
 * Checks that the flip button on the screen settings page alternates between landscape and reverse
 * landscape, storing each choice through PersistenceManager and applying it to the activity at
 * once. It also checks that back finishes the page and starts the info menu.
 */
package tech.i4m.project.infoMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tech.i4m.project.R;
import tech.i4m.project.infoMenu.help.ScreenSettingsActivity;
import tech.i4m.project.infoMenu.main.MenuInfoActivity;
import tech.i4m.project.utils.PersistenceManager;

@RunWith(RobolectricTestRunner.class)
public class ScreenSettingsActivityTest {

    @Test
    public void flipTogglesAndStoresTheOrientation() {
        final Activity screen = Robolectric.buildActivity(ScreenSettingsActivity.class).setup().get();
        // From the default state the first click gives reverse landscape and the second returns to
        // landscape, so the flip is a two-state toggle. The stored value and the requested
        // orientation are checked after each click, so neither can lag behind the other.
        screen.findViewById(R.id.updateScreenOrientationBtn).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, PersistenceManager.getScreenOrientation(screen));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, screen.getRequestedOrientation());
        screen.findViewById(R.id.updateScreenOrientationBtn).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, PersistenceManager.getScreenOrientation(screen));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());

        // Back opens the info menu afresh.
        screen.findViewById(R.id.backBtn).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(MenuInfoActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
