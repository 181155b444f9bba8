/*
 * Material button whose enable and disable helpers change both its clickable state and its
 * background tint. Enabled uses the semitransparent white tint and disabled the semitransparent
 * grey, so its look follows whether it can be pressed.
 */
package tech.i4m.project.work;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;

import tech.i4m.project.R;

public class WorkButton extends MaterialButton {
    public WorkButton(Context context) {
        super(context);
    }

    public WorkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorkButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void enable() {
        setEnabled(true);
        setBackgroundTintList(ContextCompat.getColorStateList(getContext(), R.color.semitransparentWhite));
    }

    public void disable() {
        setEnabled(false);
        setBackgroundTintList(ContextCompat.getColorStateList(getContext(), R.color.semitransparentGrey));
    }
}
