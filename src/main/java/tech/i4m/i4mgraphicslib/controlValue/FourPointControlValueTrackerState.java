/*
 * Base for tracker states. Each state computes a value from the four readings and may replace
 * itself on the tracker it holds.
 */
package tech.i4m.i4mgraphicslib.controlValue;

public abstract class FourPointControlValueTrackerState {

	protected FourPointControlValueTracker tracker;

	public FourPointControlValueTrackerState(FourPointControlValueTracker tracker) {
		this.tracker = tracker;
	}

	public abstract double calculateControlValue(double leftTurnOnControlValue, double rightTurnOnControlValue, double leftTurnOffControlValue, double rightTurnOffControlValue);

}
