/*
 * Base for the tracker states. Each state keeps its owning tracker so that calculateControlValue
 * can swap in the next state through setState.
 */
package tech.i4m.i4mglimplementationlib;

public abstract class I4mControlValueTrackerState {
    protected I4mControlValueTracker tracker;
    public I4mControlValueTrackerState(I4mControlValueTracker tracker)
    {
        this.tracker = tracker;
    }
    public abstract double calculateControlValue(double turnOnControlValue, double turnOffControlValue);
}
