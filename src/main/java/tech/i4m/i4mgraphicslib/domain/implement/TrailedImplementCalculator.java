/*
 * Places a trailed implement from where the machine has recently been, rather than from its
 * heading alone. Each calculate call moves the last state into previousMachine and feeds points
 * between the old and new positions into short and long anchor queues. It then puts the implement
 * midpoint toward the averaged short anchor, at the distance to GPS, and takes the normal as the
 * bearing from the long anchor to the machine. Sections are then laid out left to right. Anchor
 * state persists between calls, so one instance must receive a single machine's states in time
 * order; a heading jump over 90 degrees clears it.
 */
package tech.i4m.i4mgraphicslib.domain.implement;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import tech.i4m.i4mgraphicslib.domain.section.Section;
import tech.i4m.i4mgraphicslib.domain.section.SectionCoordinates;
import tech.i4m.i4mgraphicslib.domain.section.SectionState;
import tech.i4m.i4mgraphicslib.standard.GeoCoordinate;
import tech.i4m.i4mgraphicslib.standard.MachineState;

/**
 * Calculates the actual coverage of a trailed implement, using anchor points from the machine's recent path
 * to place the implement midpoint and to derive its normal.
 */
public class TrailedImplementCalculator implements ImplementCalculator{

    private MachineState machine;
    /**
     * State from the previous call, used for interpolation, for the turn check and as the reset
     * position.
     */
    private MachineState previousMachine;

    /**
     * Passed positions still too close to the machine to become short anchor points, oldest at the
     * head.
     */
    private final ArrayDeque<GeoCoordinate> shortAnchorPotentialPointsPool = new ArrayDeque<>();
    /**
     * Up to four points far enough behind the machine; their average is the short anchor.
     */
    private final ArrayDeque<GeoCoordinate> shortAnchorActivePointsPool = new ArrayDeque<>();
    private final ArrayDeque<GeoCoordinate> longAnchorPotentialPointsPool = new ArrayDeque<>();
    /**
     * Null until a point qualifies or a reset occurs; while null, the normal is the machine
     * heading.
     */
    private GeoCoordinate longAnchor = null;

    @Override
    public Implement calculate(MachineState machine) {
        // On the first call, previous and current are the same object, so the heading difference
        // is zero and all four interpolated points equal the current location.
        if (previousMachine == null) {
            this.previousMachine = machine;
        } else {
            // Builds previousMachine from the last call's state before this.machine is overwritten
            // below.
            previousMachine = new MachineState(this.machine);
        }

        // The previous machine state is kept so that the anchors can be reset to it when a sharp turn is detected.
        this.machine = machine;

        // Must run after both states are set and before the midpoint and normal are read, since
        // both use the anchors.
        updateAnchors();
        
        final GeoCoordinate implementMidpointLocation = calculateCoverageMidpointLocation();
        final double implementNormal = calculateNormal();
        final ImplementMidpointRay implementMidpointRay = new ImplementMidpointRay(implementMidpointLocation, implementNormal);
        final List<SectionState> sectionStates = machine.getSectionStates();
        final List<Section> sections = calculate(implementMidpointRay, sectionStates);
        return new Implement(sections);
    }

        private void updateAnchors() {
        // If the difference in heading between the current and last Machine state is too
        // sharp, then reset system anchors.
        final double maximumAcceptableAngleBetweenFrames = 90.0;
        // The test is strictly greater, so a change of exactly 90 degrees still updates the
        // anchors normally.
        boolean isMachineTurningTooSharply = GeoCoordinate.minimumDifferenceInBearing(machine.getHeading(),
                previousMachine.getHeading()) > maximumAcceptableAngleBetweenFrames;

        if (isMachineTurningTooSharply)
        {
            // A reset adds no points this frame, so the short anchor falls back to the point
            // straight behind the machine.
            resetAnchors();
        }
        else
        {
            appendNewShortAnchorPotentialPoints();
            removeExcessShortAnchorPotentialPoints();
            // Points are appended and capped before this move, and the active pool is trimmed
            // after it, so only the four newest moved points remain.
            moveValidShortAnchorPointsFromPotentialToActive();
            removeExcessShortAnchorActivePoints();
            appendNewLongAnchorPotentialPoints();
            removeExcessLongAnchorPotentialPoints();
            updateLongAnchor();
        }
    }

