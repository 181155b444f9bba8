/*
 * Turns a stream of implement snapshots into triangle-mesh pieces for covered ground, one vertex
 * row per snapshot that is used. A state machine held in `state` (Idle, StartingSegment,
 * ExtendingSegment) decides on each call whether to return nothing, two new rows plus triangles,
 * or one new row plus triangles. Triangle indices are absolute: they count from the `rowsEmitted`
 * value given to the constructor and assume every emitted row sits, in emission order, in one
 * vertex buffer of `rowStride` vertices per row. Every implement passed in must have the section
 * count the calculator was built with.
 */
package tech.i4m.i4mgraphicslib.coverage.geometry;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import tech.i4m.i4mgraphicslib.domain.implement.Implement;
import tech.i4m.i4mgraphicslib.domain.section.Section;
import tech.i4m.i4mgraphicslib.domain.section.SectionCoordinates;
import tech.i4m.i4mgraphicslib.standard.GeoCoordinate;

public class CoverageGeometryCalculator {
    /**
     * Vertices per row: the first section's left edge plus each section's right edge, so 3
     * sections give a stride of 4.
     */
    private final int rowStride;
    /**
     * Seeded by the constructor so new indices carry on from rows already in the caller's buffer;
     * only emitVertexRow increments it.
     */
    private int rowsEmitted;
    private State state;

    /**
     * Starts in StartingSegment when previousImplement has an active section, so the first active
     * call can join that snapshot to the new one; a null or fully inactive previous snapshot
     * starts Idle.
     */
    public CoverageGeometryCalculator(int sectionCount, int rowsEmitted, Implement previousImplement) {
        if (sectionCount < 1) {
            throw new IllegalArgumentException("sectionCount must be at least 1, was " + sectionCount);
        }
        this.rowStride = sectionCount + 1;
        this.rowsEmitted = rowsEmitted;

        state = previousImplement == null || !previousImplement.areAnySectionsNonZeroControlValue() ?
                new Idle() :
                new StartingSegment(previousImplement);
    }

    public int getRowsEmitted() {
        return rowsEmitted;
    }

    private void setState(State state) {
        this.state = state;
    }

    /**
     * The section-count check runs before the state sees the implement, so a mismatch throws
     * IllegalArgumentException and leaves `state` and `rowsEmitted` unchanged. An empty result
     * means this snapshot adds no geometry.
     */
    public Optional<CoverageGeometryResult> calculateMesh(Implement implement) {
        this.requireExpectedSectionCount(implement);
        return this.state.calculateMesh(implement);
    }

    private void requireExpectedSectionCount(Implement implement) {
        int actual = implement.sections().size();
        if (actual + 1 != rowStride) {
            throw new IllegalArgumentException("Implement has " + actual + " sections; calculator was built for " + (rowStride - 1));
        }
    }

    /**
     * Incrementing here is what lets triangulateLastTwoRows locate the newest rows, so rows must
     * be emitted before triangulating.
     */
    private List<GeoCoordinate> emitVertexRow(Implement implement) {
        List<GeoCoordinate> coordinates = calculateVertexLocations(implement);
        rowsEmitted++;
        return coordinates;
    }

    /**
     * For n sections this returns n + 1 points, e.g. 2 sections give [s0.left, s0.right,
     * s1.right]. The constructor and the section-count check keep n at least 1.
     */
    private List<GeoCoordinate> calculateVertexLocations(Implement implement) {
        List<GeoCoordinate> coordinates = new ArrayList<>();
        for (int i = 0; i < implement.sections().size(); i++) {
            SectionCoordinates section = implement.sections().get(i).coordinates();
            if (i == 0) {
                coordinates.add(section.left());
            }
            coordinates.add(section.right());
        }
        return coordinates;
    }

    /**
     * Example with stride 4 and rowsEmitted 5: previousRowStart = 3 * 4 = 12, currentRowStart =
     * 16, and active section 1 gives triangles (13, 14, 17) and (14, 17, 18). Only the passed
     * (current) snapshot decides which sections are active; an inactive section still has its
     * vertices in both rows but gets no triangles.
     */
    private int[] triangulateLastTwoRows(Implement implement) {
        if (rowsEmitted < 2) {
            throw new IllegalStateException("Cannot triangulate rows: only " + rowsEmitted + " emitted");
        }
        int previousRowStart = (rowsEmitted - 2) * rowStride;
        int currentRowStart = rowStride + previousRowStart;
        ArrayList<Integer> indices = new ArrayList<>();
        // Two triangles per active section, spanning the previous and current vertex rows
        for (int i = 0; i < implement.sections().size(); i++) {
            if (!implement.sections().get(i).state().isActualControlValueZero()) {
                indices.add(previousRowStart + i);
                indices.add(previousRowStart + i + 1);
                indices.add(currentRowStart + i);
                indices.add(previousRowStart + i + 1);
                indices.add(currentRowStart + i);
                indices.add(currentRowStart + i + 1);
            }
        }
        return indices.stream().mapToInt(Integer::intValue).toArray();
    }

    private interface State {
        Optional<CoverageGeometryResult> calculateMesh(Implement implement);
    }

    /**
     * The first active snapshot yields no geometry itself; it is stored as the start row, and the
     * next active snapshot completes the first strip.
     */
    private class Idle implements State {
        public Optional<CoverageGeometryResult> calculateMesh(Implement implement) {
            if (implement.areAnySectionsNonZeroControlValue()) {
                setState(new StartingSegment(implement));
            }
            return Optional.empty();
        }
    }

    private class StartingSegment implements State {
        private final Implement previousImplement;

        public StartingSegment(Implement implement) {
            previousImplement = implement;
        }

        /**
         * If the snapshot after the start has every section inactive, the stored start row is
         * dropped without being emitted and no row count changes.
         */
        public Optional<CoverageGeometryResult> calculateMesh(Implement implement) {
            if (!implement.areAnySectionsNonZeroControlValue()) {
                setState(new Idle());
                return Optional.empty();
            }

            // The stored row must be emitted first: triangulation treats the second-to-last
            // emitted row as the previous row.
            List<GeoCoordinate> previousVertexLocations = emitVertexRow(previousImplement);
            List<GeoCoordinate> currentVertexLocations = emitVertexRow(implement);
            int[] indices = triangulateLastTwoRows(implement);
            setState(new ExtendingSegment());

            return Optional.of(CoverageGeometryResult.asNewSegmentResult(previousVertexLocations,
                    currentVertexLocations, indices));
        }
    }

    private class ExtendingSegment implements State {
        /**
         * Adds one row and joins it to the last emitted row, so the result carries only the
         * current vertices.
         */
        public Optional<CoverageGeometryResult> calculateMesh(Implement implement) {
            if (implement.areAnySectionsNonZeroControlValue()) {
                List<GeoCoordinate> currentVertexLocations = emitVertexRow(implement);
                int[] indices = triangulateLastTwoRows(implement);

                return Optional.of(CoverageGeometryResult.asContinuedResult(currentVertexLocations, indices));
            } else {
                // After Idle, the next activation starts a fresh segment, with no triangles
                // spanning the inactive gap.
                setState(new Idle());
                return Optional.empty();
            }
        }
    }
}
