/*
 * Latches an overlap flag from turn-on and turn-off coverage samples, comparing them with the
 * previous frame. The flag sets when both points are covered or when turn-off newly becomes
 * covered. It clears when neither point is covered or when turn-on loses coverage.
 */
package tech.i4m.i4mgraphicslib.lookAhead;

public class I4mTwoPointCoverageOverlapTracker {

    private boolean isCoverageOverlapping = false;
    private boolean wasTurnOnCoverageOverlapping = false;
    private boolean wasTurnOffCoverageOverlapping = false;

    public I4mTwoPointCoverageOverlapTracker() { }

    public void update(boolean isTurnOnCoverageOverlapping, boolean isTurnOffCoverageOverlapping) {
        if(!isCoverageOverlapping) {
            if(    isTurnOnCoverageOverlapping && isTurnOffCoverageOverlapping) {
                isCoverageOverlapping = true;
            } else if(!wasTurnOffCoverageOverlapping && isTurnOffCoverageOverlapping) {
                isCoverageOverlapping = true;
            }
        } else {
            if(    !isTurnOnCoverageOverlapping && !isTurnOffCoverageOverlapping) {
                isCoverageOverlapping = false;
            } else if(wasTurnOnCoverageOverlapping && !isTurnOnCoverageOverlapping) {
                isCoverageOverlapping = false;
            }
        }

        wasTurnOnCoverageOverlapping = isTurnOnCoverageOverlapping;
        wasTurnOffCoverageOverlapping = isTurnOffCoverageOverlapping;
    }

    public boolean isCoverageOverlapping() {
        return isCoverageOverlapping;
    }

}
