/*
 * Keeps the tracker on and holds the last output steady while any input still reports it. It falls
 * back to off when the turn-off inputs drop to zero. The checks run in order: the switch-off test,
 * equal nonzero turn-on values, a turn-on value matching the last output, turn-off values when
 * both turn-on values are zero, and finally the larger turn-on value.
 */
package tech.i4m.i4mglimplementationlib;

public class I4mFourPointControlValueTrackerStateOn extends I4mFourPointControlValueTrackerState {

    /**
     * Output of the last call; an input matching it stops the output jumping to another value.
     */
    private double previousOutputControlValue;
    private double previousLeftTurnOffControlValue;
    private double previousRightTurnOffControlValue;

    public I4mFourPointControlValueTrackerStateOn(I4mFourPointControlValueTracker tracker, double outputControlValue, double leftTurnOffControlValue, double rightTurnOffControlValue) {
        super(tracker);
        previousOutputControlValue = outputControlValue;
        previousLeftTurnOffControlValue = leftTurnOffControlValue;
        previousRightTurnOffControlValue = rightTurnOffControlValue;
    }

    @Override
    public double calculateControlValue(double leftTurnOnControlValue, double rightTurnOnControlValue, double leftTurnOffControlValue, double rightTurnOffControlValue) {
        // Switches off when all four inputs are zero, or when both turn-off inputs are zero after
        // either was nonzero at the last call.
        if ((leftTurnOffControlValue == 0 && rightTurnOffControlValue == 0 && leftTurnOnControlValue == 0 && rightTurnOnControlValue == 0)
                || (leftTurnOffControlValue == 0 && rightTurnOffControlValue == 0 && previousRightTurnOffControlValue != 0)
                || (rightTurnOffControlValue == 0 && leftTurnOffControlValue == 0 && previousLeftTurnOffControlValue != 0)) {
            // The current turn-on values go to the off state as stale, so it will not turn on
            // again until they change.
            tracker.setState(new I4mFourPointControlValueTrackerStateOff(tracker, leftTurnOnControlValue, rightTurnOnControlValue));
            return 0;
        }

        double outputControlValue;
        if (leftTurnOnControlValue != 0 && rightTurnOnControlValue != 0 && leftTurnOnControlValue == rightTurnOnControlValue) {
            outputControlValue = leftTurnOnControlValue;
        } else if ((leftTurnOnControlValue != 0 && leftTurnOnControlValue == previousOutputControlValue) || (rightTurnOnControlValue != 0 && rightTurnOnControlValue == previousOutputControlValue)) {
            outputControlValue = previousOutputControlValue;
        } else if ((leftTurnOnControlValue == 0 && rightTurnOnControlValue == 0)) {
            if ((leftTurnOffControlValue != 0 && leftTurnOffControlValue == previousOutputControlValue) || (rightTurnOffControlValue != 0 && rightTurnOffControlValue == previousOutputControlValue)) {
                outputControlValue = previousOutputControlValue;
            } else {
                // With no match, the larger turn-off value is taken; for example, 2 and 5 give 5.
                outputControlValue = Math.max(leftTurnOffControlValue, rightTurnOffControlValue);
            }
        } else {
            outputControlValue = Math.max(leftTurnOnControlValue, rightTurnOnControlValue);
        }

        previousOutputControlValue = outputControlValue;
        previousLeftTurnOffControlValue = leftTurnOffControlValue;
        previousRightTurnOffControlValue = rightTurnOffControlValue;

        return outputControlValue;
    }

}
