/*
 * Fixed perspective constants that the camera controller reads each time it rebuilds its
 * projection.
 */
package tech.i4m.i4mgraphicslib;

/**
 * The perspective of the scene camera: vertical field of view in degrees and the near and far
 * clip distances in GL world units (degrees of latitude, about 111 km each).
 */
public class I4mOpenGLCamera {

    private static final float FIELD_OF_VIEW = 45f;
    /**
     * A near plane of 0.00001 degrees is about 1.1 m; the far plane of 10 degrees is about 1,110
     * km.
     */
    private static final float NEAR = 0.00001f;
    private static final float FAR = 10f;

    public static float getFieldOfView() {
        return FIELD_OF_VIEW;
    }

    public static float getNear() {
        return NEAR;
    }

    public static float getFar() {
        return FAR;
    }
}
