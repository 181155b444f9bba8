/*
 * Tests two info menu screens, opening each one as a user would: a click on the menu starts an
 * intent, and that same intent is used to build the screen. The login test types through real
 * KeyboardQwerty activities and hands each result back to the dialog through receiveResult,
 * because the separately built keyboard's result reaches the dialog only that way. The stored
 * details are then read back through PersistenceManager. The about test pages down until the end
 * of the page starts its dialog.
 */
package tech.i4m.project.infoMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import tech.i4m.project.R;
import tech.i4m.project.infoMenu.help.AboutActivity;
import tech.i4m.project.infoMenu.help.DialogDone;
import tech.i4m.project.infoMenu.help.DialogScrollPage;
import tech.i4m.project.infoMenu.help.DialogUserLogin;
import tech.i4m.project.infoMenu.main.MenuInfoActivity;
import tech.i4m.project.keyboard.KeyboardQwerty;
import tech.i4m.project.utils.PersistenceManager;

@RunWith(RobolectricTestRunner.class)
public class MenuInfoActivityTest {

    /** Clicks a button of the info menu and opens the screen it starts. */
    private static <T extends Activity> T openFromMenu(final int buttonId, final Class<T> screen) {
        // A fresh menu is built on every call, so each screen opens from a new menu whose queue of
        // started activities is empty.
        final Activity menu = Robolectric.buildActivity(MenuInfoActivity.class).setup().get();
        menu.findViewById(buttonId).performClick();
        final Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building the screen from the intent the menu started carries along any extras the menu
        // put into it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Types on the qwerty keyboard that a field of the screen opens and hands its result back. */
    private static void type(final Activity screen, final int fieldId, final int... keyIds) {
        screen.findViewById(fieldId).performClick();
        // The field's click starts the keyboard for a result; the returned request holds the
        // intent later used to route the result back.
        final ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(KeyboardQwerty.class.getName(), request.intent.getComponent().getClassName());
        final Activity keyboard = Robolectric.buildActivity(KeyboardQwerty.class, request.intent).setup().get();
        // The keys are inflated once the keyboard's layout has been measured.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        for (final int keyId : keyIds) {
            keyboard.findViewById(keyId).performClick();
        }
        keyboard.findViewById(R.id.qwertyBtnEnter).performClick();
        // receiveResult matches the request intent to its request code and passes the keyboard's
        // result code and data to the screen's onActivityResult.
        shadowOf(screen).receiveResult(request.intent, shadowOf(keyboard).getResultCode(),
                shadowOf(keyboard).getResultIntent());
    }

    @Test
    public void aboutPagedToTheEndOpensTheEndOfPageDialogOnce() {
        final Activity about = openFromMenu(R.id.aboutBtn, AboutActivity.class);
        // Page down until the end of the page opens the end-of-page dialog.
        Intent started = null;
        // At most 50 page clicks are tried. Idling the main looper after each one runs any posted
        // scroll work, so an end-of-page check scheduled on the looper can start the dialog. If 50
        // clicks never reach the end, started stays null and the test fails.
        for (int i = 0; i < 50 && started == null; i++) {
            about.findViewById(R.id.pageBtn).performClick();
            ShadowLooper.idleMainLooper();
            started = shadowOf(about).getNextStartedActivity();
        }
        assertEquals(DialogScrollPage.class.getName(), started.getComponent().getClassName());

        // Further clicks at the end open no second dialog until the page is resumed.
        about.findViewById(R.id.pageBtn).performClick();
        assertNull(shadowOf(about).getNextStartedActivity());

        about.findViewById(R.id.backBtn).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void loginSavesTheTypedDetailsAndDeleteClearsThem() {
        final Activity login = openFromMenu(R.id.userBtn, DialogUserLogin.class);
        // B, O and B on the lower-case letter page type "bob".
        type(login, R.id.userEditText, R.id.qwertyBtnB, R.id.qwertyBtnO, R.id.qwertyBtnB);
        // The numbers key switches pages, so Q and W type 1 and 2 there, which gives the password
        // "12" checked below.
        type(login, R.id.passwordEditText, R.id.qwertyBtnNumbers, R.id.qwertyBtnQ, R.id.qwertyBtnW);
        login.findViewById(R.id.saveBtn).performClick();
        assertTrue(login.isFinishing());
        assertEquals(DialogDone.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("bob", PersistenceManager.getUsername(login));
        assertEquals("12", PersistenceManager.getPassword(login));

        // Opened again, the dialog shows the stored details; delete clears them.
        final Activity again = openFromMenu(R.id.userBtn, DialogUserLogin.class);
        // Only the user field is checked on reopening; the password field is not read back.
        assertEquals("bob", ((EditText) again.findViewById(R.id.userEditText)).getText().toString());
        again.findViewById(R.id.deleteBtn).performClick();
        // After delete, both getters return the empty string, not null.
        assertEquals("", PersistenceManager.getUsername(again));
        assertEquals("", PersistenceManager.getPassword(again));
    }
}
