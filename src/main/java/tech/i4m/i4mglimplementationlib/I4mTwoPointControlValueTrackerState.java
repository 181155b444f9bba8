/*
 * Base for the tracker's states; each keeps its tracker so calculateControlValue can switch the
 * tracker's state.
 */
package tech.i4m.i4mglimplementationlib;

public abstract class I4mTwoPointControlValueTrackerState {
    protected I4mTwoPointControlValueTracker tracker;

    public I4mTwoPointControlValueTrackerState(I4mTwoPointControlValueTracker tracker) {
        this.tracker = tracker;
    }

    public abstract double calculateControlValue(double turnOnControlValue, double turnOffControlValue);
}
