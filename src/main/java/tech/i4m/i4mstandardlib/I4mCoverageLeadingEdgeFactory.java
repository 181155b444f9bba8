/*
 * Builds a leading edge from a coverage point and its lanes: a line at right angles to the normal,
 * centred on the coverage midpoint and split into one section per lane. The left end is found
 * first, and every other vertex is measured from it along the opposite perpendicular. So n lanes
 * give n+1 vertices and n logging flags, which satisfies the size rule the leading edge's
 * constructor checks.
 */
package tech.i4m.i4mstandardlib;

import java.util.ArrayList;

public class I4mCoverageLeadingEdgeFactory {

    public static I4mCoverageLeadingEdge create(I4mCoveragePoint coveragePoint, ArrayList<I4mCoverageLane> coverageLanes) {
        // An empty list would give one vertex and no statuses.
        if (coverageLanes.isEmpty()) {
            throw new IllegalArgumentException("Coverage lanes must not be empty.");
        }

        final ArrayList<I4mGeoCoordinate> vertexLocations = calculateVertexLocations(coveragePoint, coverageLanes);
        final ArrayList<Boolean> sectionLoggingStatuses = generateSectionLoggingStatuses(coverageLanes);
        return new I4mCoverageLeadingEdge(vertexLocations, sectionLoggingStatuses);
    }

    private static ArrayList<I4mGeoCoordinate> calculateVertexLocations(I4mCoveragePoint coveragePoint, ArrayList<I4mCoverageLane> coverageLanes) {
        final I4mGeoCoordinate leftVertexLocation = calculateLeftVertexLocation(coveragePoint, coverageLanes);
        final ArrayList<I4mGeoCoordinate> remainingVertexLocations = calculateRemainingVertexLocations(coveragePoint, coverageLanes, leftVertexLocation);
        final ArrayList<I4mGeoCoordinate> vertexLocations = new ArrayList<>();
        vertexLocations.add(leftVertexLocation);
        vertexLocations.addAll(remainingVertexLocations);
        return vertexLocations;
    }

    private static I4mGeoCoordinate calculateLeftVertexLocation(I4mCoveragePoint coveragePoint, ArrayList<I4mCoverageLane> coverageLanes) {
        final double totalCoverageWidth = calculateTotalCoverageWidth(coverageLanes);
        final I4mGeoCoordinate coverageMidpointLocation = coveragePoint.getCoverageMidpointLocation();
        // Left is the normal minus 90 degrees. With a normal of 0 (north) and lanes of 2 m and 4
        // m, the left vertex lies 3 m west of the midpoint.
        final double bearingLeft = coveragePoint.getNormal() - 90.0;
        return coverageMidpointLocation.destinationCoordinate(totalCoverageWidth / 2, bearingLeft);
    }

    private static double calculateTotalCoverageWidth(ArrayList<I4mCoverageLane> coverageLanes) {
        double width = 0;
        for (I4mCoverageLane coverageLane : coverageLanes) {
            width += coverageLane.getWidthInMetres();
        }
        return width;
    }

    private static ArrayList<I4mGeoCoordinate> calculateRemainingVertexLocations(I4mCoveragePoint coveragePoint, ArrayList<I4mCoverageLane> coverageLanes, I4mGeoCoordinate leftVertexLocation) {
        final double bearingRight = coveragePoint.getNormal() + 90.0;
        double cumulativeDistance = 0;
        final ArrayList<I4mGeoCoordinate> remainingVertices = new ArrayList<>();
        for (I4mCoverageLane coverageLane : coverageLanes) {
            // Each vertex is measured by the running total from the left vertex, not by a step
            // from the previous vertex. In the example above, the vertices fall 2 m and 6 m east
            // of the left vertex, so the last one is 3 m east of the midpoint.
            cumulativeDistance += coverageLane.getWidthInMetres();
            final I4mGeoCoordinate vertexLocation = leftVertexLocation.destinationCoordinate(cumulativeDistance, bearingRight);
            remainingVertices.add(vertexLocation);
        }
        return remainingVertices;
    }

    private static ArrayList<Boolean> generateSectionLoggingStatuses(ArrayList<I4mCoverageLane> coverageLanes) {
        // Statuses are read in the same order as the widths, so section i lies between vertex i
        // and vertex i+1.
        final ArrayList<Boolean> sectionLoggingStatuses = new ArrayList<>();
        for (I4mCoverageLane coverageLane : coverageLanes) {
            sectionLoggingStatuses.add(coverageLane.isActive());
        }
        return sectionLoggingStatuses;
    }
}
