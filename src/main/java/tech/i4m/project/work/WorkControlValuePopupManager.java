/*
 * Shows a control value as a whole-number kg/ha label that hides itself after 2 s. One shared hide
 * runnable is removed before each repost, so repeated calls restart the 2 s timer.
 */
package tech.i4m.project.work;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormat;

public class WorkControlValuePopupManager {

    /**
     * A Handler made without a looper binds to the constructing thread's looper, so both the show
     * and hide posts run on that thread.
     */
    private final Handler handler = new Handler();
    private final TextView controlValueTextView;
    /**
     * A single instance is kept so removeCallbacks can find and cancel a pending hide.
     */
    private final Runnable hideTextViewRunnable = this::hideControlValue;

    public WorkControlValuePopupManager(TextView controlValueTextView) {
        this.controlValueTextView = controlValueTextView;
    }

    public void showControlValue(double controlValue) {
        // cancel any pending hide so the value stays visible for the full delay
        handler.removeCallbacks(hideTextViewRunnable);
        // The "#" pattern drops decimals with half-even rounding, so 152.6 shows as "153 kg/ha"
        // and 152.5 as "152 kg/ha".
        DecimalFormat noDecimalFormat = new DecimalFormat("#");
        String controlValueWithNoDecimals = noDecimalFormat.format(controlValue);
        String controlValueDisplayString = controlValueWithNoDecimals + " kg/ha";
        Runnable showTextViewRunnable = () -> {
            // update the text display before showing the text view
            controlValueTextView.setText(controlValueDisplayString);
            controlValueTextView.setVisibility(View.VISIBLE);
        };
        handler.post(showTextViewRunnable);
        handler.postDelayed(hideTextViewRunnable,2000);
    }

    public void hideControlValue() {
        controlValueTextView.setVisibility(View.GONE);
    }

    /**
     * Cancels a pending hide, for example when the owner goes away, so it does not run later.
     */
    public void removeCallbacks() {
        handler.removeCallbacks(hideTextViewRunnable);
    }
}
