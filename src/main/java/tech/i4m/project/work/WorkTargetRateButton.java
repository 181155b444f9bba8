/*
 * Material button that shows the target rate, or a fixed overlap label while coverage is
 * overlapping.
 */
package tech.i4m.project.work;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

import java.util.Objects;

public class WorkTargetRateButton extends MaterialButton {

    private static final String OVERLAPPING_TEXT = "Cover";

    public WorkTargetRateButton(Context context) {
        super(context);
    }

    public WorkTargetRateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorkTargetRateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Text is set only when it would change; for example, updateText(120, false) on a button
     * already showing "120" does nothing, while updateText(120, true) switches it to the overlap
     * label.
     */
    public void updateText(int targetRate, boolean isCoverageOverlapping) {
        String currentText = (String) getText();
        String targetRateText = String.valueOf(targetRate);

        // While coverage overlaps, the rate is ignored, so a rate change does not appear until the
        // overlap ends.
        if (isCoverageOverlapping && ! Objects.equals(currentText, OVERLAPPING_TEXT)) {
            setText(OVERLAPPING_TEXT);
        } else if (! isCoverageOverlapping && ! Objects.equals(currentText, targetRateText)) {
            setText(targetRateText);
        }
    }
}
