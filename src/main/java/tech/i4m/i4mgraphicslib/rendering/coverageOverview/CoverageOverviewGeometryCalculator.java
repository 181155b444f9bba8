/*
 * Turns successive implement samples into strip geometry for the overview. Idle waits for any
 * section with a nonzero control value, StartingSegment emits the first two rows, and
 * ExtendingSegment emits single rows when a sharp turn, gradual heading drift, a backwards
 * timestamp or sections switching off calls for one. rowsEmitted is shared by every state and
 * numbers the vertices, and it can start above zero when seeded from saved data. Calls should come
 * one per sample in time order, since each state keeps the prior sample or timestamp.
 */
package tech.i4m.i4mgraphicslib.rendering.coverageOverview;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import tech.i4m.i4mgraphicslib.coverage.geometry.CoverageGeometryResult;
import tech.i4m.i4mgraphicslib.domain.implement.Implement;
import tech.i4m.i4mgraphicslib.standard.GeoCoordinate;

/**
 * Geometry calculation for coverage overview rendering.
 *
 * <p>Each emitted row is a pair of vertices at the implement's left and right edges. Geometry is
 * created by triangulating the last two emitted rows.
 *
 * <p>This calculator is used by {@code CoverageOverviewController}, which converts the vertices to
 * opengl space and submits them to the model. This class only calculates the data required to build
 * the geometry for each segment.
 *
 * <p>The calculator is a state machine. Each state can switch to another state and optionally
 * return a result; either, both or neither may happen on a call.
 */
public class CoverageOverviewGeometryCalculator {

    /**
     * Two vertices per row, left then right edge, so row n starts at vertex index n * 2.
     */
    private static final int ROW_STRIDE = 2;

    private int rowsEmitted;
    private State state;

    public CoverageOverviewGeometryCalculator(int rowsAlreadyEmitted) {
        this.rowsEmitted = rowsAlreadyEmitted;
        this.state = new Idle();
    }

    public int getRowsEmitted() {
        return rowsEmitted;
    }

    private void setState(State state) {
        this.state = state;
    }

    public Optional<CoverageGeometryResult> calculateMesh(Implement implement, int timestamp) {
        return state.calculateMesh(implement, timestamp);
    }

    private List<GeoCoordinate> emitVertexRow(Implement implement) {
        List<GeoCoordinate> coordinates = calculateVertexLocations(implement);
        rowsEmitted++;
        return coordinates;
    }

    private List<GeoCoordinate> calculateVertexLocations(Implement implement) {
        List<GeoCoordinate> coordinates = new ArrayList<>();
        coordinates.add(implement.left());
        coordinates.add(implement.right());
        return coordinates;
    }

    /**
     * Builds two triangles covering the quad between the last two rows. With rowsEmitted = 3, the
     * previous row starts at (3 - 2) * 2 = 2 and the current one at 4, giving 2,3,4 and 3,4,5. It
     * must run after a row is emitted and needs at least two rows in total.
     */
    private int[] triangulateLastTwoRows() {
        if (rowsEmitted < 2) {
            throw new IllegalStateException("Cannot triangulate rows: only " + rowsEmitted + " emitted");
        }
        int previousRowStart = (rowsEmitted - 2) * ROW_STRIDE;
        int currentRowStart = previousRowStart + ROW_STRIDE;
        ArrayList<Integer> indices = new ArrayList<>();
        indices.add(previousRowStart);
        indices.add(previousRowStart + 1);
        indices.add(currentRowStart);
        indices.add(previousRowStart + 1);
        indices.add(currentRowStart);
        indices.add(currentRowStart + 1);
        return indices.stream()
                .mapToInt(integer -> integer)
                .toArray();
    }

    private interface State {
        Optional<CoverageGeometryResult> calculateMesh(Implement implement, int timestamp);
    }

    private class Idle implements State {

        @Override
        public Optional<CoverageGeometryResult> calculateMesh(Implement implement, int timestamp) {
            // The triggering implement is kept, not emitted, so a segment needs two consecutive
            // active samples before any geometry appears.
            if (implement.areAnySectionsNonZeroControlValue()) {
                setState(new StartingSegment(implement));
            }
            return Optional.empty();
        }
    }

    private class StartingSegment implements State {

        private final Implement previousImplement;

        public StartingSegment(Implement implement) {
            this.previousImplement = implement;
        }

        @Override
        public Optional<CoverageGeometryResult> calculateMesh(Implement implement, int timestamp) {
            // If sections turn off on the very next sample, the single stored sample is discarded
            // and nothing is emitted.
            if (!implement.areAnySectionsNonZeroControlValue()) {
                setState(new Idle());
                return Optional.empty();
            }

            // Both rows are emitted here, raising rowsEmitted by two; starting from zero this
            // produces indices 0,1,2 and 1,2,3.
            List<GeoCoordinate> previousVertexLocations = emitVertexRow(previousImplement);
            List<GeoCoordinate> currentVertexLocations = emitVertexRow(implement);
            int[] indices = triangulateLastTwoRows();

            setState(new ExtendingSegment(implement, timestamp));

            return Optional.of(CoverageGeometryResult.asNewSegmentResult(
                    previousVertexLocations,
                    currentVertexLocations,
                    indices
            ));
        }
    }

