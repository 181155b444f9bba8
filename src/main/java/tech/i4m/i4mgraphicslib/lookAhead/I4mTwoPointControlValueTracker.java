/*
 * Produces a control value through a two-state machine that starts in the Off state. Each update
 * asks the current state for the value, and that state may replace itself through setState before
 * returning.
 */
package tech.i4m.i4mgraphicslib.lookAhead;

public class I4mTwoPointControlValueTracker {
    private I4mTwoPointControlValueTrackerState state = new I4mTwoPointControlValueTrackerStateOff(this, 0);
    private double controlValue = 0;

    public double getControlValue() {
        return controlValue;
    }

    protected void setState(I4mTwoPointControlValueTrackerState newState) {
        state = newState;
    }

    public void update(double turnOnControlValue, double turnOffControlValue) {
        controlValue = state.calculateControlValue(turnOnControlValue, turnOffControlValue);
    }
}
