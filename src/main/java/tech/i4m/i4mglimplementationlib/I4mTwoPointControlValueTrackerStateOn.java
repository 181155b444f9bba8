package tech.i4m.i4mglimplementationlib;

public class I4mTwoPointControlValueTrackerStateOn extends I4mTwoPointControlValueTrackerState {
    private double previousTurnOffControlValue;

    public I4mTwoPointControlValueTrackerStateOn(I4mTwoPointControlValueTracker tracker, double turnOffControlValue) {
        super(tracker);
        previousTurnOffControlValue = turnOffControlValue;
    }

    @Override
    public double calculateControlValue(double turnOnControlValue, double turnOffControlValue) {
        // change state if new off trigger, otherwise prefer the turn on control value, falling back to the turn off control value
        if ((previousTurnOffControlValue != 0) && (turnOffControlValue == 0)) {
            // Off is seeded with the current turn-on value, so a turn-on value still held will not
            // turn it straight back on.
            tracker.setState(new I4mTwoPointControlValueTrackerStateOff(tracker, turnOnControlValue));
            return 0.0;
        } else {
            previousTurnOffControlValue = turnOffControlValue;
            return (turnOnControlValue != 0) ? turnOnControlValue : turnOffControlValue;
        }
    }
}
