package tech.i4m.i4mgraphicslib.rendering.camera;

import tech.i4m.i4mgraphicslib.math.Vector3;

/**
 * Defines the properties that an implemented CameraStrategy should expose.
 *
 * Returns a lookAt Vector3 to be used by the Camera class.
 */
public interface CameraStrategy {


    /**
     * If the current mode allows it, this method adjusts the stored view so that the given vertices are included
     * in it.
     *
     * @param vertices the positions to include, given as consecutive x, y pairs.
     */
    void includeInView(float[] vertices);
    /**
     * Multiplies the current zoom by factor; implementations may clamp the result.
     */
    void zoom(float factor);
    void translate(float displacementX, float displacementY);
    void reset();
    /**
     * Clip-space y of the horizon line; the map strategy always returns 1.
     */
    float getHorizonClipSpaceY();
    /**
     * Called once per frame by the controller, before position and up.
     */
    Vector3 calculateCameraLookAt();
    Vector3 calculateCameraPosition();
    Vector3 calculateCameraUp();

    /**
     * Return the CameraMode which this CameraStrategy represents.
     * @return A CameraMode which represents the CameraMode which this CameraStrategy makes or returns
     * calculations for.
     */
    CameraMode getCameraMode();
}
