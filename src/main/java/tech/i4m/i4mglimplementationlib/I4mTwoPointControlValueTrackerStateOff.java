package tech.i4m.i4mglimplementationlib;

public class I4mTwoPointControlValueTrackerStateOff extends I4mTwoPointControlValueTrackerState {
    private double previousTurnOnControlValue;

    public I4mTwoPointControlValueTrackerStateOff(I4mTwoPointControlValueTracker tracker, double turnOnControlValue) {
        super(tracker);
        // must set initial turnOnControlValue (otherwise the first frame of machine state change will update the controlValue)
        previousTurnOnControlValue = turnOnControlValue;
    }

    @Override
    public double calculateControlValue(double turnOnControlValue, double turnOffControlValue) {
        // change state if new on trigger, otherwise return zero
        if ((turnOnControlValue != 0) && (turnOnControlValue != previousTurnOnControlValue)) {
            // The On state is seeded with the current turn-off value so that value alone does not
            // count as a new off trigger.
            tracker.setState(new I4mTwoPointControlValueTrackerStateOn(tracker, turnOffControlValue));
            return turnOnControlValue;
        } else {
            previousTurnOnControlValue = turnOnControlValue;
            return 0.0;
        }
    }
}