        private void resetAnchors() {
            // Reset the pools.
            shortAnchorPotentialPointsPool.clear();
            shortAnchorActivePointsPool.clear();
            longAnchorPotentialPointsPool.clear();

            // With the previous location as long anchor, the normal becomes the bearing from the
            // pre-turn position to the current one instead of falling back to the heading.
            longAnchor = previousMachine.getLocation();
    }

    private void appendNewShortAnchorPotentialPoints()
    {
        final GeoCoordinate previousMachineLocation = previousMachine.getLocation();
        final GeoCoordinate currentMachineLocation = machine.getLocation();
        // For a 4 m move this adds points 1, 2, 3 and 4 metres from the previous location; the
        // previous location itself is not added again.
        shortAnchorPotentialPointsPool.add(previousMachineLocation.lerp(currentMachineLocation, 0.25));
        shortAnchorPotentialPointsPool.add(previousMachineLocation.lerp(currentMachineLocation, 0.50));
        shortAnchorPotentialPointsPool.add(previousMachineLocation.lerp(currentMachineLocation, 0.75));
        shortAnchorPotentialPointsPool.add(currentMachineLocation);
    }

    private void removeExcessShortAnchorPotentialPoints() {
        // Cap the pool so it cannot grow without bound.
        while (shortAnchorPotentialPointsPool.size() > 500) {
            // At four points per frame, 500 points hold roughly the last 125 frames.
            shortAnchorPotentialPointsPool.removeFirst();
        }
    }

    private void moveValidShortAnchorPointsFromPotentialToActive() {
        final GeoCoordinate currentMachineLocation = machine.getLocation();
        while (!shortAnchorPotentialPointsPool.isEmpty()) {
            // Only the head is tested: the loop stops at the first point still too close, even if
            // later points are farther away.
            final double distanceToOldestShortAnchorPoint = currentMachineLocation.distanceToDestinationInMetres(shortAnchorPotentialPointsPool.getFirst());
            // For a 2 m distance to GPS the threshold is 1.8 m; with 0 m every potential point
            // moves at once.
            final double minimumDistanceFromMachineToShortAnchor = machine.getDistanceToGpsMetres() * 0.9;
            if (distanceToOldestShortAnchorPoint >= minimumDistanceFromMachineToShortAnchor) {
                shortAnchorActivePointsPool.add(shortAnchorPotentialPointsPool.removeFirst());
            } else {
                break;
            }
        }
    }

    private void removeExcessShortAnchorActivePoints() {
        // Drops the oldest points so the short anchor averages the most recent four that
        // qualified.
        while (shortAnchorActivePointsPool.size() > 4) {
            shortAnchorActivePointsPool.removeFirst();
        }
    }

    private void appendNewLongAnchorPotentialPoints() {
        final GeoCoordinate previousMachineLocation = previousMachine.getLocation();
        final GeoCoordinate currentMachineLocation = machine.getLocation();
        longAnchorPotentialPointsPool.add(previousMachineLocation.lerp(currentMachineLocation, 0.25));
        longAnchorPotentialPointsPool.add(previousMachineLocation.lerp(currentMachineLocation, 0.50));
        longAnchorPotentialPointsPool.add(previousMachineLocation.lerp(currentMachineLocation, 0.75));
        longAnchorPotentialPointsPool.add(currentMachineLocation);
    }

    private void removeExcessLongAnchorPotentialPoints() {
        // Cap the pool so it cannot grow without bound.
        while (longAnchorPotentialPointsPool.size() > 500) {
            longAnchorPotentialPointsPool.removeFirst();
        }
    }

    private void updateLongAnchor() {
        final GeoCoordinate currentMachineLocation = machine.getLocation();
        // Move the long anchor to the newest point in the long anchor potential points queue
        // which is still far enough from the machine that taking the heading from the two will
        // result in a stable heading.
        final double minimumDistanceFromMachineToLongAnchor = (machine.getDistanceToGpsMetres() + 0.01) * 1.7;
        // For a 2 m distance to GPS the threshold is (2 + 0.01) × 1.7 = 3.417 m; the 0.01 keeps it
        // above zero when the distance is 0.
        while (!longAnchorPotentialPointsPool.isEmpty()) {
            final double distanceToOldestLongAnchorPoint = currentMachineLocation.distanceToDestinationInMetres(longAnchorPotentialPointsPool.getFirst());
            if (distanceToOldestLongAnchorPoint >= minimumDistanceFromMachineToLongAnchor) {
                // Each qualifying point replaces the anchor, so after the loop it is the newest
                // point that met the threshold.
                longAnchor = longAnchorPotentialPointsPool.removeFirst();
            } else {
                break;
            }
        }
    }

