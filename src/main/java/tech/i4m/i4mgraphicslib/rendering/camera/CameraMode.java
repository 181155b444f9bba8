/*
 * Two camera modes: MapCameraStrategy reports MAP_VIEW, while the north-up and machine-up
 * strategies both report MACHINE_VIEW.
 */
package tech.i4m.i4mgraphicslib.rendering.camera;

public enum CameraMode {
    MAP_VIEW,
    MACHINE_VIEW
}
