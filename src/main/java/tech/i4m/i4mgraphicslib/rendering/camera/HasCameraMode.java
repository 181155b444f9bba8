/*
 * Exposes a camera mode; GlCameraController answers with the mode of its current strategy.
 */
package tech.i4m.i4mgraphicslib.rendering.camera;

public interface HasCameraMode {
    CameraMode getCameraMode();
}
