/*
 * Material button that shows whether spreading is on through its top icon and background tint.
 */
package tech.i4m.project.work;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;

import tech.i4m.project.R;

public class WorkSpreadButton extends MaterialButton {

    public WorkSpreadButton(Context context) {
        super(context);
    }

    public WorkSpreadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorkSpreadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each branch sets both the icon and the tint, so the button never mixes the two looks. The
     * tint is loaded as a colour state list through ContextCompat.
     */
    public void setIsSpreading(boolean isSpreading) {
        if(isSpreading) {
            // The zeros clear the start, end and bottom drawable slots, leaving only the top icon.
            setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.resized_tick_black, 0, 0);
            setBackgroundTintList(ContextCompat.getColorStateList(getContext(), R.color.semitransparentGreen));
        }
        else {
            setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.resized_cross, 0, 0);
            setBackgroundTintList(ContextCompat.getColorStateList(getContext(), R.color.semitransparentWhite));
        }
    }
}
