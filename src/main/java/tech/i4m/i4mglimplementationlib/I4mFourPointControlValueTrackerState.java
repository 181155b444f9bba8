/*
 * Base for the tracker's states; each computes the output from four inputs and may swap the
 * tracker's state through the shared reference.
 */
package tech.i4m.i4mglimplementationlib;

public abstract class I4mFourPointControlValueTrackerState {

    protected I4mFourPointControlValueTracker tracker;

    public I4mFourPointControlValueTrackerState(I4mFourPointControlValueTracker tracker) {
        this.tracker = tracker;
    }

    public abstract double calculateControlValue(double turnOnControlValueLeft, double turnOnControlValueRight, double turnOffControlValueLeft, double turnOffControlValueRight);

}
