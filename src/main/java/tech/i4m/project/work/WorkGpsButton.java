/*
 * Shows GPS status on the work screen. setGpsState picks the icons and visibility for each state
 * and keeps a matching work message, which callers read back through getWorkMessage.
 */
package tech.i4m.project.work;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.button.MaterialButton;

import tech.i4m.project.R;

public class WorkGpsButton extends MaterialButton {

    /**
     * Null while GPS is OK and before any state has been set.
     */
    private WorkMessage workMessage = null;

    public WorkGpsButton(Context context) {
        super(context);
    }

    public WorkGpsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorkGpsButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A work message is stored while the GPS is not OK, otherwise null
     */
    public WorkMessage getWorkMessage() {
        return workMessage;
    }

    /**
     * Updates the icon, visibility and stored work message for the given GPS state.
     */
    public void setGpsState(GpsState gpsState) {
        // gpsState must not be null, since switching on a null enum throws NullPointerException.
        switch (gpsState) {
            case LOADING:
                // The GPS icon goes on the left and a status icon on the right: an hourglass here,
                // a red alert for not connected.
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.resized_gps, 0, R.drawable.resized_hourglass, 0);
                setVisibility(View.VISIBLE);
                workMessage = new WorkMessage(WorkMessageType.GPS_STATUS, WorkMessageDescriptions.gpsLoading());
                break;
            case NOT_CONNECTED:
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.resized_gps, 0, R.drawable.resized_alert_small_red2, 0);
                setVisibility(View.VISIBLE);
                workMessage = new WorkMessage(WorkMessageType.GPS_STATUS, WorkMessageDescriptions.gpsNotConnected());
                break;
            case OK:
                // GONE removes the button from the layout, and clearing the message keeps a stale
                // GPS message from being reported.
                setVisibility(View.GONE);
                workMessage = null;
                break;
        }
    }
}
