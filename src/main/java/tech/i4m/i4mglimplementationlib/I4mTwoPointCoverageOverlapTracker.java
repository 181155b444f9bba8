/*
 * Derives a sticky overlap flag from two booleans given on each update. The flag turns on when
 * both inputs overlap or the turn-off input newly starts overlapping. It turns off when neither
 * overlaps or the turn-on input stops overlapping.
 */
package tech.i4m.i4mglimplementationlib;

public class I4mTwoPointCoverageOverlapTracker {
    private boolean isCoverageOverlapping = false;
    private boolean wasTurnOnCoverageOverlapping = false;
    private boolean wasTurnOffCoverageOverlapping = false;

    public void update(boolean isTurnOnCoverageOverlapping, boolean isTurnOffCoverageOverlapping) {
        if (!isCoverageOverlapping) {
            if ((isTurnOnCoverageOverlapping && isTurnOffCoverageOverlapping) || (!wasTurnOffCoverageOverlapping && isTurnOffCoverageOverlapping)) {
                isCoverageOverlapping = true;
            }
        } else {
            if ((!isTurnOnCoverageOverlapping && !isTurnOffCoverageOverlapping) || (wasTurnOnCoverageOverlapping && !isTurnOnCoverageOverlapping)) {
                isCoverageOverlapping = false;
            }
        }
        // Saved after the checks, since both branches compare against the previous call's inputs.
        // For example, (false, true) after (false, false) sets the flag.
        wasTurnOnCoverageOverlapping = isTurnOnCoverageOverlapping;
        wasTurnOffCoverageOverlapping = isTurnOffCoverageOverlapping;
    }

    public boolean isCoverageOverlapping() {
        return isCoverageOverlapping;
    }
}
