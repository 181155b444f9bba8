/*
 * Checks the quick-start tips dialog's two ways out: both buttons finish the activity, but only
 * the don't-show-again button turns off the stored flag that PersistenceManager reports.
 */
package tech.i4m.project;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tech.i4m.project.utils.PersistenceManager;

@RunWith(RobolectricTestRunner.class)
public class DialogQuickStartInfoTest {

    @Test
    public void dontShowAgainClearsTheFlagAndDoneKeepsIt() {
        Activity tips = Robolectric.buildActivity(DialogQuickStartInfo.class).setup().get();
        tips.findViewById(R.id.doneBtn).performClick();
        assertTrue(tips.isFinishing());
        assertTrue(PersistenceManager.getFlagShowQuickStartInfo(tips));

        // A second, fresh activity is built so this click starts from the state the first one
        // left, where the flag was still set; the false below is therefore a change made by this
        // button alone.
        tips = Robolectric.buildActivity(DialogQuickStartInfo.class).setup().get();
        tips.findViewById(R.id.dontShowAgainBtn).performClick();
        assertTrue(tips.isFinishing());
        assertFalse(PersistenceManager.getFlagShowQuickStartInfo(tips));
    }
}
