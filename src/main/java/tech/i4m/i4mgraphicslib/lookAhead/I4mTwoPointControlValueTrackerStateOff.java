/*
 * Off state: returns 0 until the turn-on value becomes non-zero and differs from the last value
 * seen. It then switches to On and passes that value through.
 */
package tech.i4m.i4mgraphicslib.lookAhead;

public class I4mTwoPointControlValueTrackerStateOff extends I4mTwoPointControlValueTrackerState {

        private double previousTurnOnControlValue;

        public I4mTwoPointControlValueTrackerStateOff(
                I4mTwoPointControlValueTracker tracker,
                double turnOnControlValue) {
            super(tracker);
            this.previousTurnOnControlValue = turnOnControlValue;
        }

        @Override
        public double calculateControlValue(
                double turnOnControlValue,
                double turnOffControlValue) {

            // Requiring a change stops a value carried over from On from switching straight back.
            // For example, leaving On with turn-on 3 makes a later 3 return 0, while a 4 switches
            // on.
            if (0 == turnOnControlValue || previousTurnOnControlValue == turnOnControlValue) {
                previousTurnOnControlValue = turnOnControlValue;
                return 0;
            }

            tracker.setState(new I4mTwoPointControlValueTrackerStateOn(tracker, turnOffControlValue));
            return turnOnControlValue;
        }
    }
