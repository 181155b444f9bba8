/*
 * Holds the current state object and the last computed value. update delegates to the state, which
 * may swap itself through setState for the next call. Starts off at 0.
 */
package tech.i4m.i4mgraphicslib.controlValue;

public class FourPointControlValueTracker {

	private FourPointControlValueTrackerState state;
	private double controlValue;

	public FourPointControlValueTracker() {
		state = new FourPointControlValueTrackerStateOff(this);
		controlValue = 0;
	}

	public double getControlValue() {
		return controlValue;
	}

	/**
	 * Called by a state during its own calculation, so the new state applies only from the next
	 * update.
	 */
	protected void setState(FourPointControlValueTrackerState state) {
		this.state = state;
	}

	public void update(double turnOnControlValueLeft,
	                   double turnOnControlValueRight,
	                   double turnOffControlValueLeft,
	                   double turnOffControlValueRight) {
		controlValue = state.calculateControlValue(turnOnControlValueLeft, turnOnControlValueRight, turnOffControlValueLeft, turnOffControlValueRight);
	}
}