    private GeoCoordinate calculateShortAnchor() {
        final GeoCoordinate shortAnchor;
        if (!shortAnchorActivePointsPool.isEmpty()) {
            shortAnchor = GeoCoordinate.average(shortAnchorActivePointsPool);
        } else {
            // With no active points, as after a reset or before the machine has moved 0.9 of its
            // distance to GPS, the anchor is placed that distance straight behind the machine.
            final double distanceFromSwathToGpsInMetres = machine.getDistanceToGpsMetres();
            final double headingInOppositeDirection = machine.getHeading() + -180.0;
            final GeoCoordinate machineLocation = machine.getLocation();
            shortAnchor = machineLocation.destinationCoordinate(distanceFromSwathToGpsInMetres, headingInOppositeDirection);
        }
        return shortAnchor;
    }

    private GeoCoordinate calculateCoverageMidpointLocation() {
        final GeoCoordinate rawCoverageMidpointLocation = calculateRawCoverageMidpointLocation();
        return applyLateralOffset(rawCoverageMidpointLocation);
    }

    private GeoCoordinate calculateRawCoverageMidpointLocation() {
        final GeoCoordinate currentMachineLocation = machine.getLocation();
        final GeoCoordinate shortAnchor = calculateShortAnchor();
        // The midpoint lies toward the short anchor at exactly the distance to GPS, however far
        // away the anchor itself is.
        final double bearingToShortAnchor = currentMachineLocation.initialBearingTo(shortAnchor);

        // Raw coverage midpoint falls in the direction of the short anchor, at the machine's distance to GPS.
        return currentMachineLocation.destinationCoordinate(machine.getDistanceToGpsMetres(), bearingToShortAnchor);
    }

    private GeoCoordinate applyLateralOffset( final GeoCoordinate rawCoverageMidpointLocation ) {
        final double lateralOffsetInMetres = machine.getCoverageLateralOffsetMetres();
        final double machineBearing = machine.getHeading();
        // The offset follows the machine heading, not the normal, so a positive offset moves right
        // of the direction of travel.
        final double bearingRight = 90.0 + machineBearing;
        return rawCoverageMidpointLocation.destinationCoordinate(lateralOffsetInMetres, bearingRight);
    }

    private double calculateNormal() {
        // Without a long anchor, fall back to the machine heading.
        if (longAnchor == null) {
            return machine.getHeading();
        } else {
            final GeoCoordinate currentMachineLocation = machine.getLocation();
            // Bearing from the older long anchor to the current location, so the normal follows
            // the direction of recent travel.
            return longAnchor.initialBearingTo(currentMachineLocation);
        }
    }

    /**
     * Same calculation as {@link LinkageImplementCalculator#calculate(ImplementMidpointRay, List)}.
     */
    public static List<Section> calculate(ImplementMidpointRay coveragePoint, List<SectionState> sectionStates) {
        // Matches Implement's constructor, which also refuses an empty section list.
        if (sectionStates.isEmpty())
            throw new IllegalArgumentException("Sections must not be empty.");

        double totalCoverageWidth = 0.0;
        for (SectionState sectionState : sectionStates) {
            totalCoverageWidth += sectionState.widthInMetres();
        }

        // For widths 2 m and 3 m the total is 5 m: the first section runs from 2.5 m to 0.5 m left
        // of the midpoint, and the second ends 2.5 m right of it.
        final double bearingLeftInDegrees = coveragePoint.getImplementNormalInDegrees() - 90.0;
        final double bearingRightInDegrees = coveragePoint.getImplementNormalInDegrees() + 90.0;

        // This is the left coordinate of the coverage, and moves to the right as each section is processed.
        GeoCoordinate left = coveragePoint.getImplementMidpointLocation().destinationCoordinate(totalCoverageWidth / 2.0, bearingLeftInDegrees);
        final List<Section> sections = new ArrayList<>();
        for (final SectionState sectionState : sectionStates) {
            final GeoCoordinate right = left.destinationCoordinate(sectionState.widthInMetres(), bearingRightInDegrees);
            sections.add(new Section(sectionState, new SectionCoordinates(left, right)));
            // Each right edge becomes the next left edge, so sections are contiguous, as
            // Implement.left and right assume.
            left = right;
        }

        return sections;
    }
}
