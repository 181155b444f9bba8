/*
 * Base for the Off and On states. Each state keeps the owning tracker so it can swap the tracker's
 * current state.
 */
package tech.i4m.i4mgraphicslib.lookAhead;

public abstract class I4mTwoPointControlValueTrackerState {
    protected I4mTwoPointControlValueTracker tracker;

    public I4mTwoPointControlValueTrackerState(I4mTwoPointControlValueTracker tracker) {
        this.tracker = tracker;
    }

    public abstract double calculateControlValue(double turnOnControlValue, double turnOffControlValue);
}
