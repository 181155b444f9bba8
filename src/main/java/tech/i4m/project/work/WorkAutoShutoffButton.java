/*
 * Material button showing the auto shutoff mode: an "on" icon above "Shutoff" when enabled,
 * otherwise an "off" icon above "Overlap". WorkActivity drives it from the view model's flag.
 */
package tech.i4m.project.work;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

import tech.i4m.project.R;

public class WorkAutoShutoffButton extends MaterialButton {
    public WorkAutoShutoffButton(Context context) {
        super(context);
    }

    public WorkAutoShutoffButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorkAutoShutoffButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the top drawable is set, which clears any left, right or bottom icons.
     */
    public void setAutoShutoffEnabled(boolean autoShutoffEnabled) {
        if (autoShutoffEnabled) {
            setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.resized_shutoff_on, 0, 0);
            setText("Shutoff");
        } else {
            setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.resized_shutoff_off, 0, 0);
            setText("Overlap");
        }
    }
}
