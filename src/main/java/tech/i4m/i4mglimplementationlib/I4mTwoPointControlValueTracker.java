/*
 * Holds the latest control value and hands each update to the current state object, which may
 * replace itself through setState; it starts in the off state.
 */
package tech.i4m.i4mglimplementationlib;

public class I4mTwoPointControlValueTracker {
    private I4mTwoPointControlValueTrackerState state = new I4mTwoPointControlValueTrackerStateOff(this, 0);
    private double controlValue = 0.0;

    public double getControlValue() {
        return controlValue;
    }

    protected void setState(I4mTwoPointControlValueTrackerState state) {
        this.state = state;
    }

    public void update(double turnOnControlValue, double turnOffControlValue) {
        // The state may swap itself during this call, so the next update runs on the new state.
        controlValue = state.calculateControlValue(turnOnControlValue, turnOffControlValue);
    }
}
