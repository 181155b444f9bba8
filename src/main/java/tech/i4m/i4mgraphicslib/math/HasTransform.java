package tech.i4m.i4mgraphicslib.math;

/**
 * This interface provides a way of exposing a position, rotation and scale, which can be used by a CameraStrategy
 * to set the positions for the camera lookAt and other Camera data.
 */
public interface HasTransform extends HasPosition {

    /**
     * Return the rotation of this object about its point and a horizontal plane, relative to the rest of the scene.
     * @return The rotation as an Angle.
     */
    Angle getRotation();

    /**
     * Return a scale value for this object.
     * @return A float representing the scale factor to apply to this object.
     */
    float getScale();
}
