/*
 * Turns each machine and implement sample into coverage-trace geometry, and decides once per frame
 * whether the trace is shown. On each sample, the calculator may return a line. That line is
 * projected to four floats and appended to the shared model, which the renderer reads. Visibility
 * is recomputed on every onFrame call and stored in the model, so the renderer only reads a flag.
 * The capacity fraction is passed straight through from the model.
 */
package tech.i4m.i4mgraphicslib.rendering.coverageTrace;

import java.util.Optional;

import tech.i4m.i4mgraphicslib.GeoCoordinateConverter;
import tech.i4m.i4mgraphicslib.alert.Alert;
import tech.i4m.i4mgraphicslib.alert.AlertDispatcher;
import tech.i4m.i4mgraphicslib.domain.implement.Implement;
import tech.i4m.i4mgraphicslib.math.HasPosition;
import tech.i4m.i4mgraphicslib.rendering.camera.CameraMode;
import tech.i4m.i4mgraphicslib.rendering.camera.HasCameraMode;
import tech.i4m.i4mgraphicslib.standard.MachineState;

public class CoverageTraceController {
  private final CoverageTraceModel model;
  private final GeoCoordinateConverter coordinateConverter;
  private final CoverageTraceLineCalculator calculator;
  private final HasPosition camera;
  private final AlertDispatcher alertDispatcher;
  private final HasCameraMode cameraMode;
  private final float visibilityDistance;

  public CoverageTraceController(
      CoverageTraceModel model,
      GeoCoordinateConverter coordinateConverter,
      CoverageTraceLineCalculator calculator,
      HasPosition camera,
      AlertDispatcher alertDispatcher,
      HasCameraMode cameraMode,
      float visibilityDistance) {
    this.model = model;
    this.coordinateConverter = coordinateConverter;
    this.calculator = calculator;
    this.camera = camera;
    this.alertDispatcher = alertDispatcher;
    this.cameraMode = cameraMode;
    this.visibilityDistance = visibilityDistance;
  }

  public void onImplementReceived(MachineState machineState, Implement implement) {
    Optional<GeoCoordinateLine> line = calculator.calculateLine(machineState, implement);
    if (line.isPresent()) {
      float[] vertices =
          GeoCoordinateLineToVerticesConverter.convert(line.get(), coordinateConverter);
      boolean successfullyAddedVertices = model.add(vertices);
      // A full model rejects the whole line, so the segment is lost. The alert is sent again for
      // every later line that arrives while the model stays full.
      if (!successfullyAddedVertices) {
        alertDispatcher.dispatch(new Alert.CoverageTraceFull());
      }
    }
  }

  public void onFrame() {
    boolean isVisible;
    // Both conditions are needed and the comparison is strict. With visibilityDistance 50, a
    // camera z of 80 in MAP_VIEW shows the trace, while a z of exactly 50 or any other mode hides
    // it.
    if (camera.getPosition().z() > visibilityDistance
        && cameraMode.getCameraMode() == CameraMode.MAP_VIEW) {
      isVisible = true;
    } else {
      isVisible = false;
    }
    model.setVisible(isVisible);
  }

  public float getCapacityOccupied() {
    return model.getCapacityOccupied();
  }
}
