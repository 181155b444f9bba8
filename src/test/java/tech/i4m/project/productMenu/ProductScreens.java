/*
 * Fills a product screen's field the way a user would. Fields that open the numbers keyboard are
 * handed to MachineScreens.type, while qwerty fields are typed key by key here and the keyboard's
 * result is delivered back to the screen.
 */
package tech.i4m.project.productMenu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tech.i4m.project.machineMenu.MachineScreens.app;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import tech.i4m.project.R;
import tech.i4m.project.keyboard.KeyboardQwerty;
import tech.i4m.project.machineMenu.MachineScreens;

/**
 * The product screens' fields as a user fills them, on the keyboard each field opens (the rest of
 * the driving is MachineScreens').
 */
final class ProductScreens {

    private ProductScreens() {
    }

    /**
     * Taps the field and types the text on the keyboard it opens: digits and '.' on the numbers
     * keyboard, lower-case letters on the qwerty keyboard, whose answer goes back to the screen.
     */
    static void type(Activity screen, int fieldId, String text) {
        screen.findViewById(fieldId).performClick();
        // The started intent is only peeked here, so MachineScreens.type can still take it from
        // the queue itself.
        if (!shadowOf(app()).peekNextStartedActivity().getComponent().getClassName().equals(KeyboardQwerty.class.getName())) {
            MachineScreens.type(screen, text);
            return;
        }
        final Intent intent = shadowOf(app()).getNextStartedActivity();
        final Activity keyboard = Robolectric.buildActivity(KeyboardQwerty.class, intent).setup().get();
        // Lets the work the keyboard posted during setup run before any key is pressed.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        // One delete per character of the starting text empties the field before typing begins.
        for (int i = intent.getStringExtra("stringToEdit").length(); i > 0; i--) {
            keyboard.findViewById(R.id.qwertyBtnDelete).performClick();
        }
        for (final char c : text.toCharArray()) {
            // Each character maps to the button id "qwertyBtn" plus its upper-case form; a
            // character with no such button finds no view, and the click fails.
            keyboard.findViewById(keyboard.getResources().getIdentifier("qwertyBtn" + Character.toUpperCase(c), "id",
                    keyboard.getPackageName())).performClick();
        }
        keyboard.findViewById(R.id.qwertyBtnEnter).performClick();
        // A keyboard that stays open has rejected the text, and the test stops here.
        assertTrue("keyboard refused " + text, keyboard.isFinishing());
        // The result is returned under the original intent so the screen treats it as the answer
        // to its own request, and the looper then runs the screen's handling.
        shadowOf(screen).receiveResult(intent, shadowOf(keyboard).getResultCode(), shadowOf(keyboard).getResultIntent());
        ShadowLooper.idleMainLooper();
    }
}
