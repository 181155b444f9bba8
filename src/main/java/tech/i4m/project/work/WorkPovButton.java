/*
 * Material button whose top icon shows the selected point of view, with a separate icon for each
 * view when the map is disabled; setState draws the state that WorkPovButtonUseCase computes.
 */
package tech.i4m.project.work;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

import tech.i4m.project.R;

public class WorkPovButton extends MaterialButton {

    public WorkPovButton(Context context) {
        super(context);
    }

    public WorkPovButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorkPovButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the top drawable slot is set, and the zeros leave the start, end and bottom slots
     * empty. Each call replaces the previous icon, so repeating a state just redraws the same
     * image.
     */
    public void setState(WorkPovButtonState povButtonState) {
        switch (povButtonState) {
            case OVERHEAD_SELECTED_MAP_ENABLED:
                setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.resized_work_pov_2d_selected_map_enabled, 0, 0);
                break;
            case PERSPECTIVE_SELECTED_MAP_ENABLED:
                setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.resized_work_pov_3d_selected_map_enabled, 0, 0);
                break;
            case MAP_SELECTED:
                setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.resized_work_pov_map_selected, 0, 0);
                break;
            case OVERHEAD_SELECTED_MAP_DISABLED:
                setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.resized_work_pov_2d_selected_map_disabled, 0, 0);
                break;
            case PERSPECTIVE_SELECTED_MAP_DISABLED:
                setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.resized_work_pov_3d_selected_map_disabled, 0, 0);
                break;
            // All five states are handled above, so this branch only keeps the current icon if a
            // state without a case reaches it.
            default:
                break;
        }
    }
}
