/*
 * Exercises the number keyboard through intents made by its IntentBuilder, pressing keys by view
 * id and reading the shown message and the result intent. Enter on an invalid entry keeps the
 * activity open and shows a message. A valid entry finishes it with RESULT_OK and the extras
 * dataIsValid, stringResult and destinationResId, while Cancel finishes with dataIsValid false.
 * open and press are package-visible, and KeyboardQwertyTest reuses press.
 */
package tech.i4m.project.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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
public class KeyboardNumbersTest {

    /** Opens the keyboard from its own IntentBuilder and lets it inflate the keys. */
    static Activity open(final Intent intent) {
        final Activity activity = Robolectric.buildActivity(KeyboardNumbers.class, intent).setup().get();
        // Idling the looper for 10 ms lets the keys be inflated after layout, so findViewById
        // finds them.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        return activity;
    }

    static void press(final Activity activity, final int... ids) {
        for (final int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    private static String message(final Activity activity) {
        final TextView messageView = activity.findViewById(R.id.messageTextView);
        // A hidden message counts as no message, so stale text left in an invisible view cannot
        // satisfy an assertion.
        return messageView.getVisibility() == View.VISIBLE ? messageView.getText().toString() : "";
    }

    @Test
    public void rejectsValuePastMaximumThenReturnsValidOne() {
        final Intent intent = new KeyboardNumbers.IntentBuilder("")
                .destinationResId(R.id.inputTextView)
                .numberMinValue(0).numberMaxValue(100).build(RuntimeEnvironment.getApplication());
        final Activity activity = open(intent);

        // From the empty start value, 1, 5 and 0 give 150, which is over the maximum of 100, so
        // Enter refuses it. Delete then drops the last digit to leave 15, which passes.
        press(activity, R.id.numbersBtn1, R.id.numbersBtn5, R.id.numbersBtn0, R.id.numbersBtnEnter);
        assertFalse(activity.isFinishing());
        assertEquals("Maximum is 100", message(activity));

        press(activity, R.id.numbersBtnDelete, R.id.numbersBtnEnter);
        assertTrue(activity.isFinishing());
        final Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default of false means this passes only if the extra is present and true.
        assertTrue(result.getBooleanExtra("dataIsValid", false));
        assertEquals("15", result.getStringExtra("stringResult"));
        assertEquals(R.id.inputTextView, result.getIntExtra("destinationResId", -1));
    }

    @Test
    public void boundsDecimalsAndNegative() {
        // Minimum, the negative key toggling the sign, and an empty entry.
        Activity activity = open(new KeyboardNumbers.IntentBuilder("5").numberAllowNegative(true)
                .numberMinValue(-2.5).numberMaxValue(10).build(RuntimeEnvironment.getApplication()));
        // The start value "5" negated is -5, which is below the minimum of -2.5; the message shows
        // the minimum as -2.5.
        press(activity, R.id.numbersBtnNegative, R.id.numbersBtnEnter);
        assertEquals("Minimum is -2.5", message(activity));
        // The two deletes remove the digit and then the sign, leaving an empty entry.
        press(activity, R.id.numbersBtnDelete, R.id.numbersBtnDelete, R.id.numbersBtnEnter);
        assertEquals("Enter a number, or Cancel", message(activity));
        // A lone minus is no number: Enter leaves it to be finished.
        press(activity, R.id.numbersBtnNegative, R.id.numbersBtnEnter);
        assertFalse(activity.isFinishing());
        // From the lone "-", the negative key toggles the sign off and 2 gives "2". The three
        // further presses go to -2, 2 and -2, so Enter returns "-2".
        press(activity, R.id.numbersBtnNegative, R.id.numbersBtn2, R.id.numbersBtnNegative,
                R.id.numbersBtnNegative, R.id.numbersBtnNegative, R.id.numbersBtnEnter);
        assertEquals("-2", shadowOf(activity).getResultIntent().getStringExtra("stringResult"));

        // Decimals: one point only, a leading zero added, too many places refused, a trailing
        // point dropped; no negative key when not allowed.
        activity = open(new KeyboardNumbers.IntentBuilder("").numberAllowDecimal(true).numberMaxDecimals(2)
                .build(RuntimeEnvironment.getApplication()));
        // When negatives are not allowed, the negative key shows empty text, and pressing it below
        // types nothing.
        assertEquals("", ((TextView) activity.findViewById(R.id.numbersBtnNegative)).getText().toString());
        press(activity, R.id.numbersBtnPoint, R.id.numbersBtn1, R.id.numbersBtnPoint, R.id.numbersBtn2,
                R.id.numbersBtn3, R.id.numbersBtnNegative, R.id.numbersBtnEnter);
        assertEquals("Maximum decimal places 2", message(activity));
        press(activity, R.id.numbersBtnDelete, R.id.numbersBtnDelete, R.id.numbersBtnDelete,
                R.id.numbersBtnPoint, R.id.numbersBtnEnter);
        // After the deletes and the extra point, the entry is "0." and Enter returns it with the
        // trailing point dropped.
        assertEquals("0", shadowOf(activity).getResultIntent().getStringExtra("stringResult"));

        // No point key without decimals; cancel returns no valid data.
        activity = open(new KeyboardNumbers.IntentBuilder("7").build(RuntimeEnvironment.getApplication()));
        // Cancel discards whatever was typed, including the point press that added nothing.
        press(activity, R.id.numbersBtnPoint, R.id.numbersBtn1, R.id.numbersBtnCancel);
        assertTrue(activity.isFinishing());
        // The default of true means this passes only if the extra is present and false.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("dataIsValid", true));
    }
}
