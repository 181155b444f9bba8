/*
 * Decides whether coverage is overlapping by sampling four world points: the left and right of a
 * turn-on position and of a turn-off position. It feeds those samples, with the turn-on control
 * values, to a four-point tracker. Callers set the view dimensions first. Then, each frame, they
 * call readCoverage with the view-projection matrix, then calculateIsCoverageOverlapping, and only
 * then read isCoverageOverlapping. The four presence flags carry the samples from the read step to
 * the calculate step.
 */
package tech.i4m.i4mgraphicslib.lookAhead;

import tech.i4m.i4mgraphicslib.CoverageOverlapProvider;
import tech.i4m.i4mgraphicslib.HasLeftRightPosition;
import tech.i4m.i4mgraphicslib.controlValue.HasControlValue;

public class CoverageOverlapManager implements CoverageOverlapProvider {

    /**
     * These flags hold the samples from the last readCoverage call and stay false until the first
     * one, so a calculation made before any read sees no coverage at any point.
     */
    private boolean isLeftTurnOnCoveragePresent = false;
    private boolean isRightTurnOnCoveragePresent = false;
    private boolean isLeftTurnOffCoveragePresent = false;
    private boolean isRightTurnOffCoveragePresent = false;

    private final HasLeftRightPosition turnOn;
    private final HasLeftRightPosition turnOff;
    private final CoveragePresenceTester coveragePresenceTester;
    private final I4mFourPointCoverageOverlapTracker tracker;
    private final HasControlValue leftTurnOnControlValueSource;
    private final HasControlValue rightTurnOnControlValueSource;

    public CoverageOverlapManager(HasLeftRightPosition turnOn,
                                  HasLeftRightPosition turnOff,
                                  CoveragePresenceTester coveragePresenceTester,
                                  I4mFourPointCoverageOverlapTracker tracker,
                                  HasControlValue leftTurnOnControlValueSource,
                                  HasControlValue rightTurnOnControlValueSource) {

        this.turnOn = turnOn;
        this.turnOff = turnOff;
        this.coveragePresenceTester = coveragePresenceTester;
        this.tracker = tracker;
        this.leftTurnOnControlValueSource = leftTurnOnControlValueSource;
        this.rightTurnOnControlValueSource = rightTurnOnControlValueSource;
    }

    public void setViewDimensions(int width, int height) {
        coveragePresenceTester.setViewDimensions(width, height);
    }

    /**
     * Each flag comes from the tester's colour check at that point's current left or right
     * position, projected with the given matrix.
     */
    public void readCoverage(float[] vpMatrix) {

        isLeftTurnOnCoveragePresent =
                coveragePresenceTester.isCoveragePresent(turnOn.getLeftPosition(), vpMatrix);
        isRightTurnOnCoveragePresent =
                coveragePresenceTester.isCoveragePresent(turnOn.getRightPosition(), vpMatrix);
        isLeftTurnOffCoveragePresent =
                coveragePresenceTester.isCoveragePresent(turnOff.getLeftPosition(), vpMatrix);
        isRightTurnOffCoveragePresent =
                coveragePresenceTester.isCoveragePresent(turnOff.getRightPosition(), vpMatrix);
    }

    /**
     * The last two arguments are true when the left or right turn-on control value is exactly
     * zero. This lets coverage at only one turn-on point start an overlap, but only when that
     * side's control value is non-zero and the other side's is zero.
     */
    public void calculateIsCoverageOverlapping() {
        tracker.update(
                isLeftTurnOnCoveragePresent,
                isRightTurnOnCoveragePresent,
                isLeftTurnOffCoveragePresent,
                isRightTurnOffCoveragePresent,
                0 == leftTurnOnControlValueSource.getControlValue(),
                0 == rightTurnOnControlValueSource.getControlValue()
                );
    }

    /**
     * Reflects the last calculateIsCoverageOverlapping call, not the last readCoverage call.
     */
    @Override
    public boolean isCoverageOverlapping() {
        return tracker.isCoverageOverlapping();
    }
}
