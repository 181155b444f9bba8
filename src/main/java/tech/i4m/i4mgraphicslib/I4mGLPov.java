/*
 * Converts a point-of-view name to its enum constant, falling back to MACHINE_UP_2D for any name
 * that has no match.
 */
package tech.i4m.i4mgraphicslib;

public enum I4mGLPov {
    MAP,
    MACHINE_UP_2D,
    MACHINE_UP_3D,
    NORTH_UP_2D,
    NORTH_UP_3D;

    public static I4mGLPov toI4mGLPov(String strPov) {

        I4mGLPov pov;

        // Matching is case-sensitive, so "map" or null also fall back.
        try {
            pov = I4mGLPov.valueOf(strPov);
        }
        catch (Exception e) {
            pov = MACHINE_UP_2D;
        }
        return pov;
    }
}
