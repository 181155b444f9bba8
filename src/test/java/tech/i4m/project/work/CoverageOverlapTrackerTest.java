/*
 * Drives the four-point overlap tracker with flag sequences, one flag per look-ahead point, and
 * reads back after each update whether it counts as overlapping. The tracker keeps state between
 * updates, so each assertion depends on the updates before it. The six-argument update adds two
 * flags for the rate-map case.
 */
package tech.i4m.project.work;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import tech.i4m.i4mglimplementationlib.I4mFourPointCoverageOverlapTracker;

/**
 * Overlap shut-off: when the scenes' four look-ahead points (turn-on and turn-off, left and right
 * edge of the swath) over covered ground make the machine count as overlapping. Fed directly, as
 * the points' pixel reads find no coverage under the host.
 */
public class CoverageOverlapTrackerTest {

    /**
     * JUnit makes a new instance per test, so each test's sequence starts from a fresh tracker.
     */
    private final I4mFourPointCoverageOverlapTracker tracker = new I4mFourPointCoverageOverlapTracker();

    /** Points in the order the scenes pass them: left on, right on, left off, right off. */
    private boolean update(boolean leftOn, boolean rightOn, boolean leftOff, boolean rightOff) {
        tracker.update(leftOn, rightOn, leftOff, rightOff);
        return tracker.isCoverageOverlapping();
    }

    @Test
    public void shutsOffWhenBothEdgesReachCoverageAndSpreadsAgainWhenTheTurnOnPointsLeaveIt() {
        // Only the left turn-off point is over coverage, which is not enough to shut off.
        assertFalse(update(false, false, true, false));
        // Both turn-off points over coverage shut off.
        assertTrue(update(false, false, true, true));
        assertTrue(update(true, true, true, true));
        // A turn-on point that has just left coverage: spread again, even over covered ground.
        assertFalse(update(true, false, true, true));
        // Covered ground under all four points again.
        assertTrue(update(true, true, true, true));
        // Only the right edge is over coverage, so there is no shut-off, and repeating the same
        // flags does not change that.
        assertFalse(update(false, true, false, true));
        assertFalse(update(false, true, false, true));
    }

    @Test
    public void oneTurnOnPointOverCoverageShutsOffOnlyOnARateMapWhereTheOtherIsOffTheMap() {
        // On a plain map, one turn-on point over coverage does not shut off by itself.
        assertFalse(update(true, false, false, false));
        final I4mFourPointCoverageOverlapTracker rateMap = new I4mFourPointCoverageOverlapTracker();
        // The last two flags: the turn-on points' rates are 0 (off the map).
        rateMap.update(true, false, false, false, false, false);
        assertFalse(rateMap.isCoverageOverlapping());
        // The same four flags, but now the right turn-on point's rate is 0, so the left point's
        // coverage alone shuts off.
        rateMap.update(true, false, false, false, false, true);
        assertTrue(rateMap.isCoverageOverlapping());
    }
}
