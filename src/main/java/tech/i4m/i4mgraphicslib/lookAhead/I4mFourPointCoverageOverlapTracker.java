/*
 * Latches an overlap flag from four per-frame coverage samples, left and right at the turn-on and
 * turn-off points, and uses the previous frame's samples to detect edges. While off, the flag
 * switches on in three cases: both turn-off points newly become covered, all four points are
 * covered, or exactly one turn-on point is covered and the control values match that side. While
 * on, the flag holds as long as either pair is fully covered, and it drops when a turn-on point
 * loses coverage.
 */
package tech.i4m.i4mgraphicslib.lookAhead;

public class I4mFourPointCoverageOverlapTracker {

    private boolean isCoverageOverlapping = false;
    private boolean wasLeftTurnOnCoverageOverlapping = false;
    private boolean wasRightTurnOnCoverageOverlapping = false;
    private boolean wasLeftTurnOffCoverageOverlapping = false;
    private boolean wasRightTurnOffCoverageOverlapping = false;

    /**
     * Passing true for both control-zero flags disables the one-sided turn-on branches, because
     * each of them needs one side's control value to be non-zero.
     */
    public void update(
            boolean isLeftTurnOnCoverageOverlapping,
            boolean isRightTurnOnCoverageOverlapping,
            boolean isLeftTurnOffCoverageOverlapping,
            boolean isRightTurnOffCoverageOverlapping) {

        update(
                isLeftTurnOnCoverageOverlapping,
                isRightTurnOnCoverageOverlapping,
                isLeftTurnOffCoverageOverlapping,
                isRightTurnOffCoverageOverlapping,
                true,
                true
        );
    }

    public void update(
            boolean isLeftTurnOnCoverageOverlapping,
            boolean isRightTurnOnCoverageOverlapping,
            boolean isLeftTurnOffCoverageOverlapping,
            boolean isRightTurnOffCoverageOverlapping,
            boolean isLeftTurnOnControlValueZero,
            boolean isRightTurnOnControlValueZero) {

        if(!isCoverageOverlapping) {
            // This fires only on the frame where both turn-off points become covered after at
            // least one of them was not. If both were already covered, the next branch needs the
            // turn-on pair as well.
            if (isLeftTurnOffCoverageOverlapping && isRightTurnOffCoverageOverlapping
                    && (!wasLeftTurnOffCoverageOverlapping || !wasRightTurnOffCoverageOverlapping))  {
                this.isCoverageOverlapping = true;
            } else if(   isLeftTurnOffCoverageOverlapping
                    && isRightTurnOffCoverageOverlapping
                    && isLeftTurnOnCoverageOverlapping
                    && isRightTurnOnCoverageOverlapping) {
                this.isCoverageOverlapping = true;
            } else if(   isLeftTurnOnCoverageOverlapping
                    && !isRightTurnOnCoverageOverlapping
                    && !isLeftTurnOnControlValueZero
                    && isRightTurnOnControlValueZero) {
                this.isCoverageOverlapping = true;
            } else if(   isRightTurnOnCoverageOverlapping
                    && !isLeftTurnOnCoverageOverlapping
                    && !isRightTurnOnControlValueZero
                    && isLeftTurnOnControlValueZero) {
                this.isCoverageOverlapping = true;
            }
        } else {
            if((isLeftTurnOffCoverageOverlapping && isRightTurnOffCoverageOverlapping)
                    || (isLeftTurnOnCoverageOverlapping && isRightTurnOnCoverageOverlapping)) {
                // While one pair stays covered, the flag still clears on the frame a previously
                // covered turn-on point loses coverage.
                if(wasLeftTurnOnCoverageOverlapping && !isLeftTurnOnCoverageOverlapping) {
                    isCoverageOverlapping = false;
                } else if(wasRightTurnOnCoverageOverlapping && !isRightTurnOnCoverageOverlapping) {
                    isCoverageOverlapping = false;
                }
            } else {
                isCoverageOverlapping = false;
            }
        }

        // These are saved after the branching so that the next update compares against this frame.
        wasLeftTurnOnCoverageOverlapping = isLeftTurnOnCoverageOverlapping;
        wasRightTurnOnCoverageOverlapping = isRightTurnOnCoverageOverlapping;
        wasLeftTurnOffCoverageOverlapping = isLeftTurnOffCoverageOverlapping;
        wasRightTurnOffCoverageOverlapping = isRightTurnOffCoverageOverlapping;
    }

    public boolean isCoverageOverlapping() {
        return this.isCoverageOverlapping;
    }
}
