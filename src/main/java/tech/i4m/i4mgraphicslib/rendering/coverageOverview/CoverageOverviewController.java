/*
 * Drives the coverage overview: each update asks the geometry calculator for a new segment,
 * converts its geographic vertices to GL coordinates and adds them permanently to the model,
 * raising an alert when the model refuses them. onFrame toggles the model's visibility from the
 * camera mode and height. buildCoverageData and restore move the model together with the
 * calculator's emitted-row count, so vertex indices computed after a restore continue from the
 * stored ones.
 */
package tech.i4m.i4mgraphicslib.rendering.coverageOverview;

import java.util.Optional;

import tech.i4m.i4mgraphicslib.GeoCoordinateConverter;
import tech.i4m.i4mgraphicslib.alert.Alert;
import tech.i4m.i4mgraphicslib.alert.AlertDispatcher;
import tech.i4m.i4mgraphicslib.coverage.CoverageData;
import tech.i4m.i4mgraphicslib.coverage.CoverageDataFactory;
import tech.i4m.i4mgraphicslib.coverage.CoverageModel;
import tech.i4m.i4mgraphicslib.coverage.CoverageSegmentMesh;
import tech.i4m.i4mgraphicslib.coverage.geometry.CoverageGeometryResult;
import tech.i4m.i4mgraphicslib.domain.implement.Implement;
import tech.i4m.i4mgraphicslib.math.HasPosition;
import tech.i4m.i4mgraphicslib.rendering.camera.CameraMode;
import tech.i4m.i4mgraphicslib.rendering.camera.HasCameraMode;

public class CoverageOverviewController {

    private final AlertDispatcher alertDispatcher;
    private final HasPosition cameraPosition;
    private final HasCameraMode cameraMode;
    private final GeoCoordinateConverter coordinateConverter;
    private final CoverageModel model;
    private final float maxCoverageVisibilityHeight;
    /**
     * Not final because restore replaces it; a fresh calculator starts in its idle state.
     */
    private CoverageOverviewGeometryCalculator calculator;

    public CoverageOverviewController(
            AlertDispatcher alertDispatcher,
            HasPosition cameraPosition,
            HasCameraMode cameraMode,
            GeoCoordinateConverter coordinateConverter,
            CoverageModel model,
            float maxCoverageVisibilityHeight) {
        this.alertDispatcher = alertDispatcher;
        this.cameraPosition = cameraPosition;
        this.cameraMode = cameraMode;
        this.coordinateConverter = coordinateConverter;
        this.model = model;
        this.maxCoverageVisibilityHeight = maxCoverageVisibilityHeight;
        calculator = new CoverageOverviewGeometryCalculator(0);
    }

    public CoverageData buildCoverageData() {
        return CoverageDataFactory.create(
                model,
                null,
                calculator.getRowsEmitted()
        );
    }

    public void restore(CoverageData coverageData) {
        model.restore(coverageData);
        // The saved offset seeds the row count so new indices point past the restored vertices;
        // any segment in progress before the restore is dropped along with the old calculator.
        calculator = new CoverageOverviewGeometryCalculator(coverageData.calculatorOffset());
    }

    public void update(Implement implement, int timestamp) {
        Optional<CoverageGeometryResult> calculatorResult = calculator.calculateMesh(implement, timestamp);
        // An empty result means no row was emitted for this sample, so the model is left
        // untouched.
        if (!calculatorResult.isPresent()) {
            return;
        }
        CoverageGeometryResult result = calculatorResult.get();
        CoverageSegmentMesh coverageSegmentMesh = new CoverageSegmentMesh(
                coordinateConverter.convertCoordinates(result.getPreviousVertexLocations()),
                coordinateConverter.convertCoordinates(result.getCurrentVertexLocations()),
                result.getIndices()
        );
        // A false return leads only to a CoverageTraceFull alert; the segment is not retried.
        boolean added = model.addPermanent(coverageSegmentMesh.allVertices(), coverageSegmentMesh.indices());
        if (!added) {
            alertDispatcher.dispatch(new Alert.CoverageTraceFull());
        }
    }

    public void onFrame() {
        boolean isMapView = cameraMode.getCameraMode() == CameraMode.MAP_VIEW;
        // Heights equal to the limit count as zoomed in, so with a limit of 500 a camera at z =
        // 500 hides the overview and one at 500.1 shows it in map view.
        boolean isZoomedIn = cameraPosition.getPosition().z() <= maxCoverageVisibilityHeight;
        // The overview is only shown in map view once the camera is above the detailed coverage height
        boolean shown = isMapView && !isZoomedIn;
        model.setVisible(shown);
    }

    public CoverageModel getModel() {
        return model;
    }

}
