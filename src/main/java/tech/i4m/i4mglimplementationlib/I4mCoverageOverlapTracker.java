package tech.i4m.i4mglimplementationlib;

//This class follows an ISOBUS’ system’s control values to determine if two or more sections of the ISOBUS’ system are applying
//crop input that overlap on a part of a ISOBUS field (coverage overlaps).
public class I4mCoverageOverlapTracker {
    /**
     * True from the update where the turn-off side overlaps until the update where the turn-on
     * side stops overlapping.
     */
    private boolean isCoverageOverlapping;
    public I4mCoverageOverlapTracker()
    {
        isCoverageOverlapping = false;
    }

    public void update(boolean isTurnOnCoverageOverlapping, boolean isTurnOffCoverageOverlapping){
        // Overlap starts only when the turn-off side reports it. A turn-on overlap alone does not
        // start it.
        if(!isCoverageOverlapping) {
            if (isTurnOffCoverageOverlapping) {
                isCoverageOverlapping = true;
            }
        } else{
            // Once overlapping, only the turn-on side clearing ends it. The turn-off value is
            // ignored in this state.
            if(!isTurnOnCoverageOverlapping){
                isCoverageOverlapping = false;
            }
        }
    }

    public boolean isCoverageOverlapping(){
        return isCoverageOverlapping;
    }
}
