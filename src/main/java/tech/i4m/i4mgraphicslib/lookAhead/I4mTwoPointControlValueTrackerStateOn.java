/*
 * On state: returns the turn-on value, or the turn-off value when turn-on is zero. It does this
 * until the turn-off value falls to zero from a non-zero value, which switches back to Off and
 * returns 0.
 */
package tech.i4m.i4mgraphicslib.lookAhead;

public class I4mTwoPointControlValueTrackerStateOn extends I4mTwoPointControlValueTrackerState {

        private double previousTurnOffControlValue;

        public I4mTwoPointControlValueTrackerStateOn(
                I4mTwoPointControlValueTracker tracker,
                double turnOffControlValue) {
            super(tracker);
            previousTurnOffControlValue = turnOffControlValue;
        }

        @Override
        public double calculateControlValue(
                double turnOnControlValue,
                double turnOffControlValue) {

            // The falling edge needs a non-zero previous turn-off value, so entering On with a
            // turn-off of 0 does not leave On at once. The current turn-on value seeds Off's
            // change check.
            if(0 != previousTurnOffControlValue && 0 == turnOffControlValue) {
                tracker.setState(new I4mTwoPointControlValueTrackerStateOff(tracker, turnOnControlValue));
                return 0;
            }
            previousTurnOffControlValue = turnOffControlValue;
            return 0 == turnOnControlValue ? turnOffControlValue : turnOnControlValue;
        }
    }
