/*
 * Tracker state while output is on. It returns the turn-on value when it is nonzero, otherwise the
 * turn-off value, and it remembers the last turn-off value so it can switch back to off.
 */
package tech.i4m.i4mglimplementationlib;

public class I4MControlValueTrackerStateOn extends I4mControlValueTrackerState{
    private double previousTurnOffControlValue;
    public I4MControlValueTrackerStateOn(I4mControlValueTracker tracker, double turnOffControlValue) {
        super(tracker);
        this.previousTurnOffControlValue = turnOffControlValue;
    }

    @Override
    public double calculateControlValue(double turnOnControlValue, double turnOffControlValue) {

        // Only a fall from nonzero to zero turns the tracker off. For example, a previous turn-off
        // of 3.5 and a current 0 gives 0 and the off state, while a turn-off that was already 0
        // keeps the state on.
        if(previousTurnOffControlValue != 0 && turnOffControlValue == 0)
        {
            tracker.setState(new I4MControlValueTrackerStateOff(tracker));
            return 0;
        }

        double controlValue;
        if(turnOnControlValue != 0)
            controlValue = turnOnControlValue;
        else
            controlValue = turnOffControlValue;

        previousTurnOffControlValue = turnOffControlValue;
        return controlValue;
    }
}
