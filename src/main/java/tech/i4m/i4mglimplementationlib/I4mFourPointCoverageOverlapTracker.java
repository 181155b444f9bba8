package tech.i4m.i4mglimplementationlib;

/**
 * Decides with hysteresis whether coverage overlaps, from four sample points and their values from
 * the previous update.
 */
public class I4mFourPointCoverageOverlapTracker {

    private boolean isCoverageOverlapping;
    private boolean wasLeftTurnOnCoverageOverlapping;
    private boolean wasRightTurnOnCoverageOverlapping;
    private boolean wasLeftTurnOffCoverageOverlapping;
    private boolean wasRightTurnOffCoverageOverlapping;

    public I4mFourPointCoverageOverlapTracker() {
        isCoverageOverlapping = false;
        wasLeftTurnOnCoverageOverlapping = false;
        wasRightTurnOnCoverageOverlapping = false;
        wasLeftTurnOffCoverageOverlapping = false;
        wasRightTurnOffCoverageOverlapping = false;
    }

    public void update(boolean isLeftTurnOnCoverageOverlapping, boolean isRightTurnOnCoverageOverlapping, boolean isLeftTurnOffCoverageOverlapping, boolean isRightTurnOffCoverageOverlapping) {
        update(isLeftTurnOnCoverageOverlapping, isRightTurnOnCoverageOverlapping, isLeftTurnOffCoverageOverlapping, isRightTurnOffCoverageOverlapping, null, null);
    }

    /**
     * Null control value flags disable the single side rules below; the four argument update
     * passes null.
     */
    public void update(boolean isLeftTurnOnCoverageOverlapping, boolean isRightTurnOnCoverageOverlapping, boolean isLeftTurnOffCoverageOverlapping, boolean isRightTurnOffCoverageOverlapping, Boolean isLeftTurnOnControlValueZero, Boolean isRightTurnOnControlValueZero) {
        if (!isCoverageOverlapping) {
            // not in coverage overlap state and turned off coverage has started overlapping on both sides
            if (isLeftTurnOffCoverageOverlapping && isRightTurnOffCoverageOverlapping && (!wasLeftTurnOffCoverageOverlapping || !wasRightTurnOffCoverageOverlapping)) {
                isCoverageOverlapping = true;
            }
            // not in coverage overlap state and both turned off and turned on coverage is overlapping
            else if (isLeftTurnOffCoverageOverlapping && isRightTurnOffCoverageOverlapping && isLeftTurnOnCoverageOverlapping && isRightTurnOnCoverageOverlapping) {
                isCoverageOverlapping = true;
            }
            // not in coverage overlap state and left turned on coverage overlapping (single turned on coverage)
            else if (isLeftTurnOnCoverageOverlapping && !isRightTurnOnCoverageOverlapping && isLeftTurnOnControlValueZero != null && !isLeftTurnOnControlValueZero && isRightTurnOnControlValueZero != null && isRightTurnOnControlValueZero) {
                isCoverageOverlapping = true;
            }
            // not in coverage overlap state and right turned on coverage overlapping (single turned on coverage)
            else if (isRightTurnOnCoverageOverlapping && !isLeftTurnOnCoverageOverlapping && isRightTurnOnControlValueZero != null && !isRightTurnOnControlValueZero && isLeftTurnOnControlValueZero != null && isLeftTurnOnControlValueZero) {
                isCoverageOverlapping = true;
            }
        }
        // already in coverage overlap mode
        else {
            // while turned off or turned on coverage is overlapping on both sides, only drop out of
            // coverage overlap mode if left or right turned on coverage has just stopped overlapping;
            // otherwise drop out
            if ((isLeftTurnOffCoverageOverlapping && isRightTurnOffCoverageOverlapping) || (isLeftTurnOnCoverageOverlapping && isRightTurnOnCoverageOverlapping)) {
                if (wasLeftTurnOnCoverageOverlapping && !isLeftTurnOnCoverageOverlapping) {
                    isCoverageOverlapping = false;
                } else if (wasRightTurnOnCoverageOverlapping && !isRightTurnOnCoverageOverlapping) {
                    isCoverageOverlapping = false;
                }
            } else {
                isCoverageOverlapping = false;
            }
        }

        // Stored after every update so the next call can detect when overlapping starts or stops.
        wasLeftTurnOnCoverageOverlapping = isLeftTurnOnCoverageOverlapping;
        wasRightTurnOnCoverageOverlapping = isRightTurnOnCoverageOverlapping;
        wasLeftTurnOffCoverageOverlapping = isLeftTurnOffCoverageOverlapping;
        wasRightTurnOffCoverageOverlapping = isRightTurnOffCoverageOverlapping;
    }

    public boolean isCoverageOverlapping() {
        return isCoverageOverlapping;
    }

}
