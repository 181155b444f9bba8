/*
 * Holds a control value recomputed from four inputs on each update. The rule applied depends on
 * the current off or on state object, which the state objects replace themselves through setState.
 */
package tech.i4m.i4mglimplementationlib;

public class I4mFourPointControlValueTracker {

    private I4mFourPointControlValueTrackerState state;
    private double controlValue;

    public I4mFourPointControlValueTracker() {
        // Starts off with zero previous turn-on values, so the first nonzero turn-on input moves
        // it to the on state.
        state = new I4mFourPointControlValueTrackerStateOff(this);
        controlValue = 0;
    }

    public double getControlValue() {
        return controlValue;
    }

    protected void setState(I4mFourPointControlValueTrackerState state) {
        this.state = state;
    }

    public void update(double turnOnControlValueLeft, double turnOnControlValueRight, double turnOffControlValueLeft, double turnOffControlValueRight) {
        controlValue = state.calculateControlValue(turnOnControlValueLeft, turnOnControlValueRight, turnOffControlValueLeft, turnOffControlValueRight);
    }

}
