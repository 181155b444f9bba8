/*
 * Estimates where a towed tool sits by following the path the GPS antenna has already travelled,
 * not a straight line behind the current heading. Each call turns the step from the previous
 * location to the current one into four sample points and adds them to two history queues, which
 * hold the oldest points first. A point leaves the front of its queue once it lies far enough
 * behind the machine. Points from the first queue are averaged into the short anchor, which sets
 * the midpoint direction, and the second queue supplies the long anchor, which sets the normal.
 * State carries over between calls, so one instance must receive successive readings of one
 * machine in order.
 */
package tech.i4m.i4mstandardlib;

import java.util.ArrayDeque;

/**
 * Strategy for calculating the coverage point for a tool that follows the trail left behind by the machine.
 */
public class I4mCoverageCalculatorStrategyTrail implements I4mCoverageCalculatorStrategy
{
    private I4mMachine machine;
    /**
     * Holds the machine from the previous call; on the first call it is the same object as the
     * current machine, so the first step has zero length.
     */
    private I4mMachine previousMachine;

    /**
     * Short-anchor candidates that are not yet far enough behind the machine, oldest at the front.
     */
    private final ArrayDeque<I4mGeoCoordinate> shortAnchorPotentialPointsPool = new ArrayDeque<>();
    private final ArrayDeque<I4mGeoCoordinate> shortAnchorActivePointsPool = new ArrayDeque<>();
    /**
     * Long-anchor candidates, filled the same way as the short pool but promoted only at a larger
     * distance.
     */
    private final ArrayDeque<I4mGeoCoordinate> longAnchorPotentialPointsPool = new ArrayDeque<>();
    private I4mGeoCoordinate longAnchor = null;

    /*
     * A short anchor (or focal point) is the end-point used for calculating the coverage midpoint.
     * A long anchor is the end-point used for calculating the normal.
     */

    @Override
    public I4mCoveragePoint calculateCoveragePoint(I4mMachine machine) {
        if (previousMachine == null) {
            previousMachine = machine;
        } else {
            // Built from this.machine, which still holds the previous call's machine here, so this
            // branch must run before this.machine is reassigned below.
            previousMachine = new I4mMachine(this.machine);
        }
        this.machine = machine;
        updateAnchors();
        final I4mGeoCoordinate coverageMidpointLocation = calculateCoverageMidpointLocation();
        final double normal = calculateNormal();
        return new I4mCoveragePoint(coverageMidpointLocation, normal);
    }

    private void updateAnchors() {
        // A heading change above 90 degrees between two calls, for example from 10 to 170, means
        // the machine has turned back on its own trail, and the old points would then lie ahead of
        // it.
        final boolean hasTurnedBackOnTrail = I4mGeoCoordinate.minimumDifferenceInBearing(machine.getHeading(), previousMachine.getHeading()) > 90.0;
        if (hasTurnedBackOnTrail) {
            resetAnchors();
        } else {
            appendNewShortAnchorPotentialPoints();
            removeExcessShortAnchorPotentialPoints();
            moveValidShortAnchorPointsFromPotentialToActive();
            removeExcessShortAnchorActivePoints();

            appendNewLongAnchorPotentialPoints();
            removeExcessLongAnchorPotentialPoints();
            updateLongAnchor();
        }
    }

    /**
     * Trail has been broken (the machine has turned back on itself) and the anchors should be reset.
     */
    private void resetAnchors() {
        shortAnchorPotentialPointsPool.clear();
        shortAnchorActivePointsPool.clear();
        longAnchorPotentialPointsPool.clear();
        // The long anchor restarts at the previous location instead of null, so the normal at once
        // points from there to the current position. The empty short pool makes the midpoint fall
        // back to the heading.
        longAnchor = previousMachine.getLocation();
    }

    private void appendNewShortAnchorPotentialPoints() {
        final I4mGeoCoordinate previousMachineLocation = previousMachine.getLocation();
        final I4mGeoCoordinate currentMachineLocation = machine.getLocation();
        // Adds points at fractions 0.25, 0.5, 0.75 and 1 of the step, so a step of 8 m leaves a
        // point every 2 m.
        shortAnchorPotentialPointsPool.add(previousMachineLocation.interpolateBetween(currentMachineLocation, 0.25));
        shortAnchorPotentialPointsPool.add(previousMachineLocation.interpolateBetween(currentMachineLocation, 0.5));
        shortAnchorPotentialPointsPool.add(previousMachineLocation.interpolateBetween(currentMachineLocation, 0.75));
        shortAnchorPotentialPointsPool.add(currentMachineLocation);
    }

    private void removeExcessShortAnchorPotentialPoints() {
        // Keep at most 500 points of history for determining the short anchor
        while (shortAnchorPotentialPointsPool.size() > 500) {
            shortAnchorPotentialPointsPool.removeFirst();
        }
    }

