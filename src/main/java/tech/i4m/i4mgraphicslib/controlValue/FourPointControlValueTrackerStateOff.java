/*
 * Off state: outputs 0 until a turn-on reading differs from the previous call's reading, then
 * switches the tracker to on with that reading.
 */
package tech.i4m.i4mgraphicslib.controlValue;

public class FourPointControlValueTrackerStateOff extends FourPointControlValueTrackerState {

	private double previousLeftTurnOnControlValue;
	private double previousRightTurnOnControlValue;

	public FourPointControlValueTrackerStateOff(FourPointControlValueTracker tracker) {
		super(tracker);
		// With a starting value of 0, a first non-zero turn-on reading counts as a change.
		previousLeftTurnOnControlValue = 0;
		previousRightTurnOnControlValue = 0;
	}

	public FourPointControlValueTrackerStateOff(FourPointControlValueTracker tracker, double leftTurnOnControlValue, double rightTurnOnControlValue) {
		super(tracker);
		previousLeftTurnOnControlValue = leftTurnOnControlValue;
		previousRightTurnOnControlValue = rightTurnOnControlValue;
	}

	@Override
	public double calculateControlValue(double leftTurnOnControlValue, double rightTurnOnControlValue, double leftTurnOffControlValue, double rightTurnOffControlValue) {
		// A side counts only when its reading changed, so an unchanged non-zero reading, such as
		// one left over from the on state, yields 0. For example, with previous left 4, a reading
		// of 4 gives 0 and a reading of 6 gives 6.
		double leftOutputControlValue = leftTurnOnControlValue == previousLeftTurnOnControlValue ? 0 : leftTurnOnControlValue;
		double rightOutputControlValue = rightTurnOnControlValue == previousRightTurnOnControlValue ? 0 : rightTurnOnControlValue;
		if (leftOutputControlValue == 0 && rightOutputControlValue == 0) {
			// Baselines advance only while staying off, because switching on discards this object.
			previousLeftTurnOnControlValue = leftTurnOnControlValue;
			previousRightTurnOnControlValue = rightTurnOnControlValue;
			return 0;
		}
		double outputControlValue = Math.max(leftOutputControlValue, rightOutputControlValue);
		tracker.setState(new FourPointControlValueTrackerStateOn(tracker, outputControlValue, leftTurnOffControlValue, rightTurnOffControlValue));
		return outputControlValue;
	}
}
