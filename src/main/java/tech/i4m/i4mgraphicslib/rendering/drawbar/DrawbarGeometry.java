package tech.i4m.i4mgraphicslib.rendering.drawbar;

import tech.i4m.i4mgraphicslib.math.Vector2;

/**
 * Describes the geometry that must be rendered for the drawbar.
 */
public record DrawbarGeometry(Vector2 machinePosition, Vector2 implementMidpoint) {

    /**
     * Initial value for models and interpolators, so the geometry is never null before the first
     * update.
     */
    public static final DrawbarGeometry ZERO = new DrawbarGeometry(
        Vector2.ZERO,
        Vector2.ZERO
    );
}
