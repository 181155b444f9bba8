/*
 * Reports zero until a turn-on input differs from its value at the previous call. It then outputs
 * the larger changed value, with an unchanged side counting as zero. It also switches the tracker
 * on, passing the turn-off inputs along.
 */
package tech.i4m.i4mglimplementationlib;

public class I4mFourPointControlValueTrackerStateOff extends I4mFourPointControlValueTrackerState {

    /**
     * Turn-on values from the last call, or from the moment the tracker switched off; an input
     * equal to these is treated as stale.
     */
    private double previousLeftTurnOnControlValue;
    private double previousRightTurnOnControlValue;

    public I4mFourPointControlValueTrackerStateOff(I4mFourPointControlValueTracker tracker) {
        super(tracker);
        previousLeftTurnOnControlValue = 0;
        previousRightTurnOnControlValue = 0;
    }

    /**
     * Used by the on state so that values present when switching off do not switch it straight
     * back on.
     */
    public I4mFourPointControlValueTrackerStateOff(I4mFourPointControlValueTracker tracker, double leftTurnOnControlValue, double rightTurnOnControlValue) {
        super(tracker);
        previousLeftTurnOnControlValue = leftTurnOnControlValue;
        previousRightTurnOnControlValue = rightTurnOnControlValue;
    }

    @Override
    public double calculateControlValue(double leftTurnOnControlValue, double rightTurnOnControlValue, double leftTurnOffControlValue, double rightTurnOffControlValue) {
        double leftOutputControlValue;
        // Example: previous left 3, right 0; inputs left 3, right 7 give left output 0 and right
        // 7, so the tracker turns on with 7.
        if (leftTurnOnControlValue == previousLeftTurnOnControlValue) {
            leftOutputControlValue = 0;
        } else {
            leftOutputControlValue = leftTurnOnControlValue;
        }

        double rightOutputControlValue;
        if (rightTurnOnControlValue == previousRightTurnOnControlValue) {
            rightOutputControlValue = 0;
        } else {
            rightOutputControlValue = rightTurnOnControlValue;
        }

        // Stale values are refreshed only here; when a change is seen, the whole state is replaced
        // instead.
        if ((leftOutputControlValue == 0 && rightOutputControlValue == 0)) {
            previousLeftTurnOnControlValue = leftTurnOnControlValue;
            previousRightTurnOnControlValue = rightTurnOnControlValue;
            return 0;
        }

        double outputControlValue = Math.max(leftOutputControlValue, rightOutputControlValue);
        tracker.setState(new I4mFourPointControlValueTrackerStateOn(tracker, outputControlValue, leftTurnOffControlValue, rightTurnOffControlValue));
        return outputControlValue;
    }

}
