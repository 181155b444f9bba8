/*
 * Turns each implement update into a coverage segment mesh and animates it into a CoverageModel.
 * update asks the geometry calculator for the next segment, converts its vertex locations and
 * starts an interpolator for it. onFrame then passes the interpolated mesh to the model as
 * temporary geometry, and the next update first commits the held segment as permanent. onNewChunk
 * or onNoChunkFound must run before update or buildCoverageData, because only they create the
 * calculator; both drop any pending segment and interpolator.
 */
package tech.i4m.i4mgraphicslib.coverage;

import java.util.Optional;

import tech.i4m.i4mgraphicslib.GeoCoordinateConverter;
import tech.i4m.i4mgraphicslib.alert.Alert;
import tech.i4m.i4mgraphicslib.alert.AlertDispatcher;
import tech.i4m.i4mgraphicslib.coverage.geometry.CoverageGeometryCalculator;
import tech.i4m.i4mgraphicslib.coverage.geometry.CoverageGeometryResult;
import tech.i4m.i4mgraphicslib.domain.implement.Implement;
import tech.i4m.i4mgraphicslib.math.HasPosition;
import tech.i4m.i4mgraphicslib.rendering.camera.CameraMode;
import tech.i4m.i4mgraphicslib.rendering.camera.HasCameraMode;
import tech.i4m.i4mgraphicslib.time.Duration;
import tech.i4m.i4mgraphicslib.time.Timestamp;

public class ActiveCoverageController {
    private final CoverageModel model;
    private final float maxCoverageVisibilityHeight;
    private final AlertDispatcher alertDispatcher;
    private final HasPosition cameraPosition;
    private final HasCameraMode cameraMode;
    private final GeoCoordinateConverter coordinateConverter;
    private final int expectedSectionCount;
    private CoverageGeometryCalculator calculator;
    private CoverageMeshInterpolator interpolator;
    /**
     * Segment produced by the last update but not yet committed to the model's permanent data;
     * null when there is none.
     */
    private CoverageSegmentMesh previousCoverageSegmentMesh;
    /**
     * Kept so that a calculator rebuilt after a chunk change starts from the last implement seen.
     */
    private Implement previousImplement;

    public ActiveCoverageController(AlertDispatcher alertDispatcher, HasPosition cameraPosition, HasCameraMode cameraMode, GeoCoordinateConverter coordinateConverter, CoverageModel model, float maxCoverageVisibilityHeight, int expectedSectionCount) {
        this.alertDispatcher = alertDispatcher;
        this.cameraPosition = cameraPosition;
        this.cameraMode = cameraMode;
        this.coordinateConverter = coordinateConverter;
        this.model = model;
        this.maxCoverageVisibilityHeight = maxCoverageVisibilityHeight;
        this.expectedSectionCount = expectedSectionCount;
    }

    public CoverageData buildCoverageData() {
        // The uncommitted segment is merged into the snapshot when it fits. The rows emitted
        // become the calculator offset that onNewChunk later hands back to resetForChunk.
        return CoverageDataFactory.create(model, previousCoverageSegmentMesh, calculator.getRowsEmitted());
    }

    public void onNewChunk(final CoverageData coverageData) {
        model.restore(coverageData);
        // The model is restored first, then the calculator resumes from the offset saved in the
        // same data.
        resetForChunk(coverageData.calculatorOffset());
    }

    public void onNoChunkFound() {
        model.clear();
        resetForChunk(0);
    }

    private void resetForChunk(int calculatorOffset) {
        this.interpolator = null;
        this.previousCoverageSegmentMesh = null;
        // The offset is 0 when no chunk data exists, so row counting starts again from the
        // beginning.
        this.calculator = new CoverageGeometryCalculator(expectedSectionCount, calculatorOffset, previousImplement);
    }

    /**
     * Computes the next coverage mesh segment from the current geometry and updates the interpolation state.
     * Commits the previous segment as permanent before calculating the new one.
     */
    public void update(Implement implement, Duration duration, Timestamp frameTimestamp) {
        // This must run before previousCoverageSegmentMesh is overwritten or cleared below, or the
        // last segment would never reach permanent storage.
        commitPreviousSegment();
        previousImplement = implement;

        Optional<CoverageGeometryResult> coverageGeometryResult = calculator.calculateMesh(implement);

        if (!coverageGeometryResult.isPresent()) {
            // With no geometry there is nothing to commit on the next update. onFrame also stops
            // adding temporary geometry.
            this.previousCoverageSegmentMesh = null;
            this.interpolator = null;
            return;
        }

        final CoverageGeometryResult result = coverageGeometryResult.get();

        final var coverageSegmentMesh = new CoverageSegmentMesh(this.coordinateConverter.convertCoordinates(result.getPreviousVertexLocations()), this.coordinateConverter.convertCoordinates(result.getCurrentVertexLocations()), result.getIndices());

        /*
         * If this is a continuing segment, interpolate from the previous segment's end vertices.
         * Otherwise the interpolation plays from the start vertices of the new segment.
         */
        final var startVertices = result.isNewSegment() ? coverageSegmentMesh.startVertices() : previousCoverageSegmentMesh.endVertices();
        // A continuing segment needs previousCoverageSegmentMesh to be non-null here. It animates
        // from where the last segment ended to the new end vertices, over duration from
        // frameTimestamp.
        this.interpolator = new CoverageMeshInterpolator(startVertices, coverageSegmentMesh.endVertices(), coverageSegmentMesh.indices(), result.isNewSegment(), frameTimestamp, duration);

        this.previousCoverageSegmentMesh = coverageSegmentMesh;
    }

    /** Adds the last segment as a permanent (non-interpolating) mesh part. */
    private void commitPreviousSegment() {
        if (this.previousCoverageSegmentMesh == null) {
            return;
        }
        var added = this.model.addPermanent(this.previousCoverageSegmentMesh.allVertices(), this.previousCoverageSegmentMesh.indices());
        // A false result means the model did not take the segment. The alert is raised and the
        // segment is not retried.
        if (!added) {
            alertDispatcher.dispatch(new Alert.CoverageChunkFull());
        }
    }

    /**
     * Advances the interpolation and updates the temporary mesh in the model.
     * Hides coverage when in map view and zoomed out beyond the maximum visibility height.
     */
    public void onFrame(Timestamp frameTimestamp) {
        final boolean isMapView = this.cameraMode.getCameraMode() == CameraMode.MAP_VIEW;
        final boolean isZoomedIn = cameraPosition.getPosition().z() <= maxCoverageVisibilityHeight;
        // Coverage is hidden only in map view with the camera above the limit. For example, with a
        // limit of 500, a z of 800 in map view hides it, while the same z in any other mode leaves
        // it visible.
        this.model.setVisible(isMapView && !isZoomedIn ? false : true);

        if (this.interpolator == null) {
            return;
        }
        final var mesh = this.interpolator.interpolate(frameTimestamp);
        // This keeps running after progress reaches 1, since the interpolator clamps, until the
        // next update commits the segment and replaces the interpolator.
        this.model.addTemp(mesh.vertices(), mesh.indices());
    }

    public CoverageModel getModel() {
        return this.model;
    }
}
