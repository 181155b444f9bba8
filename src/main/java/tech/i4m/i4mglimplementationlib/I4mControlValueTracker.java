package tech.i4m.i4mglimplementationlib;

//The tracker keeps track of the last control state in an ISOBUS system. If one of the received
//control states is zero it keeps the last control value.
public class I4mControlValueTracker {
	/**
	 * The current state object. States replace it through setState while they run
	 * calculateControlValue.
	 */
	private I4mControlValueTrackerState state;

	private double controlValue;
	
	public double getControlValue(){
		return controlValue;
	}

	/**
	 * A new tracker starts in the off state with a control value of 0.
	 */
	public I4mControlValueTracker() {
		state = new I4MControlValueTrackerStateOff(this);
		controlValue = 0;
	}

	/**
	 * Called by the state classes to switch states. It takes effect on the next update.
	 */
	protected void setState(I4mControlValueTrackerState state) {
		this.state = state;
	}

	/**
	 * Each update stores the result of the current state. The state may switch itself during this
	 * call.
	 */
	public void update(double turnOnControlValue, double turnOffControlValue) {
		controlValue = state.calculateControlValue(turnOnControlValue, turnOffControlValue);
	}
}