    private void moveValidShortAnchorPointsFromPotentialToActive() {
        I4mGeoCoordinate currentMachineLocation = machine.getLocation();
        // Because the oldest point is at the front, the loop stops at the first point still closer
        // than 90% of the antenna distance and leaves the rest for later calls. With 5 m, points
        // 4.5 m or more away are promoted.
        while ( ! shortAnchorPotentialPointsPool.isEmpty()) {
            final double distanceToOldestShortAnchorPoint = currentMachineLocation.distanceTo(shortAnchorPotentialPointsPool.getFirst());
            final double minimumDistanceFromMachineToShortAnchor = machine.getDistanceToGpsMetres() * 0.9;
            final boolean isShortAnchorValid = distanceToOldestShortAnchorPoint >= minimumDistanceFromMachineToShortAnchor;
            if (isShortAnchorValid) {
                final I4mGeoCoordinate newlyValidatedShortAnchor = shortAnchorPotentialPointsPool.removeFirst();
                shortAnchorActivePointsPool.add(newlyValidatedShortAnchor);
            } else {
                break;
            }
        }
    }

    private void removeExcessShortAnchorActivePoints() {
        // Keep at most 4 active points, which are averaged to give the short anchor
        while (shortAnchorActivePointsPool.size() > 4) {
            shortAnchorActivePointsPool.removeFirst();
        }
    }

    private void appendNewLongAnchorPotentialPoints() {
        final I4mGeoCoordinate previousMachineLocation = previousMachine.getLocation();
        final I4mGeoCoordinate currentMachineLocation = machine.getLocation();
        longAnchorPotentialPointsPool.add(previousMachineLocation.interpolateBetween(currentMachineLocation, 0.25));
        longAnchorPotentialPointsPool.add(previousMachineLocation.interpolateBetween(currentMachineLocation, 0.5));
        longAnchorPotentialPointsPool.add(previousMachineLocation.interpolateBetween(currentMachineLocation, 0.75));
        longAnchorPotentialPointsPool.add(currentMachineLocation);
    }

    private void removeExcessLongAnchorPotentialPoints() {
        // Keep at most 500 points of history for determining the long anchor
        while (longAnchorPotentialPointsPool.size() > 500) {
            longAnchorPotentialPointsPool.removeFirst();
        }
    }

    private void updateLongAnchor() {
        final I4mGeoCoordinate currentMachineLocation = machine.getLocation();
        // Every leading point at least 1.7 times the antenna distance away is popped in turn, and
        // the last one popped becomes the anchor. With 5 m, that is the newest of those leading
        // points lying 8.5 m or more back. If no point qualifies, the old anchor stays.
        while ( ! longAnchorPotentialPointsPool.isEmpty()) {
            final double distanceToOldestLongAnchorPoint = currentMachineLocation.distanceTo(longAnchorPotentialPointsPool.getFirst());
            final double minimumDistanceFromMachineToLongAnchor = machine.getDistanceToGpsMetres() * 1.7;
            final boolean isLongAnchorValid = distanceToOldestLongAnchorPoint >= minimumDistanceFromMachineToLongAnchor;
            if (isLongAnchorValid) {
                longAnchor = longAnchorPotentialPointsPool.removeFirst();
            } else {
                break;
            }
        }
    }

    private I4mGeoCoordinate calculateShortAnchor() {
        final I4mGeoCoordinate shortAnchor;
        // Before any point has been promoted, as at start or after a reset, the anchor falls back
        // to a point straight behind along the reverse heading.
        if ( ! shortAnchorActivePointsPool.isEmpty()) {
            shortAnchor = I4mGeoCoordinate.average(shortAnchorActivePointsPool);
        } else {
            final double distanceFromSwathToGpsInMetres = machine.getDistanceToGpsMetres();
            final double headingInOppositeDirection = machine.getHeading() - 180;
            final I4mGeoCoordinate machineLocation = machine.getLocation();
            shortAnchor = machineLocation.destinationCoordinate(distanceFromSwathToGpsInMetres, headingInOppositeDirection);
        }
        return shortAnchor;
    }

    private I4mGeoCoordinate calculateCoverageMidpointLocation() {
        final I4mGeoCoordinate rawCoverageMidpointLocation = calculateRawCoverageMidpointLocation();
        return applyLateralOffset(rawCoverageMidpointLocation);
    }

    private I4mGeoCoordinate calculateRawCoverageMidpointLocation() {
        final I4mGeoCoordinate currentMachineLocation = machine.getLocation();
        final I4mGeoCoordinate shortAnchor = calculateShortAnchor();
        // Only the direction to the short anchor is used; the midpoint is placed at the antenna
        // distance along it, however far away the anchor lies.
        final double bearingToShortAnchor = currentMachineLocation.initialBearingTo(shortAnchor);
        return currentMachineLocation.destinationCoordinate(machine.getDistanceToGpsMetres(), bearingToShortAnchor);
    }

    private I4mGeoCoordinate applyLateralOffset(I4mGeoCoordinate rawCoverageMidpointLocation) {
        final double lateralOffsetInMetres = machine.getCoverageLateralOffsetMetres();
        final double machineBearing = machine.getHeading();
        final double bearingRight = machineBearing + 90.0;
        return rawCoverageMidpointLocation.destinationCoordinate(lateralOffsetInMetres, bearingRight);
    }

    private double calculateNormal() {
        // The anchor is null until a long-anchor point has qualified or the anchors have been
        // reset, and until then the heading is used.
        if (longAnchor == null) {
            return machine.getHeading();
        }
        final I4mGeoCoordinate currentMachineLocation = machine.getLocation();
        // The bearing runs from the older trail point to the antenna, so the normal follows the
        // direction the trail has been travelling.
        return longAnchor.initialBearingTo(currentMachineLocation);
    }
}
