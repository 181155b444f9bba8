/*
 * Tests the qwerty keyboard the same way as the number keyboard, with its own open and the shared
 * press helper: keys are pressed by id, and the result intent and message view are read back. One
 * test traces a mixed entry through the caps and numbers pages. The other covers the character
 * limit, the special-character switch and password masking.
 */
package tech.i4m.project.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tech.i4m.project.keyboard.KeyboardNumbersTest.press;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import tech.i4m.project.R;

@RunWith(RobolectricTestRunner.class)
public class KeyboardQwertyTest {

    private static Activity open(final Intent intent) {
        final Activity activity = Robolectric.buildActivity(KeyboardQwerty.class, intent).setup().get();
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        return activity;
    }

    @Test
    public void returnsTypedTextWithCapsAndNumbers() {
        // A limit of 20 characters leaves room for the 10-character entry, so only the key mapping
        // is under test.
        final Activity activity = open(new KeyboardQwerty.IntentBuilder("")
                .destinationResId(R.id.inputTextView).qwertyMaxCharacters(20)
                .build(RuntimeEnvironment.getApplication()));

        // "Ab 1@x.com": caps, lower case again, space, numbers page, back to letters.
        press(activity, R.id.qwertyBtnCaps, R.id.qwertyBtnA, R.id.qwertyBtnCaps, R.id.qwertyBtnB,
                R.id.qwertyBtnSpace, R.id.qwertyBtnNumbers, R.id.qwertyBtnQ, R.id.qwertyBtnJ,
                R.id.qwertyBtnCaps, R.id.qwertyBtnX, R.id.qwertyBtnNumbers, R.id.qwertyBtnK,
                R.id.qwertyBtnEnter);

        assertTrue(activity.isFinishing());
        final Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("dataIsValid", false));
        assertEquals("Ab 1@x.com", result.getStringExtra("stringResult"));
        assertEquals(R.id.inputTextView, result.getIntExtra("destinationResId", -1));
    }

    @Test
    public void maxLengthSpecialCharactersAndPassword() {
        final Activity activity = open(new KeyboardQwerty.IntentBuilder("ab").qwertyMaxCharacters(3)
                .allowSpecialCharacters(false).inputTypePassword(true)
                .build(RuntimeEnvironment.getApplication()));

        // Password input is masked until show is pressed, and masked again on a second press.
        final EditText input = activity.findViewById(R.id.inputTextView);
        final View show = activity.findViewById(R.id.showPasswordBtn);
        assertEquals(View.VISIBLE, show.getVisibility());
        // The input type is a bit field, so the password variation is tested with a mask rather
        // than by equality.
        assertTrue((input.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0);
        show.performClick();
        assertEquals(0, input.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD);
        show.performClick();
        assertTrue((input.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0);

        // Special characters type nothing; digits still do. Four characters are one too many.
        press(activity, R.id.qwertyBtnComma, R.id.qwertyBtnNumbers, R.id.qwertyBtnA, R.id.qwertyBtnX,
                R.id.qwertyBtnW, R.id.qwertyBtnEnter);
        // The limit is checked at Enter, not per key: the entry holds four characters when the
        // message appears, since one delete below leaves the three-character "ab-" rather than
        // "ab".
        assertFalse(activity.isFinishing());
        final TextView messageView = activity.findViewById(R.id.messageTextView);
        assertEquals(View.VISIBLE, messageView.getVisibility());
        assertEquals("Maximum characters 3", messageView.getText().toString());
        // The message hides itself after a delay; idling the looper for 2 s runs that posted hide,
        // so the delay is no more than 2 s.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, messageView.getVisibility());

        press(activity, R.id.qwertyBtnDelete, R.id.qwertyBtnEnter);
        // The result keeps the starting "ab" plus the hyphen, and no comma, which shows the comma
        // key typed nothing.
        assertEquals("ab-", shadowOf(activity).getResultIntent().getStringExtra("stringResult"));
    }
}
