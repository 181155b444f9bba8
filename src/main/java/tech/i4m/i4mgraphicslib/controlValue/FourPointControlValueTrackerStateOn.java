/*
 * On state: keeps a value, holding the current one while any reading still matches it. It drops to
 * off when all four readings are 0, or when the turn-off pair reads 0 after one side was non-zero.
 */
package tech.i4m.i4mgraphicslib.controlValue;

public class FourPointControlValueTrackerStateOn extends FourPointControlValueTrackerState {

	private double outputControlValue;
	private double previousLeftTurnOffControlValue;
	private double previousRightTurnOffControlValue;

	public FourPointControlValueTrackerStateOn(FourPointControlValueTracker tracker, double outputControlValue, double leftTurnOffControlValue, double rightTurnOffControlValue) {
		super(tracker);
		this.outputControlValue = outputControlValue;
		this.previousLeftTurnOffControlValue = leftTurnOffControlValue;
		this.previousRightTurnOffControlValue = rightTurnOffControlValue;
	}

	@Override
	public double calculateControlValue(double leftTurnOnControlValue, double rightTurnOnControlValue, double leftTurnOffControlValue, double rightTurnOffControlValue) {
		// The last two clauses test the same current pair and differ only in which previous side
		// was non-zero. For example, with previous off (0,3), a current (0,0) switches off even if
		// turn-on reads 5.
		if ((leftTurnOffControlValue == 0 && rightTurnOffControlValue == 0 && leftTurnOnControlValue == 0 && rightTurnOnControlValue == 0) ||
				(leftTurnOffControlValue == 0 && rightTurnOffControlValue == 0 && previousRightTurnOffControlValue != 0) ||
				(rightTurnOffControlValue == 0 && leftTurnOffControlValue == 0 && previousLeftTurnOffControlValue != 0)) {
			// The current turn-on readings become the off state's baseline, so they must change
			// before the tracker turns on again.
			tracker.setState(new FourPointControlValueTrackerStateOff(tracker, leftTurnOnControlValue, rightTurnOnControlValue));
			return 0;
		}
		double outputControlValue;
		// Equal turn-on readings win; otherwise hold the output if either side still reads it;
		// with no turn-on reading, use turn-off readings the same way; else take the larger
		// turn-on reading. For example, with output 3, turn-on (3,7) keeps 3 and (5,7) gives 7.
		if (leftTurnOnControlValue != 0 && rightTurnOnControlValue != 0 && leftTurnOnControlValue == rightTurnOnControlValue) {
			outputControlValue = leftTurnOnControlValue;
		} else if ((leftTurnOnControlValue != 0 && leftTurnOnControlValue == this.outputControlValue) || (rightTurnOnControlValue != 0 && rightTurnOnControlValue == this.outputControlValue)) {
			outputControlValue = this.outputControlValue;
		} else if (leftTurnOnControlValue == 0 && rightTurnOnControlValue == 0) {
			if ((leftTurnOffControlValue != 0 && leftTurnOffControlValue == this.outputControlValue) ||
					(rightTurnOffControlValue != 0 && rightTurnOffControlValue == this.outputControlValue)) {
				outputControlValue = this.outputControlValue;
			} else {
				outputControlValue = Math.max(leftTurnOffControlValue, rightTurnOffControlValue);
			}
		} else {
			outputControlValue = Math.max(leftTurnOnControlValue, rightTurnOnControlValue);
		}
		this.outputControlValue = outputControlValue;
		previousLeftTurnOffControlValue = leftTurnOffControlValue;
		previousRightTurnOffControlValue = rightTurnOffControlValue;
		return outputControlValue;
	}
}
