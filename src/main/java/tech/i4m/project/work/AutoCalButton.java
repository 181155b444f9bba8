/*
 * Shows the autocalibration status as a Material button. Each call to update picks a right-hand
 * icon for the given AutoCalState and builds a matching status WorkMessage, which the caller then
 * fetches with getWorkMessage. Disabled states show a cross and ready-but-paused states a tick.
 * Capture stages show pie1 to pie5, a normal new result shows pie6, and flagged results show a red
 * alert. The previous state is kept between calls so that entering the loadcells-off state
 * schedules a single delayed hide.
 */
package tech.i4m.project.work;

import static tech.i4m.project.work.WorkMessageDescriptions.*;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.button.MaterialButton;

import tech.i4m.project.R;

public class AutoCalButton extends MaterialButton
{
    /**
     * Message built by the latest update call; null until update has run once.
     */
    private WorkMessage workMessage = null;
    /**
     * State passed to the previous update call, compared against on the next one; null before the
     * first call.
     */
    private AutoCalState currentAutoCalState = null;

    public AutoCalButton(Context context)
    {
        super(context);
    }

    public AutoCalButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AutoCalButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the same object until the next update replaces it.
     */
    public WorkMessage getWorkMessage()
    {
        return workMessage;
    }

    /**
     * Takes the new cal first and the old cal second, while the description helpers take them in
     * the opposite order, old then new. Only the capture and result cases use the two cal values.
     * A null state throws NullPointerException at the switch, leaving both fields as they were.
     */
    public void update(AutoCalState autoCalState, double newAutoCalResult, double oldAutoCalResult)
    {
        switch (autoCalState)
        {
            case DISABLED_AUTOCAL_TURNED_OFF:
                // The resource ids fill the left, top, right and bottom slots, with 0 meaning no
                // drawable, so only a right-hand icon is drawn, at its intrinsic size.
                setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.resized_cross,  0);
                workMessage = new WorkMessage(WorkMessageType.AUTOCAL_STATUS, autoCalTurnedOff());
                break;

            case DISABLED_LOADCELLS_TURNED_OFF:
                setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.resized_cross,  0);
                // Hide the button a while after the loadcells are first reported as off
                if (currentAutoCalState != AutoCalState.DISABLED_LOADCELLS_TURNED_OFF)
                {
                    // A handler on the main looper runs the hide on the UI thread 15000 ms later,
                    // whichever thread called update. The check above keeps repeated updates in
                    // this state from posting more hides.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(() -> this.setVisibility(View.GONE), 15000);
                }
                workMessage = new WorkMessage(WorkMessageType.AUTOCAL_STATUS, autoCalLoadcellsTurnedOff());
                break;

            case DISABLED_LOADCELLS_NOT_CALIBRATED:
                setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.resized_cross,  0);
                workMessage = new WorkMessage(WorkMessageType.AUTOCAL_STATUS, autoCalLoadcellsNotCalibrated());
                break;

            case READY_PAUSED_IMPLEMENT_IS_OFF:
                setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.resized_tick, 0);
                workMessage = new WorkMessage(WorkMessageType.AUTOCAL_STATUS, autoCalReadyPausedImplementOff());
                break;

            case READY_PAUSED_OVERLAP_SHUTOFF:
                setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.resized_tick, 0);
                workMessage = new WorkMessage(WorkMessageType.AUTOCAL_STATUS, autoCalReadyPausedOverlapShutoff());
                break;

            case READY_PAUSED_TARGET_IS_ZERO:
                setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.resized_tick, 0);
                workMessage = new WorkMessage(WorkMessageType.AUTOCAL_STATUS, autoCalReadyPausedTargetIsZero());
                break;

            case READY_PAUSED_ACTUAL_OUTPUT_IS_ZERO:
                setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.resized_tick, 0);
                workMessage = new WorkMessage(WorkMessageType.AUTOCAL_STATUS, autoCalReadyPausedBeltIsStopped());
                break;

            case READY_PAUSED_HOPPER_IS_LOW:
                setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.resized_tick, 0);
                workMessage = new WorkMessage(WorkMessageType.AUTOCAL_STATUS, autoCalReadyPausedHopperIsLow());
                break;

            // Capture stages map one to one onto the pie icons, so the icon fills as the manager's
            // sample grows towards its hectare and weight minimums.
            case CAPTURING_STAGE_1:
                setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.resized_pie1, 0);
                workMessage = new WorkMessage(WorkMessageType.AUTOCAL_STATUS,
                        autoCalCapturingStage1(oldAutoCalResult, newAutoCalResult));
                break;

            case CAPTURING_STAGE_2:
                setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.resized_pie2, 0);
                workMessage = new WorkMessage(WorkMessageType.AUTOCAL_STATUS,
                        autoCalCapturingStage2(oldAutoCalResult, newAutoCalResult));
                break;

            case CAPTURING_STAGE_3:
                setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.resized_pie3, 0);
                workMessage = new WorkMessage(WorkMessageType.AUTOCAL_STATUS,
                        autoCalCapturingStage3(oldAutoCalResult, newAutoCalResult));
                break;

            case CAPTURING_STAGE_4:
                setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.resized_pie4,  0);
                workMessage = new WorkMessage(WorkMessageType.AUTOCAL_STATUS,
                        autoCalCapturingStage4(oldAutoCalResult, newAutoCalResult));
                break;

            case CAPTURING_STAGE_5:
                setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.resized_pie5,  0);
                workMessage = new WorkMessage(WorkMessageType.AUTOCAL_STATUS,
                        autoCalCapturingStage5(oldAutoCalResult, newAutoCalResult));
                break;

            // A normal result uses pie6, the step after the last capture stage.
            case NEW_RESULT_NORMAL:
                setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.resized_pie6, 0);
                workMessage = new WorkMessage(WorkMessageType.AUTOCAL_STATUS,
                        autoCalNewResultNormal(oldAutoCalResult, newAutoCalResult));
                break;

            // The four flagged results share one red alert icon and differ only in their message.
            case NEW_RESULT_BIG_INCREASE:
                setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.resized_alert_small_red2,  0);
                workMessage = new WorkMessage(WorkMessageType.AUTOCAL_STATUS,
                        autoCalNewResultAlertBigIncrease(oldAutoCalResult, newAutoCalResult));
                break;

            case NEW_RESULT_BIG_DECREASE:
                setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.resized_alert_small_red2,  0);
                workMessage = new WorkMessage(WorkMessageType.AUTOCAL_STATUS,
                        autoCalNewResultAlertBigDecrease(oldAutoCalResult, newAutoCalResult));
                break;

            case NEW_RESULT_MAX_LIMIT:
                setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.resized_alert_small_red2,  0);
                workMessage = new WorkMessage(WorkMessageType.AUTOCAL_STATUS,
                        autoCalNewResultAlertMaxLimit(oldAutoCalResult, newAutoCalResult));
                break;

            case NEW_RESULT_MIN_LIMIT:
                setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.resized_alert_small_red2,  0);
                workMessage = new WorkMessage(WorkMessageType.AUTOCAL_STATUS,
                        autoCalNewResultAlertMinLimit(oldAutoCalResult, newAutoCalResult));
                break;
        }

        // Stored after the switch so that the loadcells-off check above compares against the state
        // from the previous call, not this one.
        currentAutoCalState = autoCalState;
    }
}
