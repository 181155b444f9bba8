/*
 * Reads control values at four world-space positions, the left and right turn-on and turn-off
 * points, through the current view projection. The two turn-on readings are also published to
 * their own sources. All four readings feed the tracker, whose result getControlValue returns.
 */
package tech.i4m.i4mgraphicslib.controlValue;

import tech.i4m.i4mgraphicslib.ControlValueSource;
import tech.i4m.i4mgraphicslib.HasLeftRightPosition;
import tech.i4m.i4mgraphicslib.WorldSpaceControlValueReader;

public class ControlValueManager implements HasControlValue {

    private final HasLeftRightPosition turnOn;
    private final HasLeftRightPosition turnOff;
    private final WorldSpaceControlValueReader controlValueReader;
    private final ControlValueSource leftTurnOnControlValueSource;
    private final ControlValueSource rightTurnOnControlValueSource;
    private final FourPointControlValueTracker controlValueTracker;

    public ControlValueManager(HasLeftRightPosition turnOn,
                               HasLeftRightPosition turnOff,
                               WorldSpaceControlValueReader controlValueReader,
                               FourPointControlValueTracker controlValueTracker,
                               ControlValueSource leftTurnOnControlValueSource,
                               ControlValueSource rightTurnOnControlValueSource) {
        this.turnOn = turnOn;
        this.turnOff = turnOff;
        this.controlValueReader = controlValueReader;
        this.controlValueTracker = controlValueTracker;
        this.leftTurnOnControlValueSource = leftTurnOnControlValueSource;
        this.rightTurnOnControlValueSource = rightTurnOnControlValueSource;
    }

    public void setViewDimensions(int width, int height) {
        controlValueReader.setViewDimensions(width, height);
    }

    /**
     * The tracker keeps state between calls, so each call is one step of its on/off logic and
     * repeated calls with the same readings are not idempotent.
     */
    public void readControlValue(float[] viewProjectionMatrix) {

        // A position the reader cannot read yields 0.0, which the tracker treats as no value at
        // that point.
        double leftTurnOnControlValue = controlValueReader.readControlValue(turnOn.getLeftPosition(), viewProjectionMatrix).orElse(0.0);
        leftTurnOnControlValueSource.setControlValue(leftTurnOnControlValue);

        double rightTurnOnControlValue = controlValueReader.readControlValue(turnOn.getRightPosition(), viewProjectionMatrix).orElse(0.0);
        rightTurnOnControlValueSource.setControlValue(rightTurnOnControlValue);

        // Turn-off readings go only to the tracker and are not published to any source.
        double leftTurnOffControlValue = controlValueReader.readControlValue(turnOff.getLeftPosition(), viewProjectionMatrix).orElse(0.0);
        double rightTurnOffControlValue = controlValueReader.readControlValue(turnOff.getRightPosition(), viewProjectionMatrix).orElse(0.0);
        // The argument order must match the tracker signature: left on, right on, left off, right
        // off.
        controlValueTracker.update(
                leftTurnOnControlValue,
                rightTurnOnControlValue,
                leftTurnOffControlValue,
                rightTurnOffControlValue
        );
    }

    @Override
    public double getControlValue() {
        return controlValueTracker.getControlValue();
    }
}