    private class ExtendingSegment implements State {

        private static final double MAXIMUM_CHANGE_IN_HEADING_IN_DEGREES = 15.0;

        private static final double MAXIMUM_CHANGE_IN_HEADING_OVER_TIME_IN_DEGREES = 3.0;
        private static final int MINIMUM_DISTANCE_BETWEEN_COORDINATES_IN_METRES = 10;
        private static final int MINIMUM_TIME_BETWEEN_COORDINATES_IN_MILLISECONDS = 10000;

        /**
         * Largest heading deviation from the last logged row seen since that row, reset to zero
         * whenever a row is emitted.
         */
        private double maxChangeInHeadingSinceLastLoggedCoordinateInDegrees = 0;
        private double headingInDegreesAtLastLoggedCoordinate;
        private GeoCoordinate lastLoggedCoordinate;
        private int timestampMillis;

        public ExtendingSegment(Implement previousImplement, int timestampMillis) {
            this.headingInDegreesAtLastLoggedCoordinate = previousImplement.heading().getDegrees();
            this.lastLoggedCoordinate = previousImplement.midpoint();
            this.timestampMillis = timestampMillis;
        }

        @Override
        public Optional<CoverageGeometryResult> calculateMesh(Implement implement, int timestamp) {
            // Turning sections off closes the segment with one final row at the current position
            // before returning to idle.
            if (!implement.areAnySectionsNonZeroControlValue()) {
                setState(new Idle());
                return buildGeometry(implement, timestamp);
            }

            // Heading is compared with the last logged row, not the previous sample, so slow drift
            // accumulates.
            double deltaHeading = GeoCoordinate.minimumDifferenceInBearing(
                    implement.heading().getDegrees(),
                    headingInDegreesAtLastLoggedCoordinate
            );
            if (deltaHeading > MAXIMUM_CHANGE_IN_HEADING_IN_DEGREES) {
                return buildGeometry(implement, timestamp);
            }

            // A timestamp earlier than the stored one forces a row, which also resets the stored
            // timestamp.
            int deltaTimestamp = timestamp - timestampMillis;
            if (deltaTimestamp < 0) {
                return buildGeometry(implement, timestamp);
            }

            maxChangeInHeadingSinceLastLoggedCoordinateInDegrees = Math.max(
                    maxChangeInHeadingSinceLastLoggedCoordinateInDegrees,
                    deltaHeading
            );

            // Samples within 10 metres of the last logged midpoint emit nothing, though their
            // heading change has already been recorded above.
            if (lastLoggedCoordinate.distanceToDestinationInMetres(implement.midpoint()) < MINIMUM_DISTANCE_BETWEEN_COORDINATES_IN_METRES) {
                return Optional.empty();
            }

            if (deltaTimestamp < MINIMUM_TIME_BETWEEN_COORDINATES_IN_MILLISECONDS) {
                return Optional.empty();
            }

            // Example: logged heading 90, samples at 92 and 94 give a maximum of 4 degrees; once
            // 10 metres and 10 seconds have passed, 4 > 3 emits a row.
            if (maxChangeInHeadingSinceLastLoggedCoordinateInDegrees > MAXIMUM_CHANGE_IN_HEADING_OVER_TIME_IN_DEGREES) {
                return buildGeometry(implement, timestamp);
            }

            // Only the timer restarts here; the logged coordinate and heading maximum stay, so a
            // straight run emits no row until the heading drifts, a sharp turn or a timestamp drop
            // occurs, or sections turn off.
            timestampMillis = timestamp;
            return Optional.empty();
        }

        /**
         * Updates the logged midpoint, heading and timestamp before emitting one row, then
         * triangulates it against the previous row; the result carries only the new row's
         * vertices.
         */
        Optional<CoverageGeometryResult> buildGeometry(Implement implement, int timestamp) {

            lastLoggedCoordinate = implement.midpoint();
            headingInDegreesAtLastLoggedCoordinate = implement.heading().getDegrees();
            maxChangeInHeadingSinceLastLoggedCoordinateInDegrees = 0;
            this.timestampMillis = timestamp;

            List<GeoCoordinate> currentVertexLocations = emitVertexRow(implement);
            int[] indices = triangulateLastTwoRows();

            return Optional.of(CoverageGeometryResult.asContinuedResult(
                    currentVertexLocations,
                    indices
            ));
        }
    }
}
