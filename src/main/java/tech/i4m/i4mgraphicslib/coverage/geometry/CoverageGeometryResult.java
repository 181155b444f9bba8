/*
 * Holds one calculateMesh output: the new vertex rows, the triangle indices into the caller's
 * vertex buffer, and whether a previous row was emitted too. The lists and array are stored and
 * returned as the same references, so changing them through a getter changes this result.
 */
package tech.i4m.i4mgraphicslib.coverage.geometry;

import java.util.ArrayList;
import java.util.List;

import tech.i4m.i4mgraphicslib.standard.GeoCoordinate;

public class CoverageGeometryResult {
    private final List<GeoCoordinate> previousVertexLocations;
    private final List<GeoCoordinate> currentVertexLocations;
    private final int[] indices;
    private final boolean isNewSegment;

    private CoverageGeometryResult(List<GeoCoordinate> previousVertexLocations, List<GeoCoordinate> currentVertexLocations, int[] indices, boolean isNewSegment) {
        this.previousVertexLocations = previousVertexLocations;
        this.currentVertexLocations = currentVertexLocations;
        this.indices = indices;
        this.isNewSegment = isNewSegment;
    }

    /**
     * Both rows are new, so a consumer appends previous then current vertices before using the
     * indices.
     */
    public static CoverageGeometryResult asNewSegmentResult(List<GeoCoordinate> previousVertexLocations,
                                                            List<GeoCoordinate> currentVertexLocations,
                                                            int[] indices) {
        return new CoverageGeometryResult(previousVertexLocations, currentVertexLocations, indices, true);
    }

    /**
     * The previous list is a fresh empty list rather than null, and the flag is false, so a
     * consumer appends only the current row.
     */
    public static CoverageGeometryResult asContinuedResult(List<GeoCoordinate> currentVertexLocations,
                                                           int[] indices) {
        return new CoverageGeometryResult(new ArrayList<>(), currentVertexLocations, indices, false);
    }

    public List<GeoCoordinate> getPreviousVertexLocations() {
        return previousVertexLocations;
    }

    public List<GeoCoordinate> getCurrentVertexLocations() {
        return currentVertexLocations;
    }

    public int[] getIndices() {
        return indices;
    }

    public boolean isNewSegment() {
        return isNewSegment;
    }
}
